/*
 * The same vertical drag control as the CB bar, but with its own layout and drawables, a 60-pixel
 * limit and the handle centred on both axes. On pre-draw both centre margins are measured, and the
 * handle is placed there once both are non-zero. A drag moves only the top margin, clamped to
 * maxDivY, and reports DivHelper.getDiv's value. The background changes with the sign of that
 * value, and release or cancel returns the handle and reports 0.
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

public class MoonECDivControlBar extends DivControlBar {
	private Context mContext;
	private ImageView mBackground;
	private ImageButton mHandle;

	/**
	 * Both 0 means unmeasured; the two are computed together.
	 */
	int centerX;
	int centerY;
	int startMovingY;
	int maxDivY;
//构造函数
	public MoonECDivControlBar(Context context) {
		super(context);
		init(context);
	}

	public MoonECDivControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoonECDivControlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//装载布局
		layoutInflater.inflate(R.layout.moon_ec_div_control_bar, this);

		mBackground = (ImageView) findViewById(R.id.moon_ecd_background);
		mHandle = (ImageButton) findViewById(R.id.moon_ecd_dragging_bar_button);
		mBackground.setBackgroundResource(R.drawable.moon_ecd_mid);
		mHandle.setOnTouchListener(otlDraggingListener);
		this.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
		// Pixel limit of the drag up or down.
		maxDivY = 60;
	}

	private void invokeDiv(int div) {
		if (mDivChangedListener != null) {
			mDivChangedListener.onDivChange(div);
		}
		if (div > 0) {
			mBackground.setBackgroundResource(R.drawable.moon_ecd_forward);
		} else if (div < 0) {
			mBackground.setBackgroundResource(R.drawable.moon_ecd_back);
		} else {
			mBackground.setBackgroundResource(R.drawable.moon_ecd_mid);
		}
	}
//绘制前计算中心位置并将把手归中
	ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {

			if (centerX == 0 && centerY == 0) {
				centerY = (mBackground.getHeight() - mHandle.getHeight()) / 2;
				centerX = (mBackground.getWidth() - mHandle.getHeight()) / 2;
			}
			// Centring needs both margins non-zero, so a control whose centre comes out 0 on
			// either axis keeps being measured and is never centred.
			if (centerX != 0 && centerY != 0 && isFirst) {
				moveView(mHandle, centerX, centerY);
				isFirst = false;
			}
			return true;
		}
	};
	// 是否初次加载
	boolean isFirst = true;
	// 拖动事件监听器
	OnTouchListener otlDraggingListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int rawY = (int) event.getRawY();
			// Masking removes the pointer-index bits so that events carrying them still match the
			// action constants.
			switch (event.getAction() & MotionEvent.ACTION_MASK ) {
				// 触摸屏幕时刻
				case MotionEvent.ACTION_DOWN: 
				startMovingY = rawY;
				break;
				// 触摸并移动时刻
				case MotionEvent.ACTION_MOVE: 
				{
					// Example: with centerY 40, a drag of 90 pixels up gives y -60 after clamping
					// and a top margin of -20.
					int y = rawY - startMovingY;
					if (y > maxDivY) {
						y = maxDivY;
					}
					if (y < -maxDivY) {
						y = -maxDivY;
					}
					int newY = centerY + y;
					// x stays at centerX, so the handle moves only vertically.
					moveView(v, centerX, newY);
					int div = DivHelper.getDiv(centerY, maxDivY, newY);
					invokeDiv(div);
					break;
				}
			// 终止触摸时刻
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: 
				// On release or cancel the handle snaps back to centre and reports 0.
				moveView(v, centerX, centerY);
				invokeDiv(0);
				break;
			}
			// Returning true claims the gesture so later move and up events arrive here.
			return true;
		}
	};
//移动view的位置
	private void moveView(View view, int x, int y) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}
}
