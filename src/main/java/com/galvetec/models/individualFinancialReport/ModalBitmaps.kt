/*
 * Holds one nullable Android Bitmap in a mutable property that can be replaced after construction.
 */
package com.galvetec.models.individualFinancialReport

import android.graphics.Bitmap

class ModalBitmaps(bitmap: Bitmap?) {

    var bitmap: Bitmap? = bitmap

}
