// Stand-in for the AlphabetIndex-Fast-Scroll-RecyclerView library's
// in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView (not served).
// A plain RecyclerView: the index-bar settings are only kept, no index bar is drawn.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library view, which paints a letter index bar over the list and scrolls to a section
 * when the bar is touched, this stub draws no bar and leaves all touches to the plain
 * RecyclerView.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private int indexTextSize;
    private String indexBarColor;
    private int indexBarCornerRadius;
    private float indexBarTransparentValue;
    private float indexbarMargin;
    private float indexbarWidth;
    private int previewPadding;
    private String indexBarTextColor;
    private boolean indexBarVisibility = true;
    private String indexbarHighLateTextColor;
    private boolean indexBarHighLateTextVisibility;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndexTextSize(int indexTextSize) {
        this.indexTextSize = indexTextSize;
    }

    public void setIndexBarColor(String color) {
        this.indexBarColor = color;
    }

    public void setIndexBarCornerRadius(int radius) {
        this.indexBarCornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        this.indexBarTransparentValue = value;
    }

    public void setIndexbarMargin(float margin) {
        this.indexbarMargin = margin;
    }

    public void setIndexbarWidth(float width) {
        this.indexbarWidth = width;
    }

    public void setPreviewPadding(int padding) {
        this.previewPadding = padding;
    }

    public void setIndexBarTextColor(String color) {
        this.indexBarTextColor = color;
    }

    public void setIndexBarVisibility(boolean shown) {
        this.indexBarVisibility = shown;
    }

    public void setIndexbarHighLateTextColor(String color) {
        this.indexbarHighLateTextColor = color;
    }

    public void setIndexBarHighLateTextVisibility(boolean shown) {
        this.indexBarHighLateTextVisibility = shown;
    }
}
