/*
 * Records video through MainActivity's video button: a click starts recording and shows the
 * chronometer, ten JPEG frames are sent 100 ms apart, and a second click stops it. The test then
 * checks that the saving notice is shown with the button disabled, and that the first file in the
 * video directory decodes as 640 by 480 with at least one image. After 3 more seconds the button
 * must be enabled again with the notice hidden.
 */
package com.calralix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calralix.helpers.VideoHelper;
import com.calralix.wificar.R;

import java.io.File;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest
{
	@Test
	public void videoButtonRecordsFramesToMp4() throws Exception
	{
		try (TestCar car = new TestCar())
		{
			MainActivity activity = car.launch(() -> { });
			View video = activity.findViewById(R.id.moon_video_btn);
			video.performClick();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer).getVisibility());
			// Frames start only after a second of recording.
			Thread.sleep(1000);
			for (int i = 0; i < 10; i++)
			{
				car.sendFrame();
				Thread.sleep(100);
			}
			video.performClick();
			// Waits for the stop, then runs the UI changes it posted to the main looper.
			Thread.sleep(500);
			TestCar.idle();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
			assertFalse(video.isEnabled());
			assertFalse(VideoHelper.existVideo());

			File mp4 = new File(VideoHelper.VIDEO_DIR).listFiles()[0];
			try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(mp4))
			{
				// start opens the file and reads its stream, so the size can be checked against
				// the frames sent.
				grabber.start();
				assertEquals(640, grabber.getImageWidth());
				assertEquals(480, grabber.getImageHeight());
				assertNotNull(grabber.grabImage());
			}

			// Three seconds later the button must be enabled again and the notice gone.
			Thread.sleep(3000);
			TestCar.idle();
			assertTrue(video.isEnabled());
			assertEquals(View.GONE, activity.findViewById(R.id.textView1).getVisibility());
		}
	}
}
