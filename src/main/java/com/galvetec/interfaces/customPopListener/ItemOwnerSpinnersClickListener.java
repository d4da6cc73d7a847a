/*
 * Callback passing a list position, the view, a selected string and its key.
 */
package com.galvetec.interfaces.customPopListener;

import android.view.View;

public interface ItemOwnerSpinnersClickListener {
    void getItemOwnerText(int positionList, View view,String selectedString,String selectionKey );
}
