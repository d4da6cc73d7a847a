package com.galvetec.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the document shown in a WebView to a PDF file: the whole content is laid out at its full
 * height, scaled to the page width and cut into A4 pages with android.graphics.pdf.PdfDocument.
 */
public class PdfView {

    private static final int A4_WIDTH = 595;
    private static final int A4_HEIGHT = 842;

    public interface Callback {
        void success(String filePath);

        void failure();
    }

    /**
     * Creates dir/fileName from the web view and reports its path, or failure() when it cannot be
     * written. landscape swaps the page sides.
     */
    public static void createWebPrintJob(Context context, WebView webView, File dir, String fileName, Callback callback, boolean landscape) {
        int pageWidth = landscape ? A4_HEIGHT : A4_WIDTH;
        int pageHeight = landscape ? A4_WIDTH : A4_HEIGHT;

        int width = webView.getWidth();
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int contentHeight = Math.round(webView.getContentHeight() * context.getResources().getDisplayMetrics().density);
        if (contentHeight <= 0) {
            contentHeight = Math.max(webView.getHeight(), 1);
        }
        int[] oldBounds = {webView.getLeft(), webView.getTop(), webView.getRight(), webView.getBottom()};
        webView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, width, contentHeight);

        float scale = (float) pageWidth / width;
        int sliceHeight = Math.max(1, Math.round(pageHeight / scale));
        int pages = Math.max(1, (contentHeight + sliceHeight - 1) / sliceHeight);

        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < pages; i++) {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create());
                Canvas canvas = page.getCanvas();
                canvas.scale(scale, scale);
                canvas.translate(0, -i * sliceHeight);
                webView.draw(canvas);
                document.finishPage(page);
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
            restore(webView, oldBounds);
            callback.success(file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            restore(webView, oldBounds);
            callback.failure();
        } finally {
            document.close();
        }
    }

    private static void restore(WebView webView, int[] bounds) {
        webView.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
        webView.requestLayout();
    }
}
