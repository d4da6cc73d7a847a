/*
 * Callback passing a list position, the view, a selected string and its selection key.
 */
package com.galvetec.interfaces.customPopListener;

import android.view.View;

public interface ItemPhoneCountrySpinnerClickListener {
    void getItemPhoneText(int positionList,View view, String selectedString,String selectionKey );
}
