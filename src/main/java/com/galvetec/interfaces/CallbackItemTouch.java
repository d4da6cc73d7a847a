/*
 * Callback reporting that an item moved from an old position to a new one.
 */
package com.galvetec.interfaces;

public interface CallbackItemTouch {
    void itemTouchOnMove(int oldPosition, int newPosition);
}
