/*
 * A Button that sets the avenir_medium typeface from the app assets in each of its three
 * constructors. Buttons built in code and buttons inflated from layout XML get the same font.
 */
package com.galvetec.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonTextFont extends Button {
    public ButtonTextFont(Context context) {
        super(context);
        setCustomFonts();
    }

    public ButtonTextFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFonts();

    }

    public ButtonTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFonts();
    }

    public void setCustomFonts() {
        // If the asset cannot be loaded, the exception is printed and the button keeps its default
        // typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir_medium.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
