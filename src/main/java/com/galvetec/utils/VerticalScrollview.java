/*
 * Decides per gesture whether the scroll view takes the touch: the down point is stored, and each
 * later move compares horizontal with vertical distance from it.
 */
package com.galvetec.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a touch only for a mainly vertical drag, so a horizontal drag
 * stays with its child.
 */
public class VerticalScrollview extends ScrollView {
    private float mStartX;
    private float mStartY;

    public VerticalScrollview(Context context) {
        super(context);
    }

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // The base class still sees the down so it can track later moves; its answer is
                // ignored so the child always receives the down.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // A move of dx 30, dy 10 stays with the child; equal distances go to ScrollView's
                // own decision.
                if (dx > dy) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
