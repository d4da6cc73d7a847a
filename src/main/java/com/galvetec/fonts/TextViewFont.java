/*
 * A TextView that loads the avenir_medium asset typeface in each of its constructors, whether it
 * is built in code or inflated from XML.
 */
package com.galvetec.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Extends the framework TextView directly; the annotation silences lint's suggestion to use the
 * AppCompat widget.
 */
@SuppressLint("AppCompatCustomView")
public class TextViewFont extends TextView {


    public TextViewFont(Context context) {
        super(context);
        setCustomFonts();
    }

    public TextViewFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFonts();

    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFonts();
    }

    public void setCustomFonts() {
        // Any exception from loading the font is printed, and the view falls back to its default
        // typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir_medium.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
