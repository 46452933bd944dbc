/*
 * Callback through which a control bar reports a new turn value.
 */
package com.calralix.components.interfaces;

public interface OnTurnChangedListener {
    
    void onTurnChange(int divTurn);
}
