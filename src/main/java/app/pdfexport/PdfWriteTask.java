package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfWriteTask {
    public final Object first;
    public final Object second;

    public final void run() throws IOException {
        // Try-with-resources closes the stream even when writeTo throws. The IOException reaches
        // the caller.
        try (FileOutputStream out = new FileOutputStream((File) this.second)) {
            ((PdfDocument) this.first).writeTo(out);
        }
    }

    public PdfWriteTask(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
}
