package com.galvetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the document shown in a WebView to a PDF file: the whole content is laid out at its full
 * height, scaled to the page width and cut into A4 pages (iText).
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

        // iText (as the rest of the app's PDFs) rather than android.graphics.pdf.PdfDocument, which has no
        // implementation off a device: each page is a slice of the drawn web view.
        com.itextpdf.text.Document document = new com.itextpdf.text.Document(new com.itextpdf.text.Rectangle(pageWidth, pageHeight), 0, 0, 0, 0);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                com.itextpdf.text.pdf.PdfWriter.getInstance(document, out);
                document.open();
                for (int i = 0; i < pages; i++) {
                    Bitmap slice = Bitmap.createBitmap(width, sliceHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(slice);
                    canvas.drawColor(Color.WHITE);
                    canvas.translate(0, -i * sliceHeight);
                    webView.draw(canvas);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    slice.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(jpeg.toByteArray());
                    image.scaleToFit(pageWidth, pageHeight);
                    document.newPage();
                    document.add(image);
                }
                document.close();
            } finally {
                out.close();
            }
            restore(webView, oldBounds);
            callback.success(file.getAbsolutePath());
        } catch (IOException | com.itextpdf.text.DocumentException | RuntimeException e) {
            e.printStackTrace();
            restore(webView, oldBounds);
            callback.failure();
        }
    }

    private static void restore(WebView webView, int[] bounds) {
        webView.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
        webView.requestLayout();
    }
}
