/*
 * Stand-in for com.googlecode.javacv.FFmpegFrameRecorder, which no registry here serves: the
 * members that VideoHelper calls, each handed on to its served successor,
 * org.bytedeco.javacv.FFmpegFrameRecorder.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

public class FFmpegFrameRecorder extends FrameRecorder
{
	private final org.bytedeco.javacv.FFmpegFrameRecorder recorder;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels)
	{
		recorder = new org.bytedeco.javacv.FFmpegFrameRecorder(filename, imageWidth, imageHeight,
				audioChannels);
	}

	public void setFormat(String format)
	{
		recorder.setFormat(format);
	}

	public void setFrameRate(double frameRate)
	{
		recorder.setFrameRate(frameRate);
	}

	public void setTimestamp(long timestamp)
	{
		recorder.setTimestamp(timestamp);
	}

	public void start() throws Exception
	{
		call(recorder::start);
	}

	public void record(IplImage image) throws Exception
	{
		call(() -> recorder.record(image));
	}

	public void stop() throws Exception
	{
		call(recorder::stop);
	}

	public void release() throws Exception
	{
		call(recorder::release);
	}

	private interface Call
	{
		void run() throws org.bytedeco.javacv.FrameRecorder.Exception;
	}

	/**
	 * Failures come out as this package's exception with the bytedeco exception as cause, where
	 * javacv's own recorder throws its exception directly.
	 */
	private static void call(Call call) throws Exception
	{
		try
		{
			call.run();
		}
		catch (org.bytedeco.javacv.FrameRecorder.Exception e)
		{
			throw new Exception(e);
		}
	}
}
