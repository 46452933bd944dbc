/*
 * Checks the idle command's timing while MainActivity runs: about one every 50 ms while it is
 * resumed, none once it is paused, and again after it resumes.
 */
package com.calralix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * No flag set and no advance or turn: the command sent while nothing is pressed.
	 */
	static final String IDLE = "40 00 00 00 00 00 00 00 00";

	@Test
	public void launchedActivitySendsIdleEvery50msUntilPaused() throws Exception
	{
		try (TestCar car = new TestCar())
		{
			car.launch(() -> { });
			car.expect(IDLE);
			// After the commands queued so far, each next one is timed from the one before.
			while (car.next(1) != null);
			// This wait ends on a fresh send, so the timing below starts from one.
			car.next(1000);
			long start = System.currentTimeMillis();
			for (int i = 0; i < 10; i++)
			{
				assertEquals(IDLE, car.next(1000));
			}
			long elapsed = System.currentTimeMillis() - start;
			// Ten commands 50 ms apart take about 500 ms; the bounds leave room for scheduling
			// delay.
			assertTrue("10 commands in " + elapsed + " ms", elapsed >= 400 && elapsed < 2000);

			// Right after a command the next one is far off, so one that still comes is the last.
			car.controller.pause();
			car.next(300);
			assertNull(car.next(300));

			car.controller.resume();
			car.expect(IDLE);
			// A second command proves sending has resumed, not just that one was left over.
			assertEquals(IDLE, car.next(1000));
		}
	}
}
