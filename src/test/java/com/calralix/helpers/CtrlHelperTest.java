/*
 * Tests CtrlHelper, a singleton shared with every other test in the run. Values set on it are
 * clamped to plus or minus 5. Starting and stopping its sender must leave either none or exactly
 * one sender running, counted by the commands that a socket on the command port receives in a
 * second.
 */
package com.calralix.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtrlHelperTest
{
	@Test
	public void speedAndTurnAreClampedToFive()
	{
		CtrlHelper helper = CtrlHelper.getInstance(RuntimeEnvironment.getApplication());
		// Pairs of a value to set and the value expected back.
		int[][] clamps = {{7, 5}, {-9, -5}, {5, 5}, {-5, -5}, {3, 3}};
		for (int[] clamp : clamps)
		{
			helper.setCurrentDiv(clamp[0]);
			helper.setCurrentDivTurn(clamp[0]);
			assertEquals(clamp[1], helper.getCurrentDiv());
			assertEquals(clamp[1], helper.getCurrentDivTurn());
		}
		// Reset to 0 because the singleton keeps the values for later tests, such as the one that
		// reads getCurrentDivTurn.
		helper.setCurrentDiv(0);
		helper.setCurrentDivTurn(0);
	}

	@Test
	public void stopRightAfterStartOrRestartLeavesNoneOrOneSender() throws Exception
	{
		CtrlHelper helper = CtrlHelper.getInstance(RuntimeEnvironment.getApplication());
		// The test binds the command port itself, so no TestCar may be open at the same time.
		try (DatagramSocket car = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6666)))
		{
			helper.startSending();
			helper.stopSending();
			Thread.sleep(200);
			// Start followed at once by stop must leave no sender: nothing in 500 ms after a 200
			// ms settle.
			assertEquals(0, count(car, 500));

			helper.startSending();
			Thread.sleep(200);
			// A pause and resume, as on the way back from the settings screen.
			helper.stopSending();
			helper.startSending();
			Thread.sleep(200);
			int sent = count(car, 1000);
			helper.stopSending();
			// One sender gives about 20 commands a second at 50 ms apart; two left running would
			// give about 40.
			assertTrue(sent + " commands in 1 s", sent > 10 && sent <= 21);
		}
	}

	/**
	 * The commands that come within the given milliseconds, after those already waiting.
	 */
	static int count(DatagramSocket car, int millis) throws IOException
	{
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		// Drains what is already waiting, with a 1 ms timeout, before the count starts.
		car.setSoTimeout(1);
		try
		{
			while (true)
			{
				car.receive(packet);
			}
		}
		catch (SocketTimeoutException e)
		{
		}
		int count = 0;
		long end = System.currentTimeMillis() + millis;
		try
		{
			while (true)
			{
				// Waits only for what is left of the window, at least 1 ms since 0 would block
				// forever.
				car.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				car.receive(packet);
				count++;
			}
		}
		catch (SocketTimeoutException e)
		{
			return count;
		}
	}
}
