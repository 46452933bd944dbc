/*
 * A horizontal drag handle that turns its offset from centre into a turn value for the listener
 * inherited from TurnControlBar. On pre-draw the handle's centre margins are measured from the
 * background and handle sizes, and the handle is placed there once both are non-zero. Dragging
 * shifts only the left margin, clamped to maxDivX pixels either way, and DivHelper.getDivTurn maps
 * the new position to the value that is reported. The background is chosen by the sign of that
 * value, and releasing or cancelling returns the handle to centre and reports 0.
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

import com.calralix.components.interfaces.TurnControlBar;
import com.calralix.helpers.DivHelper;
import com.calralix.wificar.R;

public class MoonECTurnControlBar extends TurnControlBar {
	private Context mContext;//定义上下文对象
	private ImageView mBackground;//定义图片的背景
	private ImageButton mHandle;//定义图片的按钮
	int startMovingX;//触摸开始时的x坐标
	int maxDivX;//记录最大转向量
	int centerX;//记录x中轴
	int centerY;//记录y中轴
	//构造函数
	public MoonECTurnControlBar(Context context) {
		super(context);//承接父类初始化
		init(context);//将上下文对象传入函数
	}

	public MoonECTurnControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoonECTurnControlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;//对上下文和布局填充器赋值
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.moon_ec_turn_control_bar, this);
		mBackground = (ImageView) findViewById(R.id.moon_ect_background);//查找背景图片
		mHandle = (ImageButton) findViewById(R.id.moon_ect_dragging_bar_button);//查找图片按钮
		mBackground.setBackgroundResource(R.drawable.moon_ect_mid);//初始化背景图片
		mHandle.setOnTouchListener(otlDraggingListener);//设置监听器
		this.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);//增加监听器刷新
		maxDivX = 60;//初始化转弯最大量
	}
	/**
	 * The listener is told first; the sign alone picks the background, whatever size the value
	 * has.
	 */
	private void invokeTurn(int div) {
		if (mTurnChangedListener != null) {//如果监听器不为空，就将转弯量传出去
			mTurnChangedListener.onTurnChange(div);
		}
		if (div > 0) {//转向的大于0，右转
			mBackground.setBackgroundResource(R.drawable.moon_ect_right);
		} else if (div < 0) {//转向小于0，左转
			mBackground.setBackgroundResource(R.drawable.moon_ect_left);
		} else {//转向等于0，回到头中央
			mBackground.setBackgroundResource(R.drawable.moon_ect_mid);
		}
	}
	ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			//重写函数
		@Override
		public boolean onPreDraw() {

			if (centerX == 0 && centerY == 0) {//如果中轴都未被设定，初始化中轴
				centerY = (mBackground.getHeight() - mHandle.getHeight()) / 2;//计算中心y值
				centerX = (mBackground.getWidth() - mHandle.getHeight()) / 2;//计算中心x值
			}
			if (centerX != 0 && centerY != 0 && isFirst) {//如果中轴不为零且是第一次进入过程，将把手归中

				moveView(mHandle, centerX, centerY);
				isFirst = false;
			}
			// Returning true lets the frame draw; this listener stays registered and runs before
			// every frame.
			return true;
		}
	};
	// 是否初次加载
	boolean isFirst = true;
	// 拖动事件监听器
	OnTouchListener otlDraggingListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {//重写函数
			int rawX = (int) event.getRawX();//将触屏事件的X坐标送给rawx
			// Only X is read, so vertical finger movement has no effect on the turn.
			switch (MotionEvent.ACTION_MASK & event.getAction()) {
				// 触摸屏幕时刻
				case MotionEvent.ACTION_DOWN://当手指按下的时候
				startMovingX = rawX;//记录初始触摸开始的位置
				break;
				// 触摸并移动时刻
				case MotionEvent.ACTION_MOVE: //当手指拖动的时候
				{
					int x = rawX - startMovingX;//拖动的位置和初始触摸的位置作差，得到偏移量x
					if (x > maxDivX) {//保证手指一直拖动时，单边下最大转向量为设定的最大转向量
						x = maxDivX;
					}
					if (x < -maxDivX) {
						x = -maxDivX;
					}
					// Example: with centerX 100, a drag of 75 pixels right gives x 60 after
					// clamping and a left margin of 160; a drag of 75 pixels left gives 40.
					int newX = centerX + x;//把手位置等于中心位置加上x的偏移量
					moveView(v, newX, centerY);//移动把手的位置
					// What getDivTurn returns for the centre, limit and new position is exactly
					// what the listener receives.
					int div = DivHelper.getDivTurn(centerX, maxDivX, newX);
					invokeTurn(div);
					break;
				}
				// 终止触摸时刻
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				moveView(v, centerX, centerY);//手指松手后把手当前位置等于中心位置
				invokeTurn(0);//调用左右转的走向为0，也就是不左右转向
				break;
			}
			// Returning true claims the gesture; without it the move and up events would not reach
			// this listener.
			return true;
		}
	};
//移动view的位置
	private void moveView(View view, int x, int y) {

		// The cast needs the handle to sit in a RelativeLayout, and the margins are offsets from
		// its top-left corner.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();//相对布局
		lp.leftMargin = x;//左边距为x
		lp.topMargin = y;//上边距为y
		view.setLayoutParams(lp);
	}
}
