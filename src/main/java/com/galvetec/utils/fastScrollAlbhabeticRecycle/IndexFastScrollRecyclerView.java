/*
 * Draws the index strip over the list and turns touches on it into jumps to sections. draw() and
 * isOnIndexBar() both rebuild the shared mBarRect from the current view size through
 * updateBarRect(), and scrollToSection() maps a finger's y onto that rectangle. A gesture starts
 * when onInterceptTouchEvent() claims an ACTION_DOWN inside the strip. onTouchEvent() then sets
 * mIsIndexing and mCurrentSection, which the next draw reads for the highlight and the centred
 * preview, and ACTION_UP or ACTION_CANCEL clears them. Each setter stores one look-and-feel value
 * and calls invalidate() so the next frame uses it.
 */
package com.galvetec.utils.fastScrollAlbhabeticRecycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an alphabet index strip along its right edge. The letters come from the
 * adapter when it implements SectionIndexer; touching or dragging over a letter scrolls the list
 * to that section and, while the finger is down, shows the letter large in the middle.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * Letter size in sp, converted by sp() each time the strip is drawn.
     */
    private int mIndexTextSize = 12;
    private int mIndexBarColor = Color.BLACK;
    private int mIndexBarCornerRadius = 5;
    /**
     * Fraction of full opacity for the strip's fill: 0.6 gives alpha (int) (255 * 0.6) = 153.
     */
    private float mIndexBarTransparentValue = 0.6f;
    /**
     * Margin around the strip and the strip's width are in dp; updateBarRect() converts both.
     */
    private float mIndexbarMargin = 5;
    private float mIndexbarWidth = 20;
    private int mPreviewPadding = 5;
    private int mIndexBarTextColor = Color.WHITE;
    private int mPreviewTextSize = 50;
    private int mPreviewColor = Color.BLACK;
    private int mPreviewTextColor = Color.WHITE;
    private float mPreviewTransparentValue = 0.4f;
    private boolean mIndexBarVisibility = true;
    private boolean mIndexBarStrokeVisibility = false;
    /**
     * Passed to Paint.setStrokeWidth without conversion, so it is in pixels, unlike the dp sizes
     * around it.
     */
    private int mIndexBarStrokeWidth = 2;
    private int mIndexBarStrokeColor = Color.BLACK;
    private int mIndexbarHighLightTextColor = Color.BLACK;
    private boolean mIndexBarHighLightTextVisibility = false;

    /**
     * One paint serves every drawing step, and each step sets the style, colour, alpha and size it
     * needs, because earlier steps leave theirs behind.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen area of the strip, recomputed in place on every draw and hit test; scrollToSection()
     * uses the last value for its slot math.
     */
    private final RectF mBarRect = new RectF();
    /**
     * True from an ACTION_DOWN on the strip until ACTION_UP or ACTION_CANCEL; while it is true,
     * moves keep scrolling even after the finger leaves the strip.
     */
    private boolean mIsIndexing = false;
    /**
     * Index of the letter under the finger, or -1 when no gesture is running.
     */
    private int mCurrentSection = -1;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super.draw() puts the strip and the preview on top of the items.
        super.draw(canvas);
        Object[] sections = getSections();
        // isOnIndexBar() makes the same test, so when no strip is drawn, touches reach the list as
        // usual.
        if (!mIndexBarVisibility || sections == null || sections.length == 0) {
            return;
        }
        updateBarRect();
        float radius = dp(mIndexBarCornerRadius);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mIndexBarColor);
        // setColor() also replaces the alpha, so the transparency has to be applied after it.
        mPaint.setAlpha((int) (255 * mIndexBarTransparentValue));
        canvas.drawRoundRect(mBarRect, radius, radius, mPaint);
        if (mIndexBarStrokeVisibility) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mIndexBarStrokeWidth);
            mPaint.setColor(mIndexBarStrokeColor);
            canvas.drawRoundRect(mBarRect, radius, radius, mPaint);
            // Back to FILL so the letters and the preview are filled, not outlined.
            mPaint.setStyle(Paint.Style.FILL);
        }

        // Each letter gets an equal share of the strip height: 1000 px and 26 sections give slots
        // of about 38.5 px.
        float slot = mBarRect.height() / sections.length;
        mPaint.setTextSize(sp(mIndexTextSize));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sections.length; i++) {
            boolean highlight = mIndexBarHighLightTextVisibility && mIsIndexing && i == mCurrentSection;
            mPaint.setColor(highlight ? mIndexbarHighLightTextColor : mIndexBarTextColor);
            // Baseline that centres the glyph box in slot i. ascent is negative, so with slot 20,
            // ascent -14 and descent 4, the baseline lies (20 + 14 - 4) / 2 = 15 px below the slot
            // top.
            float y = mBarRect.top + slot * i + (slot - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), mBarRect.centerX(), y, mPaint);
        }

        // The range check also covers an index left over after the adapter changed its sections.
        if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            String letter = String.valueOf(sections[mCurrentSection]);
            mPaint.setTextSize(sp(mPreviewTextSize));
            // Side of a square box: the letter width, plus padding on both sides, plus the text
            // height (descent - ascent). The box is centred in the whole view, not on the strip.
            float size = mPaint.measureText(letter) + 2 * dp(mPreviewPadding) + mPaint.descent() - mPaint.ascent();
            RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                    (getWidth() + size) / 2, (getHeight() + size) / 2);
            mPaint.setColor(mPreviewColor);
            // Reapplied because setColor() has just reset the alpha. The letter below takes the
            // alpha of its own text colour.
            mPaint.setAlpha((int) (255 * mPreviewTransparentValue));
            canvas.drawRoundRect(preview, dp(5), dp(5), mPaint);
            mPaint.setColor(mPreviewTextColor);
            // Moving the baseline by half of ascent + descent centres the letter vertically in the
            // box.
            canvas.drawText(letter, preview.centerX(), preview.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Claiming the ACTION_DOWN stops the children and the list's own drag from handling it.
        // The framework then sends this event and the rest of the gesture to onTouchEvent().
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndexBar(e.getX(), e.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Events of an index gesture return true without reaching super.onTouchEvent(), so the
        // list does not drag or fling at the same time. All other events fall through to normal
        // scrolling.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnIndexBar(e.getX(), e.getY())) {
                    mIsIndexing = true;
                    scrollToSection(e.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    scrollToSection(e.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Resetting to -1 and invalidating removes the highlight and the preview on
                    // the next frame.
                    mCurrentSection = -1;
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void scrollToSection(float y) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        // Example: with top 10 and slots of 10 px, y = 55 gives (55 - 10) / 10 = 4.5, which the
        // cast truncates to 4. A finger above or below the strip gives an out-of-range value, so
        // the next line clamps it to 0..length - 1.
        int section = (int) ((y - mBarRect.top) / (mBarRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        mCurrentSection = section;
        // The cast holds because getSections() returns non-null only when the adapter is a
        // SectionIndexer.
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        // With a LinearLayoutManager, the section's first item is placed at the very top (offset
        // 0). scrollToPosition() would only scroll until that item is visible.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }

    private boolean isOnIndexBar(float x, float y) {
        Object[] sections = getSections();
        if (!mIndexBarVisibility || sections == null || sections.length == 0) {
            return false;
        }
        // The rectangle is rebuilt here because a touch can arrive before the first draw or after
        // a size change.
        updateBarRect();
        return mBarRect.contains(x, y);
    }

    private Object[] getSections() {
        // Asked on every draw and touch, so a new adapter or new sections take effect without this
        // view being told.
        if (getAdapter() instanceof SectionIndexer) {
            return ((SectionIndexer) getAdapter()).getSections();
        }
        return null;
    }

    private void updateBarRect() {
        float margin = dp(mIndexbarMargin);
        // The strip hugs the right edge inside the margin. At density 2, a 5 dp margin is 10 px
        // and a 20 dp width is 40 px, so a 1080 x 1920 view gives left 1030, right 1070, top 10
        // and bottom 1910.
        mBarRect.set(getWidth() - margin - dp(mIndexbarWidth), margin, getWidth() - margin, getHeight() - margin);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        // Unlike dp(), sp values also follow the user's font scale setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setIndexTextSize(int size) {
        mIndexTextSize = size;
        invalidate();
    }

    public void setIndexBarColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; the field
        // is then not changed.
        mIndexBarColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarCornerRadius(int radius) {
        mIndexBarCornerRadius = radius;
        invalidate();
    }

    public void setIndexBarTransparentValue(float value) {
        mIndexBarTransparentValue = value;
        invalidate();
    }

    public void setIndexbarMargin(float margin) {
        mIndexbarMargin = margin;
        invalidate();
    }

    public void setIndexbarWidth(float width) {
        mIndexbarWidth = width;
        invalidate();
    }

    public void setPreviewPadding(int padding) {
        mPreviewPadding = padding;
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        mIndexBarTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setPreviewTextSize(int size) {
        mPreviewTextSize = size;
        invalidate();
    }

    public void setPreviewColor(String color) {
        mPreviewColor = Color.parseColor(color);
        invalidate();
    }

    public void setPreviewTextColor(String color) {
        mPreviewTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setPreviewTransparentValue(float value) {
        mPreviewTransparentValue = value;
        invalidate();
    }

    public void setIndexBarVisibility(boolean shown) {
        mIndexBarVisibility = shown;
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean shown) {
        mIndexBarStrokeVisibility = shown;
        invalidate();
    }

    public void setIndexBarStrokeWidth(int width) {
        mIndexBarStrokeWidth = width;
        invalidate();
    }

    public void setIndexBarStrokeColor(String color) {
        mIndexBarStrokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexbarHighLightTextColor(String color) {
        mIndexbarHighLightTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarHighLightTextVisibility(boolean shown) {
        mIndexBarHighLightTextVisibility = shown;
        invalidate();
    }
}
