/*
 * Abstract RelativeLayout base for a control that reports both a div value and a turn value, each
 * to its own single listener. Subclasses call invokeOnDivListener or invokeOnTurnListener. Both
 * channels share one disabled flag, so disable hides the bar and silences both together, and
 * enable restores both.
 */
package com.calralix.components.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class DivTurnControlBar extends RelativeLayout {

    /**
     * Shared by both invoke methods.
     */
    protected boolean disabled = false;
    
    protected OnTurnChangedListener mTurnChangedListener = null;
    protected OnDivChangedListener mDivChangedListener = null;

    public DivTurnControlBar(Context context) {

        super(context);
    }

    public DivTurnControlBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public DivTurnControlBar(Context context, AttributeSet attrs, int defStyle) {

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
     * Replaces any earlier turn listener; null removes it.
     */
    public void setOnTurnListener(OnTurnChangedListener onTurnChangedListener) {
        
        mTurnChangedListener = onTurnChangedListener;
    }
    
    /**
     * Does nothing while the bar is disabled or no listener is set.
     */
    protected void invokeOnTurnListener(final int div) {
        
        if (!disabled && mTurnChangedListener != null) {
            mTurnChangedListener.onTurnChange(div);
        }
    }
    
    /**
     * Replaces any earlier div listener; null removes it.
     */
    public void setOnDivListener(OnDivChangedListener onDivChangedListener) {
        
        mDivChangedListener = onDivChangedListener;
    }
    
    protected void invokeOnDivListener(final int div) {
        
        if (!disabled && mDivChangedListener != null) {
            mDivChangedListener.onDivChange(div);
        }
    }
}
