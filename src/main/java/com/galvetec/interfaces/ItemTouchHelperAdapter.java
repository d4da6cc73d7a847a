/*
 * Callbacks for dismissing an item and moving it; a move returns a boolean.
 */
package com.galvetec.interfaces;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);

}
