// Stand-in for the Android-AdvancedWebView library's im.delight.android.webview.AdvancedWebView (not served).
// The app only uses what android.webkit.WebView already has.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Robolectric's WebView lays out no document and measures 0 x 0; where the size is left open, take
     * the screen's, as a loaded page would, so a capture of the page (bitmap, PDF) can be made.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(dm.widthPixels, widthMeasureSpec)),
                Math.max(getMeasuredHeight(), resolveSize(dm.heightPixels, heightMeasureSpec)));
    }
}
