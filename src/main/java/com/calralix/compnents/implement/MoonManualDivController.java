/*
 * A stepped speed control in which two buttons raise or lower a speed from 0 to 5, one step per
 * click. Each click clamps the value, reports it to the div listener inherited from DivControlBar
 * and shows the matching image from a six-entry table. The starting value of 0 is shown but not
 * reported.
 */
package com.calralix.compnents.implement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calralix.components.interfaces.DivControlBar;
import com.calralix.wificar.R;

public class MoonManualDivController extends DivControlBar
{
	private Context mContext;
	private ImageView mSpeed;
	private ImageButton mSpeedUp, mSpeedDown;
	private int speed;

	public MoonManualDivController(Context context) 
	{
		super(context);
		init(context);
	}

	public MoonManualDivController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public MoonManualDivController(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) 
	{
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.moon_manual_controller, this);

		mSpeed = (ImageView) findViewById(R.id.moon_speed_text);
		mSpeedUp = (ImageButton) findViewById(R.id.moon_speed_up_button);
		mSpeedDown = (ImageButton) findViewById(R.id.moon_speed_down_button);

		mSpeed.setBackgroundResource(R.drawable.moon_speed_0);
		speed = 0;
		mSpeedUp.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// A click at 5 still reports 5 again, because the listener is called after
					// clamping whether or not the value changed.
					speed++;
					if (speed > 5)
					{
						speed = 5;
					}
					invokeDiv(speed);
				}
			}
			);
		mSpeedDown.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Likewise a click at 0 reports 0 again.
					speed--;
					if (speed < 0)
					{
						speed = 0;
					}
					invokeDiv(speed);
				}
			}
			);
	}

	private void invokeDiv(int div) 
	{
		if (mDivChangedListener != null) 
		{
			mDivChangedListener.onDivChange(div);
		}
		// Indexed by div, so only 0 to 5 may be passed; the clamps in both click handlers keep it
		// in that range.
		int[] imgs =
		{
			R.drawable.moon_speed_0,
			R.drawable.moon_speed_1,
			R.drawable.moon_speed_2,
			R.drawable.moon_speed_3,
			R.drawable.moon_speed_4,
			R.drawable.moon_speed_5,
		};
		mSpeed.setBackgroundResource(imgs[div]);
	}
}
