/*
 * Sends byte commands to the car as UDP datagrams and receives image frames from it. The
 * constructor resolves the car address and opens an unbound socket that is used only for sending.
 * startReceiving runs a thread that binds its own socket on the receive port, decodes each
 * datagram into a Bitmap, stores it in the shared bitmap field and passes it to the receive
 * callback. startvideoReceiving runs a second thread that keeps handing the stored bitmap to the
 * video callback. That loop runs only while both flags are true, so startReceiving must be called
 * first.
 */
package com.calralix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import com.calralix.helpers.CtrlHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnector {
	private static final String SERVER_IP = "192.168.2.1";
	//发送数据主函数端口/
	private static final int SEND_PORT = 6666;
	//接受到端口/
	public static final int BUFFER_SIZE = 307300;
	private static final int RECEIVE_PORT = 5000;
	private DatagramSocket dSocket = null;

	/**
	 * Volatile so that a stop call made on another thread is seen by the loops, which test these
	 * flags on each pass.
	 */
	volatile boolean receiving = false;
	volatile boolean videoreceiving = false;
	private InetAddress car;
	private CtrlHelper.ReceiveCallback receiveCallback;
	private CtrlHelper.ReceivevideoCallback receivevideoCallback;
	/**
	 * Written by the receive thread and read by the video thread; it holds the last frame that
	 * decoded.
	 */
	volatile Bitmap bitmap;

	public UdpConnector(Context ctx) {
		//以下为固定模式，防止在访问网络数据时出错
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());
		// penaltyDeath ends the process when a leaked SQLite object is detected.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
				.penaltyDeath().build());
		try {
			// The address is a literal IP, so no name lookup takes place. On failure the error is
			// only printed and car stays null. The wificar.car_ip property points it elsewhere.
			car = InetAddress.getByName(System.getProperty("wificar.car_ip", SERVER_IP));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		try {
			dSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void closeSend()
	{
		dSocket.close();
	}

	/**
	 * Returns false only when the socket send throws; UDP gives no acknowledgement, so true does
	 * not mean the car got it.
	 */
	public boolean send(byte[] sendBuffer) {
		DatagramPacket dPacket = new DatagramPacket(sendBuffer, sendBuffer.length, car, SEND_PORT);
		boolean send_state = true;
		try {
			dSocket.send(dPacket);
		} catch (IOException e) {
			send_state = false;
			e.printStackTrace();
		}

		return send_state;
	}

	public void startReceiving() {
		receiving = true;
		new Thread(receivingThread).start();
	}
	public void startvideoReceiving() {
		videoreceiving = true;
		new Thread(receivingvideoThread).start();
	}

	/**
	 * The loop is blocked inside receive, so the thread and its port stay in use until one more
	 * datagram arrives.
	 */
	public void stopReceiving() {
		receiving = false;
	}
	public void stopvideoReceiving() {
		videoreceiving = false;
	}

	public void setReceiveCallback(CtrlHelper.ReceiveCallback rc) {
		receiveCallback = rc;
	}
	public void setReceivevideoCallback(CtrlHelper.ReceivevideoCallback rc) {
		receivevideoCallback = rc;
	}

	Runnable receivingThread = new Runnable() {
		@Override
		public void run() {
			//接受来自小车的数据信息
			byte[] _buffer = new byte[BUFFER_SIZE];//接受的数据缓冲区
			DatagramSocket dSocket = null;
			try {
				dSocket = new DatagramSocket(null);
				// Address reuse has to be set before bind, which is why the socket is created
				// unbound.
				dSocket.setReuseAddress(true);
				dSocket.bind(new InetSocketAddress(RECEIVE_PORT));
				DatagramPacket dPacket = new DatagramPacket(_buffer, 0, _buffer.length);
				while (receiving) {
					try {
						dSocket.receive(dPacket);
						if (receiveCallback != null) {

							bitmap = BitmapFactory.decodeByteArray(dPacket.getData(), 0, dPacket.getLength());
							if (bitmap != null) {
								receiveCallback.run(bitmap);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (SocketException e) {
				receiving = false;
				e.printStackTrace();
			} finally {
				// The port is given back when the loop ends or the bind fails.
				if (dSocket != null) {
					dSocket.close();
				}
			}
		}
	};
	Runnable receivingvideoThread = new Runnable() {
		@Override
		public void run() {

			// Runs without any wait and calls the callback again with the same bitmap until a new
			// frame replaces it.
			while (receiving&&videoreceiving) {
				if (receivevideoCallback != null) {
					if(bitmap!=null)
						receivevideoCallback.run(bitmap);
				}
			}

		}
	};
}
