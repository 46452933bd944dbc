/*
 * Abstract RelativeLayout base for a control that reports one div value. Subclasses call
 * invokeOnDivListener, which forwards to the single registered listener only while the bar is
 * enabled. disable hides the bar and silences it, and enable shows it and resumes reporting.
 */
package com.calralix.components.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class DivControlBar extends RelativeLayout {
    
    /**
     * Checked in invokeOnDivListener and set only by disable and enable.
     */
    protected boolean disabled = false;
    
    protected OnDivChangedListener mDivChangedListener = null;

    public DivControlBar(Context context) {

        super(context);
    }

    public DivControlBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public DivControlBar(Context context, AttributeSet attrs, int defStyle) {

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
    public void setOnDivListener(OnDivChangedListener onDivChangedListener) {
        
        mDivChangedListener = onDivChangedListener;
    }
    
    protected void invokeOnDivListener(final int div) {
        
        if (!disabled && mDivChangedListener != null) {
            mDivChangedListener.onDivChange(div);
        }
    }
}
