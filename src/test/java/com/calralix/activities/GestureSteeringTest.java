/*
 * Robolectric tests of tilt steering. A shadow accelerometer is added to the application's
 * SensorManager, and events built with SensorEventBuilder are sent to the listeners registered
 * there. TestCar then reads the resulting commands from the command port. The first test drives
 * forward with the gesture bar and checks the turn for each tilt and screen rotation, then
 * switches to joystick mode and checks that the tilt is ignored. The second test checks that a
 * destroyed activity's bar no longer turns the car.
 */
package com.calralix.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import com.calralix.helpers.CtrlHelper;
import com.calralix.helpers.ModeHelper;
import com.calralix.wificar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class GestureSteeringTest
{
	SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);

	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	void tilt(float x, float y)
	{
		// Every event holds z at 9, so only x and y vary between tilts.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 9f}).build());
	}

	@Test
	public void tiltSteersInGestureModeOnly() throws Exception
	{
		// Added before any activity is launched, so it is there when the bar attaches and asks for
		// the default accelerometer.
		shadowOf(sensors).addSensor(accelerometer);
		try (TestCar car = new TestCar())
		{
			MainActivity activity = car.launch(() -> { });
			car.drag(R.id.moon_cb_dragging_bar_button, 0, -150);
			// tilt(-4, 0) gives a turn of 2 and tilt(4, 0) one of -2 (see DivHelperTest), hence
			// flags 09 and then 05, both with advance 5 and turn 2.
			tilt(-4f, 0f);
			car.expect("40 09 00 00 05 02 00 00 00");
			tilt(4f, 0f);
			car.expect("40 05 00 00 05 02 00 00 00");
			// Turned a quarter, the screen's width runs along the device's y axis.
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
			tilt(0f, 4f);
			car.expect("40 09 00 00 05 02 00 00 00");

			// The mode is changed while the activity is paused so that the resume applies it.
			car.controller.pause();
			ModeHelper.setControlMode(ModeHelper.ControlMode.JOYSTICK);
			car.controller.resume();
			car.drag(R.id.moon_ecd_dragging_bar_button, 0, -90);
			car.expect("40 01 00 00 05 00 00 00 00");
			tilt(-4f, 0f);
			// The same tilt that turned the car before must now leave five commands in a row
			// unturned.
			for (int i = 0; i < 5; i++)
			{
				assertEquals("40 01 00 00 05 00 00 00 00", car.next(1000));
			}
		}
	}

	@Test
	public void destroyedActivityNoLongerSteers() throws Exception
	{
		shadowOf(sensors).addSensor(accelerometer);
		// The first activity is destroyed, which detaches its bar; the second runs in joystick
		// mode, so no bar should be listening when the tilt comes.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
		next.pause();
		ModeHelper.setControlMode(ModeHelper.ControlMode.JOYSTICK);
		next.resume();
		tilt(-4f, 0f);
		int turn = CtrlHelper.getInstance(null).getCurrentDivTurn();
		// Paused before the assertion, so the second activity is paused even when the assertion
		// fails.
		next.pause();
		assertEquals(0, turn);
	}
}
