/*
 * Draws a footer on every PDF page as iText finishes that page. The footer is a three-column
 * table: the invoice number or a localized creator line on the left, then a right-aligned "<label>
 * X of Y". Y is the page total passed to the constructor, so the caller must know it before
 * writing. The last column holds an empty cell. On open, a small template is created and wrapped
 * as an image, and on close the final page number is drawn into that template.
 */
package com.galvetec.helper.itext_PdfHeader;

import android.content.Context;

import com.galvetec.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.net.MalformedURLException;

public class HeaderFooterPageEvent extends PdfPageEventHelper {

    /**
     * An Image view of totalPagesTemplate; whatever is later drawn into the template appears
     * wherever this image is placed.
     */
    private Image total;
    private PdfTemplate totalPagesTemplate;
    int totalPages = 0;
    String invoiceNumber = "";
    Context context;

    public HeaderFooterPageEvent(String invoiceNumber, int totalPages, Context context) {
        this.context = context;
        this.invoiceNumber = invoiceNumber;
        this.totalPages = totalPages;
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // A 30 × 16 point template, created once per document before any page ends.
        totalPagesTemplate = writer.getDirectContent().createTemplate(30, 16);
        try {
            total = Image.getInstance(totalPagesTemplate);
        } catch (DocumentException de) {
            // onOpenDocument cannot throw checked exceptions, so iText's unchecked wrapper carries
            // the error out.
            throw new ExceptionConverter(de);
        }
    }


    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        addFooter(writer);
    }


    private void addHeader(PdfWriter writer) {
        PdfPTable header = new PdfPTable(2);
        try {
            // set defaults
            header.setWidths(new int[]{2, 24});
            header.setTotalWidth(527);
            header.setLockedWidth(true);
            header.getDefaultCell().setFixedHeight(40);
            header.getDefaultCell().setBorder(Rectangle.BOTTOM);
            header.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

            // add image
            Image logo = Image.getInstance(HeaderFooterPageEvent.class.getResource("/memorynotfound-logo.jpg"));
            header.addCell(logo);

            // add text
            PdfPCell text = new PdfPCell();
            text.setPaddingBottom(15);
            text.setPaddingLeft(10);
            text.setBorder(Rectangle.BOTTOM);
            text.setBorderColor(BaseColor.WHITE);
            text.addElement(new Phrase("iText PDF Header Footer Example", new Font(Font.FontFamily.HELVETICA, 12)));
            text.addElement(new Phrase("https://header-footer-demo.example", new Font(Font.FontFamily.HELVETICA, 8)));
            header.addCell(text);

            // write content
            header.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        } catch (MalformedURLException e) {
            throw new ExceptionConverter(e);
        } catch (IOException e) {
            throw new ExceptionConverter(e);
        }
    }

    private void addFooter(PdfWriter writer) {
        PdfPTable footer = new PdfPTable(3);
        try {
            // set defaults
            footer.setWidths(new int[]{24, 10, 1});
            footer.setTotalWidth(527);
            // Locking the width makes iText use 527 points as given, and writeSelectedRows needs
            // that total width to lay out the table.
            footer.setLockedWidth(true);
            footer.getDefaultCell().setFixedHeight(40);
            footer.getDefaultCell().setBorder(Rectangle.TOP);
            // A white top border is invisible on a white page, so the footer shows no rule line.
            footer.getDefaultCell().setBorderColor(BaseColor.WHITE);

            // add invoice number, or creator text when there is none
            if (invoiceNumber != null && !invoiceNumber.equals(""))
                footer.addCell(new Phrase(invoiceNumber, new Font(Font.FontFamily.HELVETICA, 10, 0)));
            else
                footer.addCell(new Phrase("Created by GalveTec " + context.getResources().getString(R.string.aID1118),
                        new Font(Font.FontFamily.HELVETICA, 10, 0)));

            // add current page count
            footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            String Page = context.getResources().getString(R.string.aID1713) + " ";
            // The localized label is joined into the format pattern, so page 2 of 5 prints
            // "<label> 2 of 5".
            footer.addCell(new Phrase(String.format(Page + "%d of %d", writer.getPageNumber(), totalPages), new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));

            // placeholder cell for total page count; an empty cell is added in its place
            PdfPCell totalPageCount = new PdfPCell(total);
            totalPageCount.setBorder(Rectangle.TOP);
            totalPageCount.setBorderColor(BaseColor.WHITE);
            footer.addCell("");

            // write page
            footer.writeSelectedRows(0, -1, 34, 30, writer.getDirectContent());
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close, getPageNumber is the last page. For 12 pages, "12" has 2 digits, so the text
        // is right-aligned at x = 10, y = 6 inside the template. Helvetica digits at 8 points are
        // about 4.4 points wide, so allowing 5 per digit fits.
        int totalLength = String.valueOf(writer.getPageNumber()).length();
        int totalWidth = totalLength * 5;
        ColumnText.showTextAligned(totalPagesTemplate, Element.ALIGN_RIGHT,
                new Phrase(String.valueOf(writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)),
                totalWidth, 6, 0);
    }
}
