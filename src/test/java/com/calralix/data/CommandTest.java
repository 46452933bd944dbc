/*
 * Checks Command.wrap's nine-byte layout: header 40, a flag byte and magnitudes for advance at
 * index 4 and turn at index 5, with their signs carried in the flag bits.
 */
package com.calralix.data;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CommandTest
{
	static byte[] command(int flags, int advance, int turn)
	{
		// Bytes 2, 3, 6, 7 and 8 are always 0.
		return new byte[] {0x40, (byte) flags, 0, 0, (byte) advance, (byte) turn, 0, 0, 0};
	}

	@Test
	public void bitsAndSizes()
	{
		assertArrayEquals(command(0x00, 0, 0), Command.wrap(false, false, 0, 0));
		assertArrayEquals(command(0x30, 0, 0), Command.wrap(true, true, 0, 0));
		assertArrayEquals(command(0x09, 3, 2), Command.wrap(false, false, 3, 2));
		// Negative values are sent as magnitudes 5 and 4 with flags 02 and 04 set in place of 01
		// and 08.
		assertArrayEquals(command(0x06, 5, 4), Command.wrap(false, false, -5, -4));
	}

	@Test
	public void turnOnlyWhileMoving()
	{
		// With advance 0 the turn and its bits are dropped, while the light bit 10 stays.
		assertArrayEquals(command(0x10, 0, 0), Command.wrap(true, false, 0, 5));
		assertArrayEquals(command(0x00, 0, 0), Command.wrap(false, false, 0, -5));
	}
}
