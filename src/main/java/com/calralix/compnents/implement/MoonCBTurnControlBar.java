/*
 * Turns accelerometer readings into turn values for the gesture mode. Every constructor fetches
 * the SensorManager; attaching the view to a window registers sensorListener at the UI rate, and
 * detaching unregisters it. Each reading is rotated from device axes into screen axes according to
 * the Display given by setdisplay. It then goes with its z value to DivHelper.getDivTurnSensor,
 * and the result reaches the TurnControlBar's turn listener through invokeOnTurnListener. Until
 * setdisplay is called, readings are used as in the natural orientation.
 */
package com.calralix.compnents.implement;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;

import com.calralix.components.interfaces.TurnControlBar;
import com.calralix.helpers.DivHelper;

/**
 * Turn half of the gesture mode. It has no layout: the phone's tilt, read from the accelerometer,
 * gives the turn value.
 */
public class MoonCBTurnControlBar extends TurnControlBar {
	/**
	 * Null until setdisplay is called; while it is null, the listener treats the rotation as
	 * ROTATION_0.
	 */
	private Display mDisplay;
	private SensorManager mSensorManager;

	public MoonCBTurnControlBar(Context context) {
		super(context);
		init(context);
	}

	public MoonCBTurnControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoonCBTurnControlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Every constructor ends here, so the manager is set before the view can be attached and
		// register.
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * The tilt is read only while the bar is on screen, so a destroyed activity's bar no longer
	 * steers.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering before super means no reading arrives for a bar that has left its window.
		mSensorManager.unregisterListener(sensorListener);
		super.onDetachedFromWindow();
	}

	/**
	 * The display's rotation tells which device axis points along the screen's width.
	 */
	public void setdisplay(Display display) {
		mDisplay = display;
	}

	/**
	 * The same instance is registered and later unregistered, so unregisterListener removes the
	 * very listener that was added.
	 */
	SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			// Maps the device axes onto the screen's, so that a tilt turns the same way in every
			// rotation.
			switch (mDisplay == null ? Surface.ROTATION_0 : mDisplay.getRotation()) {
			// In ROTATION_90 a reading (0, 4) becomes x = -4, y = 0, the same as (-4, 0) with no
			// rotation.
			case Surface.ROTATION_90:
				x = -event.values[1];
				y = event.values[0];
				break;
			case Surface.ROTATION_180:
				x = -event.values[0];
				y = -event.values[1];
				break;
			case Surface.ROTATION_270:
				x = event.values[1];
				y = -event.values[0];
				break;
			}
			// z is passed on unmapped, since turning the screen in its own plane leaves that axis
			// unchanged.
			invokeOnTurnListener(DivHelper.getDivTurnSensor(x, y, event.values[2]));
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
