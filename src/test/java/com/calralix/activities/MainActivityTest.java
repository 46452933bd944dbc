/*
 * Robolectric tests of MainActivity's controls. Each test launches a fresh activity through a
 * TestCar and checks either the views' state or the nine-byte commands it sends, in the hex form
 * that TestCar.next gives. The car is kept in a field so that the @After method closes it, which
 * destroys the activity and frees the command port for the next test. Commands are compared whole:
 * byte 1 holds the direction, light and horn bits, byte 4 the advance and byte 5 the turn, as
 * CommandTest lays out.
 */
package com.calralix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.calralix.compnents.implement.MobileScreen;
import com.calralix.helpers.ModeHelper;
import com.calralix.helpers.VideoHelper;
import com.calralix.wificar.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Set by launch; every test must call launch, or stop fails on a null car.
	 */
	TestCar car;

	MainActivity launch(Runnable beforeStart) throws Exception
	{
		car = new TestCar();
		return car.launch(beforeStart);
	}

	@After
	public void stop()
	{
		car.close();
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so icons are
	 * compared by resource.
	 */
	static int background(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void frameHidesPlaceholderAndIsDrawnOnActivityThread() throws Exception
	{
		MainActivity activity = launch(() -> { });
		Bitmap[] drawn = new Bitmap[1];
		// Swaps in a screen whose draw checks it runs on the main looper and keeps the bitmap;
		// this relies on the activity drawing frames through its ms field.
		activity.ms = new MobileScreen(activity, null)
		{
			@Override
			public void draw(Bitmap bmp)
			{
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				drawn[0] = bmp;
				super.draw(bmp);
			}
		};
		car.sendFrame();
		// Waits up to 40 rounds of 50 ms, idling the main looper each time so the posted draw can
		// run, and stops as soon as a bitmap arrives.
		for (int i = 0; i < 40 && drawn[0] == null; i++)
		{
			Thread.sleep(50);
			TestCar.idle();
		}
		assertEquals(View.GONE, activity.findViewById(R.id.myView).getVisibility());
		// sendFrame sends a 640 by 480 JPEG, so the decoded bitmap must keep that size.
		assertEquals(640, drawn[0].getWidth());
		assertEquals(480, drawn[0].getHeight());
	}

	@Test
	public void gestureBarDrivesForwardAndBackAndStopsOnReleaseOrCancel() throws Exception
	{
		launch(() -> { });
		// An upward drag of 150 gives forward (flag 01) at advance 5.
		car.drag(R.id.moon_cb_dragging_bar_button, 0, -150);
		car.expect("40 01 00 00 05 00 00 00 00");
		TestCar.touch(car.activity.findViewById(R.id.moon_cb_dragging_bar_button),
				MotionEvent.ACTION_MOVE, 200, 240);
		// From the down point at (200, 200), the move to (200, 240) is 40 px downward, which gives
		// backward (flag 02) at advance 2.
		car.expect("40 02 00 00 02 00 00 00 00");
		TestCar.touch(car.activity.findViewById(R.id.moon_cb_dragging_bar_button),
				MotionEvent.ACTION_UP, 200, 240);
		// Lifting the finger returns the car to idle at once.
		car.expect(StartTest.IDLE);
		car.drag(R.id.moon_cb_dragging_bar_button, 0, -150);
		car.expect("40 01 00 00 05 00 00 00 00");
		// A cancel stops the car just as a release does.
		cancel(R.id.moon_cb_dragging_bar_button);
		car.expect(StartTest.IDLE);
	}

	/**
	 * Ends the drag on this view as a parent that takes the gesture over ends it.
	 */
	void cancel(int id)
	{
		TestCar.touch(car.activity.findViewById(id), MotionEvent.ACTION_CANCEL, 200, 200);
	}

	@Test
	public void lightTogglesItsBitAndIcon() throws Exception
	{
		View light = launch(() -> { }).findViewById(R.id.moon_light_btn);
		// The light sets bit 10 and swaps to the moon_light_d icon; a second click clears both.
		light.performClick();
		car.expect("40 10 00 00 00 00 00 00 00");
		assertEquals(R.drawable.moon_light_d, background(light));
		light.performClick();
		car.expect(StartTest.IDLE);
		assertEquals(R.drawable.moon_light, background(light));
	}

	@Test
	public void hornSoundsWhileHeld() throws Exception
	{
		View horn = launch(() -> { }).findViewById(R.id.moon_sound_btn);
		// The horn bit 20 is set only between the touch down and the touch up.
		TestCar.touch(horn, MotionEvent.ACTION_DOWN, 5, 5);
		car.expect("40 20 00 00 00 00 00 00 00");
		TestCar.touch(horn, MotionEvent.ACTION_UP, 5, 5);
		car.expect(StartTest.IDLE);
	}

	@Test
	public void photoSavesTheNextFrameAsJpeg() throws Exception
	{
		// Files already in the directory are counted first, so leftovers from earlier runs don't
		// change the result.
		File pictures = new File(VideoHelper.PICTURE_DIR);
		pictures.mkdirs();
		int before = pictures.list().length;
		View camera = launch(() -> { }).findViewById(R.id.moon_camera_btn);
		// Two photos within the same second are two files.
		for (int photo = 0; photo < 2; photo++)
		{
			camera.performClick();
			car.sendFrame();
			// Waits up to 2 s for the frame to be saved, so the second click starts after the
			// first photo is done.
			for (int i = 0; i < 40 && VideoHelper.takingPhoto(); i++)
			{
				Thread.sleep(50);
			}
		}
		File[] saved = pictures.listFiles();
		assertEquals(before + 2, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[saved.length - 1].toPath());
		// Every JPEG file begins with the start-of-image bytes FF D8.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void manualSpeedStepsWithinZeroToFiveAndTheBarSignsIt() throws Exception
	{
		// Manual speed is set after onCreate and before the onResume that shows the speed buttons.
		MainActivity activity = launch(() -> ModeHelper.setSpeedMode(ModeHelper.SpeedMode.MANUAL));
		View up = activity.findViewById(R.id.moon_speed_up_button);
		View down = activity.findViewById(R.id.moon_speed_down_button);
		View speed = activity.findViewById(R.id.moon_speed_text);
		// Seven clicks are more than the steps up to 5, so the level must stop at 5.
		for (int i = 0; i < 7; i++)
		{
			up.performClick();
		}
		assertEquals(R.drawable.moon_speed_5, background(speed));
		down.performClick();
		assertEquals(R.drawable.moon_speed_4, background(speed));
		// Changing the speed level alone sends no movement.
		car.expect(StartTest.IDLE);
		car.drag(R.id.moon_cb_dragging_bar_button, 0, 40);
		// In manual mode the advance is the chosen level 4, not the 40 px drag, which gave 2 in
		// gesture mode.
		car.expect("40 02 00 00 04 00 00 00 00");
		// Five more clicks take the level from 4 to 0; with the bar still held, advance 0 drops
		// the direction bit and the car idles.
		for (int i = 0; i < 5; i++)
		{
			down.performClick();
		}
		assertEquals(R.drawable.moon_speed_0, background(speed));
		car.expect(StartTest.IDLE);
	}

	@Test
	public void joystickBarsDriveAndTurn() throws Exception
	{
		launch(() -> ModeHelper.setControlMode(ModeHelper.ControlMode.JOYSTICK));
		car.drag(R.id.moon_ecd_dragging_bar_button, 0, -90);
		car.drag(R.id.moon_ect_dragging_bar_button, -36, 0);
		// Flags 05 are forward plus the negative-turn bit 04, so the 36 px left drag turns by -3
		// while driving at 5.
		car.expect("40 05 00 00 05 03 00 00 00");
		cancel(R.id.moon_ect_dragging_bar_button);
		// Cancelling only the turn bar keeps driving straight; cancelling the drive bar too leaves
		// the car idle.
		car.expect("40 01 00 00 05 00 00 00 00");
		cancel(R.id.moon_ecd_dragging_bar_button);
		car.expect(StartTest.IDLE);
	}

	@Test
	public void uniballSpeedAndTurnFollowTheHandle() throws Exception
	{
		launch(() -> ModeHelper.setControlMode(ModeHelper.ControlMode.UNIBALL));
		// A drag of (90, -120) holds the handle at (36, -48), on its 60 px circle.
		car.drag(R.id.moon_ub_dragging_bar_button, 90, -120);
		// The upward part of the held handle gives forward at 4, and the rightward part a turn of
		// +3 (flags 09).
		car.expect("40 09 00 00 04 03 00 00 00");
		cancel(R.id.moon_ub_dragging_bar_button);
		car.expect(StartTest.IDLE);
	}

	@Test
	public void switchShowsAndHidesTheButtons() throws Exception
	{
		MainActivity activity = launch(() -> { });
		View list = activity.findViewById(R.id.button_list);
		View toggle = activity.findViewById(R.id.switch_button);
		// The button list starts hidden; each click flips its visibility and swaps the toggle's
		// icon between show-all and hide-all.
		assertEquals(View.GONE, list.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(R.drawable.moon_hide_all, background(toggle));
		toggle.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.moon_show_all, background(toggle));
	}
}
