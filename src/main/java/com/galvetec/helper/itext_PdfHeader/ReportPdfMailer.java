/*
 * Makes a PDF from report HTML in asynchronous steps that pass state through fields. send() keeps
 * the CSV file, name and subject, then loads the HTML; createPdf() prints the page into the cache
 * directory. pageImages() turns each printed page into a JPEG, and writePdfWithHeaderFooter() puts
 * those JPEGs onto A4 pages in a folder on external storage. sendMail() then passes that file, or
 * the plain print when no page image came out, to the presenter, whose answer closes the progress
 * dialog. Storage permissions are requested separately, and allGranted() reads the answer.
 */
package com.galvetec.helper.itext_PdfHeader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvetec.R;
import com.galvetec.mvp.contractorImpl.SendPdfFileContract;
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PdfView;
import com.galvetec.utils.Utils;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * E-mails a report to the signed-in user the way ActivityBookingTypes does: the report HTML is
 * loaded into a WebView, printed to a PDF, each page turned into a bitmap and written again with
 * iText and HeaderFooterPageEvent, then sent with the CSV file through SendPdfFilePresentor.
 * Success shows the "sent" dialog, failure a toast with the message.
 */
public class ReportPdfMailer {

    private final AppCompatActivity activity;
    private final WebView webView;
    /**
     * Created with sendPdfFileView, which has to exist first; both the mail result and a failed
     * print are reported through that view.
     */
    private final SendPdfFilePresentor sendPdfFilePresentor;
    private final SendPdfFileContract.SendPdfFileView sendPdfFileView;
    /**
     * Set by send() and read later by createPdf() and sendMail(), so a second send() before the
     * first mail is built changes what the first one uses.
     */
    private File csvFile;
    private String fileName = "";
    private String subject = "";

    public ReportPdfMailer(final AppCompatActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.sendPdfFileView = new SendPdfFileContract.SendPdfFileView() {
            @Override
            public void onSuccessSendPdfFile(String msg) {
                Utils.hideProgressDialog();
                Utils.showDialog(activity, activity.getString(R.string.aID1637));
            }

            @Override
            public void onFailureSendPdfFile(String msg) {
                Utils.hideProgressDialog();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        };
        this.sendPdfFilePresentor = new SendPdfFilePresentor(activity, sendPdfFileView);
    }

    /**
     * Asks for the storage permissions still missing. Returns false when all are granted, so the
     * export can go on at once; otherwise the caller retries in onRequestPermissionsResult.
     */
    public boolean requestStoragePermissions(int requestCode) {
        ArrayList<String> permissions = new ArrayList<>();
        // WRITE is checked before READ; only the ones not yet granted go into the request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissions.isEmpty())
            return false;
        // The answer reaches the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
        return true;
    }

    /**
     * True when every permission asked for in requestStoragePermissions was granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty array, as from an interrupted request, yields false; {GRANTED, DENIED} also
        // yields false, because each result is ANDed in.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    /**
     * Renders html and mails it as "<date>-fileName.pdf" together with csvFile (may be null).
     */
    public void send(String html, File csvFile, String fileName, String subject) {
        this.csvFile = csvFile;
        this.fileName = fileName;
        this.subject = subject;
        // Scripts in the report HTML may run before printing, and the cache, disk files included,
        // is dropped so nothing from an earlier load is reused.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        // Each send() replaces the WebView's client; the delayed createPdf() is scheduled from
        // every page-finished event.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Same delay as ActivityBookingTypes, so the page is laid out before printing
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createPdf();
                    }
                }, 3000);
            }
        });
        // The HTML is given as UTF-8 text with an empty base URL and history URL.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    private void createPdf() {
        // For fileName "Bookings" the name is "<current date>-Bookings.pdf". It is used both for
        // the print in the cache directory and for the final file in the storage folder.
        final String pdfName = Utils.getCurrentDateCsvFile() + "-" + fileName + ".pdf";
        PdfView.createWebPrintJob(activity, webView, activity.getCacheDir(), pdfName, new PdfView.Callback() {
            @Override
            public void success(String pdfFilePath) {
                File pdfFile = new File(pdfFilePath);
                // Same name, different folder: the print stays in the cache, and the iText copy
                // goes to the storage folder.
                File pdfFileHeaderFooter = new File(pdfDirectory(), pdfName);
                // Without page images the printed PDF itself is sent
                if (!writePdfWithHeaderFooter(pageImages(pdfFile), pdfFileHeaderFooter))
                    pdfFileHeaderFooter = pdfFile;
                sendMail(pdfFileHeaderFooter);
            }

            @Override
            public void failure() {
                sendPdfFileView.onFailureSendPdfFile("The PDF file could not be created.");
            }
        }, false);
    }

    private File pdfDirectory() {
        // The "GalveTec/PDF Files" folder under the external storage root, made with any missing
        // parents on first use.
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "GalveTec/PDF Files");
        if (!directory.exists())
            directory.mkdirs();
        return directory;
    }

    /**
     * Every page of pdfFile as a JPEG with a white strip below it.
     */
    private ArrayList<byte[]> pageImages(File pdfFile) {
        ArrayList<byte[]> images = new ArrayList<>();
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, so each page is closed in finally
                // before the next one is opened.
                PdfRenderer.Page page = renderer.openPage(i);
                // PDF page sizes are in points (1/72 inch). The factor is integer division, so 420
                // dpi gives 5, and a 595-point A4 width becomes 2975 pixels.
                int width = activity.getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int height = activity.getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    page.close();
                }

                // Fifteen pixels taller and filled white first, because a new ARGB bitmap is
                // transparent and transparent pixels would not come out white in a JPEG.
                Bitmap padded = Bitmap.createBitmap(width, height + 15, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(padded);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 20 of 100 keeps the mail attachment small at the cost of detail.
                padded.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                images.add(stream.toByteArray());
                // Pixel memory is freed at once, before the next page is rendered.
                bitmap.recycle();
                padded.recycle();
            }
        } catch (Exception e) {
            // Any failure ends the loop; the pages converted before it are still returned.
            e.printStackTrace();
        }
        return images;
    }

    private boolean writePdfWithHeaderFooter(ArrayList<byte[]> images, File destination) {
        // With no images there is nothing to write, and false makes the caller send the printed
        // PDF instead.
        if (images.isEmpty())
            return false;
        try {
            // A4 with no margins except 10 points at the bottom.
            Document document = new Document(PageSize.A4, 0, 0, 0, 10);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(destination));
            // The page event gets the page count up front, since it equals the number of images.
            writer.setPageEvent(new HeaderFooterPageEvent("", images.size(), activity));
            document.open();
            for (byte[] bytes : images) {
                Image image = Image.getInstance(bytes);
                // Each image is scaled to fit the whole A4 page, keeping its aspect ratio, so one
                // image fills one page.
                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                document.add(image);
            }
            // Closing the document finishes the file; an exception instead returns false, and the
            // caller falls back to the printed PDF.
            document.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendMail(File pdfFile) {
        // With subject "Bookings" this becomes "<app name> & Bookings".
        String mailSubject = activity.getResources().getString(R.string.app_name) + " & " + subject;
        String message = activity.getResources().getString(R.string.aID1660) + "\n\n\n" + Utils.getImpresummContent();
        // The mail goes to the signed-in user's own address; the PDF and the CSV, which may be
        // null, are packed by Utils into the multipart body.
        sendPdfFilePresentor.onSendPdfFilePresentor(FireBaseInstance.getUserEmailId(), mailSubject, message,
                Utils.getMultipartImagesDataBooking(pdfFile, csvFile));
    }
}
