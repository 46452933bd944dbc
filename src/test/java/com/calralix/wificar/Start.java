/*
 * Resolves the launch activity from the package manager instead of naming a class, sets it up,
 * then alternates 20 ms of main-looper time with 20 ms of sleep until the deadline, and ends with
 * a pause and a finish.
 */
package com.calralix.wificar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: launches the launcher's activity, keeps its
 * main looper running for -Dseconds (30 if not given), then pauses and finishes it. The plain
 * test run leaves it out; run it with mvn -B test -Dtest=Start -Dseconds=N.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calralix.wificar");
		// The class name comes from the launch intent, so whichever activity the manifest marks
		// for the launcher is run.
		ActivityController<? extends Activity> app = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup();
		// Integer.getInteger falls back to 30 when the property is missing or not a number.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
		while (System.currentTimeMillis() < end)
		{
			// idleFor advances the looper clock by 20 ms and runs due tasks; the sleep keeps that
			// clock roughly in step with wall time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The activity is paused and finished but not destroyed.
		app.pause();
		app.get().finish();
	}
}
