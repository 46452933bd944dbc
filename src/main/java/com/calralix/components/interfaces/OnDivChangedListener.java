/*
 * Callback through which a control bar reports a new div value.
 */
package com.calralix.components.interfaces;

public interface OnDivChangedListener {
    
    void onDivChange(int div);
}
