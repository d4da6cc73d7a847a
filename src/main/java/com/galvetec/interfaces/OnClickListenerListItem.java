/*
 * Click callback that delivers only the position of the clicked list item.
 */
package com.galvetec.interfaces;

public interface OnClickListenerListItem {
    void setOnClick(int position);

}
