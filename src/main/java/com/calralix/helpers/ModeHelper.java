/*
 * Holds the chosen control and speed modes as static state shared by every caller; both stay null
 * until a setter runs.
 */
package com.calralix.helpers;

public class ModeHelper
{
	/**
	 * A null here never equals UNIBALL, so DivHelper then takes its non-UNIBALL branch.
	 */
	private static ControlMode controlMode;
	private static SpeedMode speedMode;

	public enum ControlMode
	{
		GESTURE, JOYSTICK, UNIBALL
	}
	public enum SpeedMode
	{
		AUTO, MANUAL
	}
	
	public static void setControlMode(ControlMode mode){
		controlMode=mode;
	}
	public static void setSpeedMode(SpeedMode mode){
		speedMode=mode;
	}
	
	public static ControlMode getControlMode(){
		return controlMode;
	}
	public static SpeedMode getSpeedMode(){
		return speedMode;
	}
}
