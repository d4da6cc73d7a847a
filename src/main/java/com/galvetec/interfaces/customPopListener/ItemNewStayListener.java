/*
 * Callback passing a list position, a text string and a rate string.
 */
package com.galvetec.interfaces.customPopListener;

public interface ItemNewStayListener {
    void getItemText(int positionList, String str,String Rate);
}
