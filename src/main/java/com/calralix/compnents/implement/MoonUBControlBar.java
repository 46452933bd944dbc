/*
 * A joystick-style control: it inflates a background image and a draggable handle, centers the
 * handle once sizes are known, and moves it by its left and top margins while it is dragged. The
 * handle stays within BALL_RADIUS pixels of its resting spot. Each move passes the clamped offsets
 * to DivHelper and sends the results to the div and turn listeners held by DivTurnControlBar.
 * centerX and centerY are shared by the pre-draw and touch listeners, so a touch before the first
 * centering measures from margin 0,0.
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

import com.calralix.components.interfaces.DivTurnControlBar;
import com.calralix.helpers.DivHelper;
import com.calralix.wificar.R;

public class MoonUBControlBar extends DivTurnControlBar {
    
    private Context mContext;
    private ImageView mBackground;
    private ImageButton mHandle;
    
    /**
     * This listener stays registered, so it runs before every draw. After the first positioning,
     * centerX and centerY are set and isFirst is false, so both checks fail and it only returns
     * true. If either computed center is 0, the handle is never moved.
     */
    ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            
            if (centerX == 0 && centerY == 0) {
                // Example: a background 200 tall and a handle 80 tall give (200 - 80) / 2 = 60.
                centerY = (mBackground.getHeight() - mHandle.getHeight()) / 2;// 取得适配该背景的y坐标
                centerX = (mBackground.getWidth() - mHandle.getHeight()) / 2; // 取得适配该背景的x坐标
            }
            if (centerX != 0 && centerY != 0 && isFirst) {
                moveView(mHandle, centerX, centerY);
                isFirst = false;
            }
            return true;// true:继续进行绘图, false:为取消
        }
    };
    
    /**
     * Raw screen coordinates recorded at ACTION_DOWN, used as the origin for each later move.
     */
    int startMovingX;
    int startMovingY;
    /**
     * Resting left and top margins of the handle.
     */
    int centerX;
    int centerY;
    /**
     * Largest distance in pixels the handle may travel from its resting margins.
     */
    final int BALL_RADIUS = 60;
    boolean isFirst = true; // 用来阻绝第一次绘制时的干扰
    
    View.OnTouchListener otlDraggingListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            
            // Raw screen coordinates are used because the handle itself moves, and coordinates
            // relative to the view would shift with it.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            
            // Masking strips the pointer-index bits. Extra fingers going down or up match no case
            // and are ignored.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            
            case MotionEvent.ACTION_DOWN:
                startMovingX = x;
                startMovingY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                
                // The offset is taken from where the finger went down, not from the handle center.
                // Touching off-center therefore does not make the handle jump.
                int moveX = x - startMovingX;
                int moveY = y - startMovingY;
                
                double distance = Math.sqrt(moveX * moveX + moveY * moveY);
                // Example: an offset of (90, 120) is 150 away, so the scale is 0.4. 36 + 0.5
                // truncates to 36 and 48 + 0.5 to 48, which puts the point back on the 60 radius.
                if (distance > BALL_RADIUS) {
                    double scale = BALL_RADIUS / distance;
                    moveX = (int) (moveX * scale + (moveX > 0 ? 0.5 : -0.5));
                    moveY = (int) (moveY * scale + (moveY > 0 ? 0.5 : -0.5));
                }
                
                int realX = centerX + moveX;
                int realY = centerY + moveY;
                moveView(view, realX, realY);
                
                // Both calls get the clamped offset from center, so the values follow the handle.
                int currentDiv = DivHelper.getDiv(moveY, BALL_RADIUS, realY);
                int currentTurn = DivHelper.getDivTurn(moveX, BALL_RADIUS, realX);
                invokeDiv(currentDiv);
                invokeTurn(currentTurn);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel snaps the handle back to center and reports 0 for both values.
                moveView(view, centerX, centerY);
                invokeDiv(0);
                invokeTurn(0);
                break;
            }
            // Consuming every event keeps the handle receiving MOVE and UP for the whole gesture.
            return true;
        }
    };
    
    /**
     * Every constructor calls init after super, so code and XML creation build the same children.
     */
    public MoonUBControlBar(Context context) {
        
        super(context);
        init(context);
    }
    
    public MoonUBControlBar(Context context, AttributeSet attrs) {
        
        super(context, attrs);
        init(context);
    }
    
    public MoonUBControlBar(Context context, AttributeSet attrs, int defStyle) {
        
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Inflating into this makes the background and handle children of this RelativeLayout. That
     * must happen before findViewById and before the listeners that use them are attached.
     */
    private void init(Context context) {
        
        mContext = context;
        
        LayoutInflater
        .from(mContext)
        .inflate(R.layout.moon_ub_control_bar, this);
        mBackground = (ImageView)findViewById(R.id.moon_ub_background);
        mHandle = (ImageButton)findViewById(R.id.moon_ub_dragging_bar_button);
        
        mHandle.setOnTouchListener(otlDraggingListener);
        
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }
    
    /**
     * Forwards the value to the listener set with setOnTurnListener, if there is one.
     */
    private void invokeTurn(int div) {
        
        if (mTurnChangedListener != null) {
            mTurnChangedListener.onTurnChange(div);
        }
    }
    
    private void invokeDiv(int div) {
        
        if (mDivChangedListener != null) {
            mDivChangedListener.onDivChange(div);
        }
    }
    
    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. Calling
     * setLayoutParams makes the new margins take effect in the next layout pass.
     */
    private void moveView(View view, int x, int y) {
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
    }
}
