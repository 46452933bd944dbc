package com.calralix.components.interfaces;

public interface OnTurnChangedListener {
    
    /**
     * The parameter is named div, but it carries the turn value.
     */
    void onTurnChange(int div);
}
