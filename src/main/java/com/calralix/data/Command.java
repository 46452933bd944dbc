/*
 * Packs light, sound, drive and turn into a nine-byte packet: byte 0 is a fixed header, byte 1
 * holds one direction flag per bit, and bytes 4 and 5 hold the drive and turn magnitudes.
 */
package com.calralix.data;

public abstract class Command
{
	public static final int COMMAND_LEN = 9;

	public static byte[] wrap(boolean light, boolean sound, int advance, int turn)
	{
		byte[] result = new byte[COMMAND_LEN];
		result[0] = 0x40;

		if(sound)
		{
			result[1] |= 1 << 5;
		}
		if(light)
		{
			result[1] |= 1 << 4;
		}
		// With advance zero the turn is dropped too, so wrap(false, false, 0, 3) sets no direction
		// bits and leaves byte 5 at zero.
		if(advance != 0)
		{
			if(turn > 0)
			{
				result[1] |= 1 << 3;
				result[5] |= (byte)Math.abs(turn);
			}
			else if(turn < 0)
			{
				result[1] |= 1 << 2;
				result[5] |= (byte)Math.abs(turn);
			}

			if(advance < 0)
			{
				result[1] |= 1 << 1;
				result[4] |= (byte)Math.abs(advance);
			}
			else if(advance > 0)
			{
				result[1] |= 1 << 0;
				result[4] |= (byte)Math.abs(advance);
			}
		}
		
		return result;
	}
}
