/*
 * Abstract RelativeLayout base for a control that reports only a turn value. Subclasses call
 * invokeOnTurnListener, which forwards to the one registered listener only while the bar is
 * enabled. disable hides the bar and stops reporting, and enable shows it again.
 */
package com.calralix.components.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class TurnControlBar extends RelativeLayout {
    
    /**
     * Checked in invokeOnTurnListener and changed only by disable and enable.
     */
    protected boolean disabled = false;
    
    protected OnTurnChangedListener mTurnChangedListener = null;

    public TurnControlBar(Context context) {

        super(context);
    }

    public TurnControlBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public TurnControlBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }
    
    public void disable() {
        
        setVisibility(GONE);
        disabled = true;
    }
    
    public void enable() {
        
        setVisibility(VISIBLE);
        disabled = false;
    }
    
    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setOnTurnListener(OnTurnChangedListener onTurnChangedListener) {
        
        mTurnChangedListener = onTurnChangedListener;
    }
    
    /**
     * Silently skips the call while disabled or when no listener is set.
     */
    protected void invokeOnTurnListener(final int div) {
        
        if (!disabled && mTurnChangedListener != null) {
            mTurnChangedListener.onTurnChange(div);
        }
    }
}
