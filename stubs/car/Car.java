/*
 * Stand-in for the WiFi car, a device that can't be had here. It takes the app's 9-byte commands
 * on UDP 127.0.0.1:6666 and prints each one that differs from the one before, decoded by the bit
 * layout of Command.wrap, and a line for any other datagram. It sends the app 640x480 JPEG frames,
 * a solid colour that cycles, to 127.0.0.1:5000 about 10 times a second. It uses only the JDK and
 * is no part of the app's build.
 *
 * Run: java stubs/car/Car.java [seconds, 60 if not given]
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class Car
{
	public static void main(String[] args) throws Exception
	{
		long end = System.currentTimeMillis() + 1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 60);
		DatagramSocket commands = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6666));
		DatagramSocket video = new DatagramSocket();
		InetSocketAddress app = new InetSocketAddress("127.0.0.1", 5000);
		commands.setSoTimeout(20);
		byte[] buffer = new byte[2048];
		byte[] last = null;
		long nextFrame = 0;
		for (int frame = 0; System.currentTimeMillis() < end;)
		{
			if (System.currentTimeMillis() >= nextFrame)
			{
				byte[] jpeg = frame(frame++);
				video.send(new DatagramPacket(jpeg, jpeg.length, app));
				nextFrame = System.currentTimeMillis() + 100;
			}
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				commands.receive(packet);
			}
			catch (SocketTimeoutException e)
			{
				continue;
			}
			byte[] command = Arrays.copyOf(packet.getData(), packet.getLength());
			if (command.length != 9 || command[0] != 0x40)
			{
				System.out.println("not a command: " + hex(command));
			}
			else if (!Arrays.equals(command, last))
			{
				System.out.println(decode(command));
				last = command;
			}
		}
	}

	static String decode(byte[] command)
	{
		int flags = command[1];
		int advance = (flags & 1) != 0 ? command[4] : (flags & 2) != 0 ? -command[4] : 0;
		int turn = (flags & 8) != 0 ? command[5] : (flags & 4) != 0 ? -command[5] : 0;
		return String.format("%s  light=%s sound=%s advance=%+d turn=%+d", hex(command),
				(flags & 16) != 0 ? "on" : "off", (flags & 32) != 0 ? "on" : "off", advance, turn);
	}

	static String hex(byte[] data)
	{
		StringBuilder text = new StringBuilder();
		for (byte b : data)
		{
			text.append(String.format("%02x ", b));
		}
		return text.toString().trim();
	}

	static byte[] frame(int number) throws Exception
	{
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(number / 50f, 0.8f, 0.9f));
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
