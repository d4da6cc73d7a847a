/*
 * Click callback that delivers a list position together with a status string.
 */
package com.galvetec.interfaces;

public interface OnClickChildListItem {
    void setOnClick(int position, String status);
}
