/*
 * Ends a PDF export: run() closes the PdfDocument, calls finish() on the options, then calls
 * onComplete() on the options' listener if one is set; the document cannot be used afterwards.
 */
package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import wellarel.in.LayoutToPDF.PdfGenerator.PdfOptions;

import pdfcallback.PdfShareCallback;

public final class PdfCompletionTask {
    public final PdfOptions options;
    public final PdfDocument document;

    public final void run() {
        document.close();
        options.finish();
        PdfShareCallback listener = options.listener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    public PdfCompletionTask(PdfOptions options, PdfDocument document) {
        this.options = options;
        this.document = document;
    }
}
