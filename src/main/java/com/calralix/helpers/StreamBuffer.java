package com.calralix.helpers;

import com.calralix.base.UdpConnector;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class StreamBuffer
{
	/**
	 * BUFFER_SIZE-byte pipe; write blocks while the buffer is full. Errors are swallowed, so a failed
	 * write is lost silently.
	 */
	static PipedInputStream pis = new PipedInputStream(UdpConnector.BUFFER_SIZE);
	static PipedOutputStream pos = new PipedOutputStream();
	
	static {
		try
		{
			pos.connect(pis);
		}
		catch(IOException e) { }
	}
	
	public static void write(byte[] data) {
		try
		{
			pos.write(data);
			pos.flush();
		}
		catch (IOException e) {  }
	}
	
	public static PipedInputStream getStream() {
		return pis;
	}
}
