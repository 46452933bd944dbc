/*
 * Stand-in for com.googlecode.javacv.FrameRecorder, which no registry here serves: only the
 * exception that VideoHelper catches.
 */
package com.googlecode.javacv;

/**
 * Declares none of javacv's abstract recording methods, only the exception.
 */
public abstract class FrameRecorder
{
	public static class Exception extends java.lang.Exception
	{
		public Exception(Throwable cause)
		{
			super(cause);
		}
	}
}
