/*
 * A vertical drag handle that turns its offset from centre into a div value for the listener
 * inherited from DivControlBar. On each pre-draw the centre is computed from the background and
 * handle heights, and the first time it is known the handle is moved there. Dragging moves the
 * handle at most maxDivY pixels either way, asks DivHelper.getDiv for the value, reports it and
 * picks the background by its sign. Releasing returns the handle to centre.
 */
package com.calralix.compnents.implement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calralix.components.interfaces.DivControlBar;
import com.calralix.helpers.DivHelper;
import com.calralix.wificar.R;

public class MoonCBDivControlBar extends DivControlBar{
	private Context mContext;
	private ImageView mBackground;
	private ImageButton mHandle;

	/**
	 * Top margin that centres the handle; 0 means unmeasured, so if both heights are equal it is
	 * recomputed on every pre-draw and the handle is never centred.
	 */
	int centerY;
	int startMovingY;
	int maxDivY;

	public MoonCBDivControlBar(Context context) {
		super(context);
		init(context);
	}

	public MoonCBDivControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoonCBDivControlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.moon_cb_div_control_bar, this);

		mBackground = (ImageView) findViewById(R.id.moon_cb_dragging_bar);
		mHandle = (ImageButton) findViewById(R.id.moon_cb_dragging_bar_button);
		mBackground.setBackgroundResource(R.drawable.moon_cb_mid);
		mHandle.setOnTouchListener(otlDraggingListener);
		this.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
		// Pixel limit of the drag in each direction.
		maxDivY = 100;
	}

	private void invokeDiv(int div) {
		if (mDivChangedListener != null) {
			mDivChangedListener.onDivChange(div);
		}
		if (div > 0) 
		{
			mBackground.setBackgroundResource(R.drawable.moon_cb_forward);
		} 
		else if (div < 0) 
		{
			mBackground.setBackgroundResource(R.drawable.moon_cb_back);
		} 
		else 
		{
			mBackground.setBackgroundResource(R.drawable.moon_cb_mid);
		}
	}

	ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {

			if (centerY == 0) {
				centerY = (mBackground.getHeight() - mHandle.getHeight()) / 2;
			}
			if (centerY != 0 && isFirst) {
				moveView(mHandle, 0, centerY);
				isFirst = false;
			}
			// Returning true lets the frame draw; the listener stays registered, but after the
			// first centring it only runs the checks.
			return true;
		}
	};
	// 是否初次加载
	boolean isFirst = true;
	// 拖动事件监听器
	OnTouchListener otlDraggingListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates are used because the handle itself moves; a Y relative to the
			// view would shift with every move.
			int rawY = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK ) 
			{
				// 触摸屏幕时刻
				case MotionEvent.ACTION_DOWN: 
				startMovingY = rawY;
				break;
				// 触摸并移动时刻
				case MotionEvent.ACTION_MOVE: 
				{
					int y = rawY - startMovingY;
					// Example: with centerY 150, a drag of 130 pixels down gives y 100 after
					// clamping, so the top margin becomes 250.
					if (y > maxDivY) {
						y = maxDivY;
					}
					if (y < -maxDivY) {
						y = -maxDivY;
					}
					int newY = centerY + y;
					moveView(v, 0, newY);
					int div = DivHelper.getDiv(centerY, maxDivY, newY);
					invokeDiv(div);
					break;
				}
				// 终止触摸时刻
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: 
				// On release or cancel the handle snaps back to centre and reports 0.
				moveView(v, 0, centerY);
				invokeDiv(0);
				break;
			}
			// Returning true claims the gesture, which is what lets the move and up events reach
			// this listener.
			return true;
		}
	};

	private void moveView(View view, int x, int y) {
		// The cast needs the handle to sit in a RelativeLayout; the margins are offsets from the
		// parent's top-left corner.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}
}
