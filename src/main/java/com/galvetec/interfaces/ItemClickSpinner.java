package com.galvetec.interfaces;

/**
 * Called with position when an entry in a spinner list is clicked.
 */
public interface ItemClickSpinner {
    void setOnClickItem(int position);
}
