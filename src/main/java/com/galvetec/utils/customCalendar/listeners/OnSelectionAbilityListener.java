package com.galvetec.utils.customCalendar.listeners;

/**
 * Tells whether the current selection can be confirmed.
 */
public interface OnSelectionAbilityListener {
    void onChange(boolean enabled);
}
