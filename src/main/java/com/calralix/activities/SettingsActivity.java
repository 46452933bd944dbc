/*
 * Lets the user pick the control mode (gesture, joystick or uniball) and the speed mode (auto or
 * manual) with two radio groups. Each pick is stored straight into ModeHelper, which MainActivity
 * reads when it resumes. Joystick mode is kept to auto speed: choosing it sets auto, and any later
 * speed choice is turned back to auto. onResume checks the radio buttons that match ModeHelper's
 * current values.
 */
package com.calralix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calralix.helpers.ModeHelper;
import com.calralix.helpers.ModeHelper.ControlMode;
import com.calralix.helpers.ModeHelper.SpeedMode;
import com.calralix.wificar.R;

public class SettingsActivity extends Activity {

	// control modes
	RadioGroup rgControlMode;
	RadioButton rbControlModeCB;
	RadioButton rbControlModeEC;
	RadioButton rbControlModeUB;
	
	// speed modes
	RadioGroup rgSpeedMode;
	RadioButton rbSpeedModeAuto;
	RadioButton rbSpeedModeManual;
	
	// back button
	ImageButton btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		rgControlMode = (RadioGroup) findViewById(R.id.control_mode_option);
		rbControlModeCB = (RadioButton) findViewById(R.id.control_mode_cb);
		rbControlModeEC = (RadioButton) findViewById(R.id.control_mode_ec);
		rbControlModeUB = (RadioButton) findViewById(R.id.control_mode_ub);
		
		rgSpeedMode = (RadioGroup) findViewById(R.id.speed_mode_option);
		rbSpeedModeAuto = (RadioButton) findViewById(R.id.speed_mode_auto);
		rbSpeedModeManual = (RadioButton) findViewById(R.id.speed_mode_manual);
		
		rgControlMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.control_mode_cb:
					ModeHelper.setControlMode(ControlMode.GESTURE);
					break;
				case R.id.control_mode_ec:
					// Choosing joystick also switches speed to auto and checks the auto button, so
					// the two groups stay consistent.
					ModeHelper.setControlMode(ControlMode.JOYSTICK);
					//set speed to auto
					ModeHelper.setSpeedMode(SpeedMode.AUTO);
					rbSpeedModeAuto.setChecked(true);
					break;
				case R.id.control_mode_ub:
					ModeHelper.setControlMode(ControlMode.UNIBALL);
					break;
				default:
					break;
				}
			}
		});
		
		rgSpeedMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// joystick mode only supports auto speed
				if (ModeHelper.getControlMode() == ControlMode.JOYSTICK)
				{
					rbSpeedModeAuto.setChecked(true);
					ModeHelper.setSpeedMode(SpeedMode.AUTO);
				}
				else
				{
					switch (checkedId) {
					case R.id.speed_mode_auto:
						ModeHelper.setSpeedMode(SpeedMode.AUTO);
						break;
						
					case R.id.speed_mode_manual:
						ModeHelper.setSpeedMode(SpeedMode.MANUAL);
						break;
					default:
						break;
					}
				}
			}
		});
		
		btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closing the screen returns to the activity that started it, whose onResume
				// applies the chosen modes.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		
		//check mode radio button
		switch (ModeHelper.getControlMode()) {
		case GESTURE:
			rbControlModeCB.setChecked(true);
			break;
		case JOYSTICK:
			rbControlModeEC.setChecked(true);
			break;
		case UNIBALL:
			rbControlModeUB.setChecked(true);
			break;
		default:
			break;
		}
		
		//check speed mode radio button
		switch (ModeHelper.getSpeedMode()) {
		case AUTO:
			rbSpeedModeAuto.setChecked(true);
			break;
		case MANUAL:
			rbSpeedModeManual.setChecked(true);
			break;
		default:
			break;
		}
		super.onResume();
	}

}
