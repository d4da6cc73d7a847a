/*
 * Click callback passing a position and the TextViewFont it belongs to.
 */
package com.galvetec.interfaces;

import com.galvetec.fonts.TextViewFont;

public interface ItemClickSpinnerForAdapter {
    void setOnClickItem(int position, TextViewFont typeTv);
}
