/*
 * Checks that choices made on the settings screen reach MainActivity. choose clicks the settings
 * button, takes the intent that click started, pauses the main activity and builds
 * SettingsActivity from that intent. It then clicks the given radio buttons and the back button,
 * and resumes the main activity so that its onResume shows the bars of the chosen modes. The test
 * then checks which control bars are visible after each of two visits.
 */
package com.calralix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.calralix.wificar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	/**
	 * Opens the settings from the main screen, clicks the given choices and goes back.
	 */
	static SettingsActivity choose(TestCar car, int... choices)
	{
		car.activity.findViewById(R.id.moon_setting_btn).performClick();
		// Robolectric only records the started intent; the test checks it names SettingsActivity
		// and builds that activity from it itself.
		Intent intent = shadowOf(car.activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// The main activity is paused while the settings screen is in front and resumed after it
		// finishes, which is when the choices are applied.
		car.controller.pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		for (int choice : choices)
		{
			settings.findViewById(choice).performClick();
		}
		settings.findViewById(R.id.back_btn).performClick();
		// Back must finish the settings screen, or the return to the main activity would not be
		// real.
		assertTrue(settings.isFinishing());
		car.controller.resume();
		return settings;
	}

	static int visibility(TestCar car, int id)
	{
		return car.activity.findViewById(id).getVisibility();
	}

	@Test
	public void choicesShowTheirBarsOnReturn() throws Exception
	{
		try (TestCar car = new TestCar())
		{
			car.launch(() -> { });
			// Manual speed is clicked twice with the ec control choice between; the test expects
			// speed mode to end as auto, the manual controller hidden and the ec bars shown in
			// place of the cb bars.
			SettingsActivity settings = choose(car, R.id.speed_mode_manual, R.id.control_mode_ec,
					R.id.speed_mode_manual);
			assertTrue(((RadioButton) settings.findViewById(R.id.speed_mode_auto)).isChecked());
			assertFalse(((RadioButton) settings.findViewById(R.id.speed_mode_manual)).isChecked());
			assertEquals(View.VISIBLE, visibility(car, R.id.moon_ec_div_control_bar));
			assertEquals(View.VISIBLE, visibility(car, R.id.moon_ec_turn_control_bar));
			assertEquals(View.GONE, visibility(car, R.id.moon_cb_div_control_bar));
			assertEquals(View.GONE, visibility(car, R.id.moon_cb_turn_control_bar));
			assertEquals(View.GONE, visibility(car, R.id.moon_manual_controller));

			// A second visit with one manual click shows the uniball bar and the manual speed
			// controller, and hides both div bars.
			choose(car, R.id.control_mode_ub, R.id.speed_mode_manual);
			assertEquals(View.VISIBLE, visibility(car, R.id.moon_ub_control_bar));
			assertEquals(View.VISIBLE, visibility(car, R.id.moon_manual_controller));
			assertEquals(View.GONE, visibility(car, R.id.moon_ec_div_control_bar));
			assertEquals(View.GONE, visibility(car, R.id.moon_cb_div_control_bar));
		}
	}
}
