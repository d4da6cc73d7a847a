package com.galvetec.interfaces;

/**
 * Called with oldPosition when an entry in a spinner list is clicked.
 */
public interface ItemClickSpinner {
    void setOnClickItem(int oldPosition);
}
