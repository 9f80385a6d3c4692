/*
 * Stand-in for the listener of the PDF renderer library com.joanzapata.pdfview, which no registry
 * serves (see PDFView). Told of each page shown: page is one-based, pageCount the file's pages.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
