/*
 * An EditText that sets the avenir_medium asset typeface from every constructor, so code-built and
 * XML-inflated fields render alike.
 */
package com.galvetec.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Extends the framework EditText directly; the annotation silences the lint check that suggests
 * the AppCompat widget instead.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextFont extends EditText {
    public EditTextFont(Context context) {
        super(context);
        setCustomFonts();
    }

    public EditTextFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFonts();

    }

    public EditTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFonts();
    }

    public void setCustomFonts() {
        // A failed font load is only printed, so the field keeps its default typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir_medium.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
