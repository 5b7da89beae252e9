/*
 * Writes a PdfDocument to a file: run() opens a FileOutputStream, creating or truncating the file,
 * writes the document into it and always closes the stream; any IOException goes to the caller.
 */
package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfWriteTask {
    public final PdfDocument document;
    public final File file;

    public final void run() throws IOException {
        try (FileOutputStream out = new FileOutputStream(this.file)) {
            this.document.writeTo(out);
        }
    }

    public PdfWriteTask(PdfDocument document, File file) {
        this.document = document;
        this.file = file;
    }
}
