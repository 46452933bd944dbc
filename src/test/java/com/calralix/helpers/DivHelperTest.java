/*
 * Tests DivHelper's conversions from a touch offset or a tilt into a signed level, by example, in
 * uniball mode, in a bar mode and for the accelerometer. The control mode is static state that
 * DivHelper reads, so each test sets it and the @After method clears it.
 */
package com.calralix.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class DivHelperTest
{
	@After
	public void clearMode()
	{
		// Clears the static mode so it doesn't leak into other tests.
		ModeHelper.setControlMode(null);
	}

	@Test
	public void uniballTurnHasDeadZoneRoundsAwayFromZeroAndClamps()
	{
		ModeHelper.setControlMode(ModeHelper.ControlMode.UNIBALL);
		// Offsets up to 6 give 0 and 7 already gives 1; 25 and 40 both give 2; 300 is clamped to
		// 5.
		assertEquals(0, DivHelper.getDivTurn(6, 100, 0));
		assertEquals(0, DivHelper.getDivTurn(-6, 100, 0));
		assertEquals(1, DivHelper.getDivTurn(7, 100, 0));
		assertEquals(2, DivHelper.getDivTurn(25, 100, 0));
		assertEquals(-2, DivHelper.getDivTurn(-25, 100, 0));
		assertEquals(2, DivHelper.getDivTurn(40, 100, 0));
		assertEquals(5, DivHelper.getDivTurn(300, 100, 0));
		assertEquals(-5, DivHelper.getDivTurn(-300, 100, 0));
	}

	@Test
	public void uniballSpeedRoundsAwayFromZeroClampsAndIsNegated()
	{
		ModeHelper.setControlMode(ModeHelper.ControlMode.UNIBALL);
		// The speed has the opposite sign: 3 gives -1 and -25 gives 2, with 300 clamped to -5.
		assertEquals(-1, DivHelper.getDiv(3, 100, 0));
		assertEquals(2, DivHelper.getDiv(-25, 100, 0));
		assertEquals(-5, DivHelper.getDiv(300, 100, 0));
		assertEquals(5, DivHelper.getDiv(-300, 100, 0));
	}

	@Test
	public void barsDivideTheOffsetFromCentreWithoutRounding()
	{
		ModeHelper.setControlMode(ModeHelper.ControlMode.JOYSTICK);
		// The same touch gives 4 or -4 depending on the third argument, 100 or 0.
		assertEquals(4, DivHelper.getDivTurn(50, 60, 100));
		assertEquals(-4, DivHelper.getDivTurn(50, 60, 0));
		assertEquals(3, DivHelper.getDiv(75, 100, 15));
		assertEquals(-2, DivHelper.getDiv(75, 100, 119));
	}

	@Test
	public void tiltTurnsAgainstItsSignAndClamps()
	{
		// Tilt turns the other way from its sign: 4 gives -2, 1.4 gives 0 and 20 is clamped to -5.
		assertEquals(-2, DivHelper.getDivTurnSensor(4f, 0f, 9f));
		assertEquals(2, DivHelper.getDivTurnSensor(-4f, 0f, 9f));
		assertEquals(0, DivHelper.getDivTurnSensor(1.4f, 0f, 9f));
		assertEquals(-5, DivHelper.getDivTurnSensor(20f, 0f, 9f));
		assertEquals(5, DivHelper.getDivTurnSensor(-20f, 0f, 9f));
	}
}
