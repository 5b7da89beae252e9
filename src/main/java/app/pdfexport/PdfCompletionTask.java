package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import wellarel.in.LayoutToPDF.PdfGenerator;

import pdfcallback.PdfShareCallback;

public final class PdfCompletionTask {
    public final Object first;
    public final Object second;

    public final void run() {
        PdfGenerator.PdfOptions pdfOptions = (PdfGenerator.PdfOptions) this.first;
        PdfDocument pdfDocument = (PdfDocument) this.second;
        // The document is closed and the options finished before the listener is told the work is
        // complete.
        pdfDocument.close();
        pdfOptions.finish();
        PdfShareCallback pdfShareByProvider = pdfOptions.listener;
        if (pdfShareByProvider != null) {
            pdfShareByProvider.onComplete();
        }
    }

    public PdfCompletionTask(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
}
