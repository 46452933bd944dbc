/*
 * Maps accelerometer tilt or touch offsets to speed and turn steps; the touch methods read the
 * control mode from ModeHelper, using a rounded-outward, clamped mapping for UNIBALL and an
 * unclamped difference otherwise.
 */
package com.calralix.helpers;

public class DivHelper
{
	public static final int MAX_DIV = 5;
	public static final int MAX_DIV_TURN = 5;

	public static int getDivTurnSensor(float ax, float ay, float az)
	{
		// Truncation toward zero means |ax| under 1.5 gives 0; ax 4.0 gives 2, returned as -2.
		int div = (int)(ax / 1.5f);

		if(div > MAX_DIV)
		{
			div = MAX_DIV;
		}
		else if(div < -MAX_DIV)
		{
			div = -MAX_DIV;
		}

		return -div;
	}

	public static int getDivTurn(int deltaX, int maxDivX, int x)
	{
		float perDiv = 1.0f * maxDivX / MAX_DIV_TURN;
		int div;
		if(ModeHelper.getControlMode()==ModeHelper.ControlMode.UNIBALL){
			// small dead zone around the center
			if(deltaX>=(-6)&&deltaX<=6){
				div =0;
			}else{
				div = (int) (deltaX / perDiv);
				// Any remainder rounds away from zero: with maxDivX 100, perDiv is 20, so deltaX
				// 25 gives 1, then 2.
				if(deltaX % perDiv > 0)
					div++;
				else if(deltaX % perDiv < 0)
					div--;
				
				if(Math.abs(div) > MAX_DIV_TURN)
					div = (div > 0 ? 1: -1) * MAX_DIV_TURN;
			}
		}else{
			div=(int) ((x - deltaX) / perDiv);
		}

		return div;
	}

	public static int getDiv(int deltaY, int maxDivY, int y)
	{
		float perDiv = 1.0f * maxDivY / MAX_DIV;
		int div;
		if(ModeHelper.getControlMode()==ModeHelper.ControlMode.UNIBALL){
			div = (int) (deltaY / perDiv);
			if(deltaY % perDiv > 0)
				div++;
			else if(deltaY % perDiv < 0)
				div--;
			
			if(Math.abs(div) > MAX_DIV)
				div = (div > 0 ? 1: -1) * MAX_DIV;
			// Sign flipped, so a positive deltaY of 45 yields -3.
			div=-div;
			System.out.println("++++++++++++++++++++"+div);
		}else{
			div = (int) ((deltaY - y) / perDiv);
		}
		return div;
	}
}
