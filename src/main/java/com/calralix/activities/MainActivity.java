/*
 * Shows the car's camera feed and turns the on-screen controls into drive commands sent through
 * CtrlHelper. CtrlHelper delivers each decoded frame to a receive callback, which posts it to
 * mHandler for drawing on MobileScreen. It also delivers frames to a video callback, which saves
 * them while a recording is active. Each onResume disables every controller, then enables and
 * wires the one chosen by ModeHelper's control and speed modes, which SettingsActivity edits.
 * Every controller ends in invokeDiv or invokeTurn. onResume starts the receiving and sending
 * loops, and onPause stops them.
 */
package com.calralix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.compnents.implement.MobileScreen;
import com.calralix.compnents.implement.MoonCBDivControlBar;
import com.calralix.compnents.implement.MoonCBTurnControlBar;
import com.calralix.compnents.implement.MoonECDivControlBar;
import com.calralix.compnents.implement.MoonECTurnControlBar;
import com.calralix.compnents.implement.MoonManualDivController;
import com.calralix.compnents.implement.MoonUBControlBar;
import com.calralix.components.interfaces.OnDivChangedListener;
import com.calralix.components.interfaces.OnTurnChangedListener;
import com.calralix.helpers.CtrlHelper;
import com.calralix.helpers.ModeHelper;
import com.calralix.helpers.ModeHelper.ControlMode;
import com.calralix.helpers.ModeHelper.SpeedMode;
import com.calralix.helpers.VideoHelper;
import com.calralix.wificar.R;

public class MainActivity extends Activity {

	/**
	 * main activity's handler, to handler messages from other component
	 */
	static class ViewHandler extends Handler {
		
	}

	// message type
	private static final int MSG_IMAGE_UPDATE = 0;

