/*
 * Saves snapshots as JPEGs and records frames into an MP4, under folders on external storage made
 * when the class loads. createVideo must run first: it stamps the start time, allocates a 640x480
 * four-channel image and starts the recorder. saveFrame copies each bitmap's pixels into that
 * image and stamps it with the time elapsed since the start, and saveVideo stops and releases the
 * recorder. The photo and video flags are only stored and read back here.
 */
package com.calralix.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoHelper
{
	private static boolean TAKING_PHOTO = false;
	private static boolean TAKING_VIDEO = false;
	private static Boolean existVideo = false;
	private static Context mcontext;
	private static long videoStartTime;
	public static final String ABS_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/ExploreRover";

	/**
	 * Reused for every frame, so a bitmap holding more than 640x480 pixels at four bytes each
	 * would not fit in its buffer.
	 */
	private static opencv_core.IplImage rgbaIplimage = null;

	public static final String PICTURE_DIR = ABS_DIR + "/Pictures";

	public static final String VIDEO_DIR = ABS_DIR + "/Videos";
	private static String filename = null;
	static FFmpegFrameRecorder recorder;
	private static String videoName;

	/**
	 * Runs once when the class loads; mkdirs does nothing for folders that already exist.
	 */
	static
	{
		File dir = new File(PICTURE_DIR);
		dir.mkdirs();
		File dir1 = new File(VIDEO_DIR);
		dir1.mkdirs();
	}

	public static void setTakingPhoto(boolean takingPhoto)
	{
		TAKING_PHOTO = takingPhoto;
	}

	public static void setTakingVideo(boolean takingVideo)
	{
		TAKING_VIDEO = takingVideo;
	}

	public static boolean takingPhoto()
	{
		return TAKING_PHOTO;
	}

	public static boolean takingVideo()
	{
		return TAKING_VIDEO;
	}
	public static boolean existVideo(){
		return existVideo;
	}
	public static String getOutputDir()
	{
		return ABS_DIR;
	}

	public static String getOutputPictureDir()
	{
		return PICTURE_DIR;
	}

	/**
	 * Millisecond resolution, so two pictures saved in the same second get names of their own.
	 */
	private static String genTime()
	{
		// Seventeen digits with no separators, running from the year down to the milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static void savePic(Bitmap bmp)
	{
		File file = new File(PICTURE_DIR + "/" + genTime() + ".jpg");

		try
		{
			// If the name already exists this returns false without throwing, and the stream below
			// then overwrites the file.
			file.createNewFile();

			FileOutputStream fileOS = new FileOutputStream(file);
			try
			{
				// Quality 100 is the JPEG maximum; the finally closes the stream even if compress
				// or flush throws.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
				fileOS.flush();
			}
			finally
			{
				fileOS.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static String getOutputVideoDir()
	{
		return VIDEO_DIR;
	}

	public static String getVideoName()
	{
		return videoName;
	}

	/**
	 * The recording's file is named videoName.mp4.
	 */
	public static void createVideo(Context context)
	{
		mcontext = context;
				
		// Stamped before the recorder starts, so every frame time is measured from this moment.
		videoStartTime = new Date().getTime();
		existVideo = true;
		
		videoName = genTime();

		File file = new File(VIDEO_DIR + "/");
		file.mkdirs();

		filename = videoName;
		
		// Four channels of unsigned 8-bit depth, the layout that saveFrame copies bitmap pixels
		// into.
		rgbaIplimage = opencv_core.IplImage.create(640, 480, opencv_core.IPL_DEPTH_8U, 4);
		
		// The last argument is the audio channel count, and the 25 fps rate below applies to
		// frames stamped through setTimestamp.
		recorder = new FFmpegFrameRecorder(VIDEO_DIR + "/" + filename + ".mp4", 640, 480, 1);
		recorder.setFormat("mp4");
		recorder.setFrameRate(25);

		try
		{
			// A start failure is only printed; existVideo is already true and recorder stays set.
			recorder.start();
		}
		catch (FrameRecorder.Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Depends on mcontext, which only createVideo sets; returns null when the asset cannot be
	 * opened or decoded.
	 */
	private static Bitmap getImageFromAssetsFile(String filename)
	{
		Bitmap image = null;
		AssetManager am = mcontext.getResources().getAssets();

		try
		{
			InputStream is = am.open(filename);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * The recorder takes microseconds: 40 ms elapsed becomes 40000. The int from millisSinceStart
	 * wraps after about 24.8 days.
	 */
	public static void saveFrame(Bitmap bmp)
	{
		// Taken before the null check, so millisSinceStart prints its line even when no recorder
		// exists.
		int during=millisSinceStart(new Date().getTime());
		if (recorder != null)
		{
			bmp.copyPixelsToBuffer(rgbaIplimage.getByteBuffer());
			try
			{
				recorder.setTimestamp(during*1000L);
				recorder.record(rgbaIplimage);
			}
			catch (FrameRecorder.Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * existVideo is cleared only when stop and release succeed; otherwise recorder remains set.
	 * release runs even when stop fails.
	 */
	public static void saveVideo(Context context)
	{
		if (recorder != null)
		{
			try
			{
				try
				{
					recorder.stop();
				}
				finally
				{
					recorder.release();
				}
				recorder = null;
				existVideo = false;
			}
			catch (FrameRecorder.Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Difference from the time createVideo stored, for example now 1040 and start 1000 give 40;
	 * every call also prints both inputs and the result.
	 */
	public static int millisSinceStart(long timeNow)
	{
		int during = (int) (timeNow - videoStartTime);

		System.out.println(during + ",N:" + timeNow + ",S:" + videoStartTime);
		return during;
	}
}
