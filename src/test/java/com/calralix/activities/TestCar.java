/*
 * A loopback car for the activity tests, built around one UDP socket bound to the command port.
 * next and expect read the app's commands as hex text, and sendFrame sends a JPEG from the same
 * socket to the app's video port. launch must come before drag or any use of activity or
 * controller. close must always be called, since it destroys the activity and frees the port that
 * the next TestCar, or CtrlHelperTest, binds.
 */
package com.calralix.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stands where the car stands for the tests: reads the commands on 127.0.0.1:6666 and sends JPEG
 * frames to port 5000, with MainActivity started as the launcher starts it.
 */
class TestCar implements AutoCloseable
{
	/**
	 * Binding fails while another socket still holds port 6666, so every TestCar must be closed
	 * before the next is made.
	 */
	final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6666));
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/**
	 * Exists only to declare the IOException that the socket field's initializer can throw.
	 */
	TestCar() throws IOException
	{
	}

	/**
	 * Starts MainActivity. What beforeStart sets, such as the modes, comes after onCreate and
	 * before the onResume that applies it.
	 */
	MainActivity launch(Runnable beforeStart)
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calralix.wificar");
		// Only onCreate runs here, so beforeStart sees a created activity that has not yet started
		// or resumed.
		controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		beforeStart.run();
		activity = controller.start().postCreate(null).resume().visible().get();
		// Runs the tasks the lifecycle posted, so the activity is ready when launch returns.
		idle();
		return activity;
	}

	static void idle()
	{
		// Advances the paused main looper's clock by 100 ms and runs every task due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The next command in hex, or null when none comes within the timeout.
	 */
	String next(int timeout) throws IOException
	{
		// Commands are 9 bytes; any datagram longer than 64 bytes would be cut short.
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		// A timeout of 0 would make receive wait forever, so callers pass at least 1.
		socket.setSoTimeout(timeout);
		try
		{
			socket.receive(packet);
		}
		catch (SocketTimeoutException e)
		{
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < packet.getLength(); i++)
		{
			// Bytes 0x40 and 0x09 give "40 09"; a negative byte prints as two hex digits, so
			// (byte) 0xFF gives "ff".
			hex.append(String.format(i == 0 ? "%02x" : " %02x", packet.getData()[i]));
		}
		return hex.toString();
	}

	/**
	 * Waits up to 2 s for the command, given in hex.
	 */
	void expect(String command) throws IOException
	{
		// Commands read before the match are discarded, so earlier idle commands never cause a
		// failure; each read waits at most 200 ms.
		long end = System.currentTimeMillis() + 2000;
		String last = null;
		while (System.currentTimeMillis() < end && !command.equals(last))
		{
			last = next(200);
		}
		if (!command.equals(last))
		{
			// The message names the last command received, or null if none came.
			fail("expected " + command + ", last " + last);
		}
	}

	void sendFrame() throws IOException
	{
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A black 640 by 480 image, encoded as JPEG in memory.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		socket.send(new DatagramPacket(jpeg.toByteArray(), jpeg.size(),
				new InetSocketAddress("127.0.0.1", 5000)));
	}

	/**
	 * Drags the view with this id by (dx, dy) and holds it there.
	 */
	void drag(int id, int dx, int dy)
	{
		// Both touches go to the same view at (200, 200) and then at that point plus the offset;
		// no up follows, so the view stays held.
		touch(activity.findViewById(id), MotionEvent.ACTION_DOWN, 200, 200);
		touch(activity.findViewById(id), MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
	}

	static void touch(View view, int action, int x, int y)
	{
		// Down time, event time and meta state are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Override
	public void close()
	{
		// controller is null when launch was never called.
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
		// The socket is closed last, after the activity has stopped sending.
		socket.close();
	}
}
