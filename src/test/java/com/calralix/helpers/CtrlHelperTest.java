package com.calralix.helpers;

import static org.junit.Assert.assertEquals;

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
		int[][] clamps = {{7, 5}, {-9, -5}, {5, 5}, {-5, -5}, {3, 3}};
		for (int[] clamp : clamps)
		{
			helper.setCurrentDiv(clamp[0]);
			helper.setCurrentDivTurn(clamp[0]);
			assertEquals(clamp[1], helper.getCurrentDiv());
			assertEquals(clamp[1], helper.getCurrentDivTurn());
		}
		helper.setCurrentDiv(0);
		helper.setCurrentDivTurn(0);
	}
}