	// view handler
	ViewHandler mHandler = new ViewHandler() {
		// The handler is built with Handler's no-argument constructor during activity
		// construction, so it runs on the UI thread's looper; the receive callback below posts
		// here instead of touching views itself.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_IMAGE_UPDATE:
				// The placeholder image is hidden only once, when the first frame arrives;
				// recv_video_data stays true afterwards.
				if (!recv_video_data)
				{
					bk_img.setVisibility(View.GONE);
					recv_video_data=true;
				}
				Bitmap bmp = (Bitmap) msg.obj;
				ms.draw(bmp);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// MobileScreen, for displaying received video
	MobileScreen ms;
	/**
	 * Placeholder image shown over the screen until the first video frame is drawn.
	 */
	ImageView bk_img;

	// helper for holding module's singleton ojbects
	CtrlHelper chelper;

	// buttons
	ImageButton ibSwitch;
	ImageButton ibLight;
	ImageButton ibSound;
	ImageButton ibCamera;
	ImageButton ibVideo;
	ImageButton ibSetting;

	// button list, for display window buttons(ibLight & ibSound & ...)
	LinearLayout rlButtonList;

	// boolean for recording if all controls are currently showed
	Boolean showingControls;
	/**
	 * last_video_status is true while frames are being saved, so the video callback can spot the
	 * moment recording stops and merge the file exactly once.
	 */
	Boolean last_video_status;
	Boolean recv_video_data;

	// CB control
	MoonCBDivControlBar mCBDivControlBar;
	MoonCBTurnControlBar mCBTurnControlBar;

	// EC control
	MoonECDivControlBar mECDivControlBar;
	MoonECTurnControlBar mECTurnControlBar;

	// UB control
	MoonUBControlBar mUBControlBar;

	// manual controller
	MoonManualDivController mManualDivController;

	// manual control amount
	int mManualDiv;
	/**
	 * In manual speed mode, mManualDiv holds the magnitude from the manual controller and
	 * mDirection holds the sign from the div bar (-1, 0 or 1); their product is what gets sent.
	 */
	int mDirection;

	// change listener
	OnDivChangedListener mDivChangedListener;
	OnTurnChangedListener mTurnChangedListener;
	OnDivChangedListener mManualDivChangedListener;
	OnDivChangedListener mManualDirChangedListener;

	private SoundPool sp;//声明一个SoundPool 
	/**
	 * The IDs returned by load() are what play() takes later.
	 */
	private int music_camera;//定义一个整型用load（）；来设置suondID 
	private int music_video;
	private int music_speaker;
	
	Chronometer timer;
	TextView save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The pool plays up to 5 streams at once; the three clicks are loaded before the content
		// view is set.
		sp = new SoundPool(5, AudioManager.STREAM_SYSTEM,5);//创建一个SoundPool, 最多能播放5个音频文件 
		music_camera = sp.load(this, R.raw.camera, 1); //把你的音乐文件加载到SoundPool对象中 
		music_video =sp.load(this, R.raw.video, 1);
		music_speaker=sp.load(this, R.raw.speaker, 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initialize MobileScreen
		ms = (MobileScreen) findViewById(R.id.ms);

		// initialize switch button
		ibSwitch = (ImageButton) findViewById(R.id.switch_button);

		// initialize other necessary values
		showingControls = false;
		rlButtonList = (LinearLayout) findViewById(R.id.button_list);
		last_video_status = false;
		recv_video_data = false;
		
		timer=(Chronometer) findViewById(R.id.chronometer);
		save=(TextView) findViewById(R.id.textView1);
		// press switch button
		ibSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showingControls = !showingControls;

				rlButtonList.setVisibility(showingControls ? View.VISIBLE
						: View.GONE);

				ibSwitch
						.setBackgroundResource(showingControls ? R.drawable.moon_hide_all
								: R.drawable.moon_show_all);
			}
		});

		bk_img = (ImageView) findViewById(R.id.myView);
		chelper = CtrlHelper.getInstance(this);

		// initially, set image update callback function
		chelper.setReceiveCallback(new CtrlHelper.ReceiveCallback() {

			@Override
			public void run(Bitmap bitmap) {

				// Each frame is forwarded as a MSG_IMAGE_UPDATE message so that it is drawn on the
				// UI thread.
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_IMAGE_UPDATE;
				msg.obj = bitmap;
				// send handler msg
				msg.sendToTarget();
				
				// The camera button only raises this flag; the next frame to arrive is saved as
				// the photo, and the flag is cleared so only one frame is kept.
				if (VideoHelper.takingPhoto()) {
					VideoHelper.savePic(bitmap);// 保存一帧
					VideoHelper.setTakingPhoto(false);// 取消拍照信号
				}
			}
		});
		// set video frame callback function
		chelper.setReceivevideoCallback(new CtrlHelper.ReceivevideoCallback() {

			@Override
			public void run(Bitmap bitmap) {
				// Frames reach this callback only after startvideoReceiving has been called,
				// either from the video button or from onResume while recording.
				if (VideoHelper.takingVideo()) {

					last_video_status = true;
					VideoHelper.saveFrame(bitmap);// 保存一帧
				} else {
					// This is the first frame after recording was switched off. The saved frames
					// are merged, and video receiving is stopped, so this branch runs once per
					// recording.
					if (!VideoHelper.takingVideo() && last_video_status) {
						VideoHelper.saveVideo(null);// 合并视频文件
						last_video_status = false;
						chelper.stopvideoReceiving();
					}

				}

			}
		});

		// initially, set control mode to gesture
		ModeHelper.setControlMode(ControlMode.GESTURE);
		// initially, set speed mode to auto
		ModeHelper.setSpeedMode(SpeedMode.AUTO);

		// get gesture controller handler
		mCBDivControlBar = (MoonCBDivControlBar) findViewById(R.id.moon_cb_div_control_bar);
		mCBTurnControlBar = (MoonCBTurnControlBar) findViewById(R.id.moon_cb_turn_control_bar);

		// get joystick controller handler
		mECDivControlBar = (MoonECDivControlBar) findViewById(R.id.moon_ec_div_control_bar);
		mECTurnControlBar = (MoonECTurnControlBar) findViewById(R.id.moon_ec_turn_control_bar);

		// get uniball mouse controller handler
		mUBControlBar = (MoonUBControlBar) findViewById(R.id.moon_ub_control_bar);

		// get manual div controller handler
		mManualDivController = (MoonManualDivController) findViewById(R.id.moon_manual_controller);

		// set on div changed listener
		mDivChangedListener = new OnDivChangedListener() {

			@Override
			public void onDivChange(int div) {

				invokeDiv(div);
			}
		};

		// set on turn changed listener
		mTurnChangedListener = new OnTurnChangedListener() {

			@Override
			public void onTurnChange(int divTurn) {
				invokeTurn(divTurn);
			}
		};

		// set on div changed listener (manual)
		mManualDivChangedListener = new OnDivChangedListener() {

			@Override
			public void onDivChange(int div) {

				mManualDiv = div;
				// With a manual magnitude of 3 and a last direction of -1, this sends
				// invokeDiv(-3); while the direction is 0, nothing moves whatever the magnitude.
				invokeDiv(mManualDiv * mDirection);
			}
		};

		// set on dir changed listener (manual)
		mManualDirChangedListener = new OnDivChangedListener() {

			@Override
			public void onDivChange(int div) {

				// Only the sign of the bar's value is kept. For example, -7 becomes -1, so the
				// speed comes from mManualDiv alone.
				mDirection = (div == 0 ? 0 : (div > 0 ? 1 : -1));
				invokeDiv(mManualDiv * mDirection);
			}
		};

		// set listener to manual controller
		mManualDivController.setOnDivListener(mManualDivChangedListener);

		// initialize buttons
		ibLight = (ImageButton) findViewById(R.id.moon_light_btn);
		ibSound = (ImageButton) findViewById(R.id.moon_sound_btn);
		ibCamera = (ImageButton) findViewById(R.id.moon_camera_btn);
		ibVideo = (ImageButton) findViewById(R.id.moon_video_btn);
		ibSetting = (ImageButton) findViewById(R.id.moon_setting_btn);

		// set button listeners
		ibLight.setOnClickListener(oclButtonClicked);
		ibSound.setOnClickListener(oclButtonClicked);
		
		// sound is on only while the button is held down
		ibSound.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the click listener also receive the tap; oclButtonClicked
				// has no case for the sound button, so it does nothing there.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {//ACTION_DOWN=0
				case MotionEvent.ACTION_DOWN: {
					
					chelper.setSound(true);
					sp.play(music_speaker, 1, 1, 0, 0, 1);
					break;
				}

				case MotionEvent.ACTION_UP:
				{
					
					chelper.setSound(false);
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		
		ibCamera.setOnClickListener(oclButtonClicked);
		ibVideo.setOnClickListener(oclButtonClicked);
		ibSetting.setOnClickListener(oclButtonClicked);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// default, stay
		invokeDiv(0);
		invokeTurn(0);
		mDirection = 0;
		// set display for turn detecting (backward looks)
		mCBTurnControlBar.setdisplay(getWindowManager().getDefaultDisplay());

		// Every controller is disabled first, so that only the one matching the current mode ends
		// up active.
		mCBDivControlBar.disable();
		mCBTurnControlBar.disable();
		mECDivControlBar.disable();
		mECTurnControlBar.disable();
		mUBControlBar.disable();

		mManualDivController.disable();

		// In auto mode the bar's value is sent directly. In manual mode it only sets the
		// direction, and the manual controller sets the magnitude.
		OnDivChangedListener odl = ModeHelper.getSpeedMode() == SpeedMode.AUTO ? mDivChangedListener
				: mManualDirChangedListener;
		
		// enable controller based on control mode
		switch (ModeHelper.getControlMode()) {
		
		case GESTURE:
			mCBDivControlBar.setOnDivListener(odl);
			mCBTurnControlBar.setOnTurnListener(mTurnChangedListener);

			mCBDivControlBar.enable();
			mCBTurnControlBar.enable();
			
			if (ModeHelper.getSpeedMode() == SpeedMode.MANUAL)
			{
				mManualDivController.enable();
			}

			break;
		
		// The manual controller is never enabled in joystick mode; SettingsActivity also forces
		// auto speed when joystick is chosen.
		case JOYSTICK:
			mCBDivControlBar.disable();
			mCBTurnControlBar.disable();
			mECDivControlBar.setOnDivListener(odl);
			mECTurnControlBar.setOnTurnListener(mTurnChangedListener);
			mECDivControlBar.enable();
			mECTurnControlBar.enable();
			break;
		
		case UNIBALL:
			mCBDivControlBar.disable();
			mCBTurnControlBar.disable();
			mUBControlBar.setOnDivListener(odl);
			mUBControlBar.setOnTurnListener(mTurnChangedListener);
			mUBControlBar.enable();
			
			if (ModeHelper.getSpeedMode() == SpeedMode.MANUAL)
			{
				mManualDivController.enable();
			}
			break;
		
		default:
			break;
		}
		
		// If a recording was running before the pause, video receiving is restarted so that frames
		// keep being saved.
		if(VideoHelper.takingVideo()){
		chelper.startvideoReceiving(this);
		}
		chelper.startReceiving();
		chelper.startSending();
	}
	
	@Override
	protected void onPause() {

		// All three loops are stopped here and restarted in onResume, including the video receiver
		// when a recording is active.
		chelper.stopReceiving();
		chelper.stopSending();
		chelper.stopvideoReceiving();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// The sound pool is created in onCreate, so each instance releases its own.
		sp.release();
		super.onDestroy();
	}

	/**
	 * Both invoke methods only pass the value to CtrlHelper; the sending loop started in onResume
	 * is what transmits it.
	 */
	protected void invokeTurn(int currentDivTurn) {
		chelper.setCurrentDivTurn(currentDivTurn);
	}

	protected void invokeDiv(int currentDiv) {
		chelper.setCurrentDiv(currentDiv);
	}

	/**
	 * 按钮事件监听器
	 */
	View.OnClickListener oclButtonClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.moon_setting_btn:
				Intent intent = new Intent(MainActivity.this,
						SettingsActivity.class);
				startActivity(intent);
				break;

			case R.id.moon_light_btn:
				// Toggles the light from CtrlHelper's current state, and swaps the icon:
				// moon_light_d while on, moon_light while off.
				if (chelper.getLight()) {
					chelper.setLight(false);
					ibLight.setBackgroundResource(R.drawable.moon_light);
				} else {
					chelper.setLight(true);
					ibLight.setBackgroundResource(R.drawable.moon_light_d);
				}
				break;

			case R.id.moon_camera_btn:
				sp.play(music_camera, 1, 1, 0, 0, 1);
				VideoHelper.setTakingPhoto(true);
				break;

			case R.id.moon_video_btn:
				sp.play(music_video, 1, 1, 0, 0, 1);
				// Starting a recording raises the flag, opens the video frame feed, and restarts
				// the chronometer from zero.
				if (!VideoHelper.takingVideo()) {
					VideoHelper.setTakingVideo(true);
					chelper.startvideoReceiving(MainActivity.this);
					ibVideo.setBackgroundResource(R.drawable.moon_video_d);//初始图片变化
					timer.setVisibility(View.VISIBLE);
					timer.setBase(SystemClock.elapsedRealtime());
					//开始计时  
                    timer.start();  
				} else {
					// Clearing the flag makes the next video frame trigger the merge. The thread
					// keeps the button disabled and the saving text shown for 3 seconds, and posts
					// each view change to the UI thread.
					VideoHelper.setTakingVideo(false);
					new Thread(new Runnable() {
					    @Override
					    public void run() {
					        
					        ibVideo.post(new Runnable() {

					            @Override
					            public void run() {
					                // set false
					            	ibVideo.setEnabled(false);
					            }
					        });

					        save.post(new Runnable() {

					            @Override
					            public void run() {
					                // set visible
					            	save.setVisibility(View.VISIBLE);
					            }
					        });
					      
					        //强制延迟3s
					        try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					        save.post(new Runnable() {		
					            @Override
					            public void run() {
					                // set gone
					            	save.setVisibility(View.GONE);
					            }
					        });

					        ibVideo.post(new Runnable() {
					            @Override
					            public void run() {
					                // set true
					            	ibVideo.setEnabled(true);
					            }
					        });

					    }
					}).start();
					ibVideo.setBackgroundResource(R.drawable.moon_video);
					timer.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

}
