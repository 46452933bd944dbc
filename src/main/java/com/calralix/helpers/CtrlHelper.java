package com.calralix.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.calralix.base.UdpConnector;
import com.calralix.data.Command;

public class CtrlHelper
{
	public static final int SENDING_PERIOD = 50;

	private static CtrlHelper instance = null;

	private UdpConnector uc;
	private int currentDiv;
	private int currentDivTurn;
	private boolean light;
	private boolean sound;

	SendingRunnable mSendingRunnable;

	public final int MAX_DIV = 5;
	public final int MAX_DIV_TURN = 5;
	
	Context context;
	
	private CtrlHelper(Context ctx)
	{
		context=ctx;
		uc = new UdpConnector(ctx);
		currentDiv = 0;
		currentDivTurn = 0;
		light = false;
		sound = false;

		mSendingRunnable = new SendingRunnable();
	}
	
	/**
	 * Only the Context from the first call is kept; later calls ignore their argument.
	 */
	public static CtrlHelper getInstance(Context ctx)
	{
		if(instance == null)
		{
			instance = new CtrlHelper(ctx);
		}

		return instance;
	}

	/**
	 * Clamps to -MAX_DIV..MAX_DIV, so 7 becomes 5 and -9 becomes -5.
	 */
	public void setCurrentDiv(int div)
	{
		if(div > MAX_DIV)
		{
			div = MAX_DIV;
		}
		else if(div < -MAX_DIV)
		{
			div = -MAX_DIV;
		}

		currentDiv = div;
	}

	public int getCurrentDiv()
	{
		return currentDiv;
	}

	/**
	 * Same clamp with MAX_DIV_TURN as the bound on both sides.
	 */
	public void setCurrentDivTurn(int divTurn)
	{
		if(divTurn > MAX_DIV_TURN)
		{
			divTurn = MAX_DIV_TURN;
		}
		else if(divTurn < -MAX_DIV_TURN)
		{
			divTurn = -MAX_DIV_TURN;
		}

		currentDivTurn = divTurn;
	}

	public int getCurrentDivTurn()
	{
		return currentDivTurn;
	}

	public void setLight(boolean on)
	{
		light = on;
	}

	public boolean getLight()
	{
		return light;
	}

	public void setSound(boolean on)
	{
		sound = on;
	}

	public boolean getSound()
	{
		return sound;
	}

	private void send()
	{
		byte[] command = Command.wrap(light, sound, currentDiv, currentDivTurn);
		uc.send(command);
	}

	/**
	 * Each call starts another thread on the same runnable; the thread started before it leaves its
	 * loop, and stop() ends the latest.
	 */
	public void startSending()
	{
		Thread t = new Thread(mSendingRunnable);
		mSendingRunnable.runThread = t;
		mSendingRunnable.running = true;
		t.start();
	}

	public void stopSending()
	{
		mSendingRunnable.stop();
	}

	public boolean isSending()
	{
		return mSendingRunnable.getEnabled();
	}
	
	public void setReceiveCallback(ReceiveCallback callback){
		uc.setReceiveCallback(callback);
	}
	public void setReceivevideoCallback(ReceivevideoCallback callback){
		uc.setReceivevideoCallback(callback);
	}
	public void startReceiving()
	{
		uc.startReceiving();
	}
	/**
	 * Opens a recording first unless one is already open.
	 */
	public void startvideoReceiving(Context context)
	{
		if(!VideoHelper.existVideo())
			VideoHelper.createVideo(context);
		uc.startvideoReceiving();
	}
	
	public void stopReceiving()
	{
		uc.stopReceiving();
	}
	
	public void stopvideoReceiving()
	{
		uc.stopvideoReceiving();
	}
	
	class SendingRunnable implements Runnable
	{
		/**
		 * The thread that startSending started last, kept so stop() can interrupt the sleep.
		 */
		private volatile Thread runThread;
		/**
		 * Volatile so the loop sees a stop() made from another thread.
		 */
		private volatile boolean running = false;

		public boolean getEnabled()
		{
			return running;
		}

		/**
		 * Resends the current state every SENDING_PERIOD ms until stopped or until a later
		 * startSending takes over. The interrupt in stop() only shortens the sleep, so one last
		 * packet still goes out.
		 */
		@Override
		public void run()
		{
			while(running && runThread == Thread.currentThread())
			{
				try
				{
					Thread.sleep(SENDING_PERIOD);
				}
				catch(InterruptedException e){}

				CtrlHelper.this.send();
			}
		}

		public void stop()
		{
			running = false;
			if(runThread != null)
			{
				runThread.interrupt();
			}
		}
	}
	
	public static interface ReceiveCallback
	{
		public abstract void run(Bitmap b);
	}
	public static interface ReceivevideoCallback
	{
		public abstract void run(Bitmap b);
	}
}
