/*
 * Stand-in for com.googlecode.javacv.cpp.opencv_core, which no registry here serves: an image is
 * a frame of org.bytedeco.javacv, which FFmpegFrameRecorder beside it records.
 */
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

import org.bytedeco.javacv.Frame;

public class opencv_core
{
	public static final int IPL_DEPTH_8U = Frame.DEPTH_UBYTE;

	public static class IplImage extends Frame
	{
		private IplImage(int width, int height, int depth, int channels)
		{
			super(width, height, depth, channels);
		}

		public static IplImage create(int width, int height, int depth, int channels)
		{
			return new IplImage(width, height, depth, channels);
		}

		/**
		 * The pixels, as bytes in channel order, at position 0 on every call, since writing to
		 * the buffer moves its position.
		 */
		public ByteBuffer getByteBuffer()
		{
			// Returns one rewound Frame buffer; javacv's IplImage builds a new native view each
			// call.
			return (ByteBuffer) image[0].clear();
		}
	}
}
