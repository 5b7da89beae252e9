package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import l6.s_2;

import r6.j_2;

public final class PdfWriteTask implements rd.a_2, t6.b_2.a_2 {
    public final Object first;
    public final Object second;

    @Override // t6.b_2.a_2
    public final Object b() {
        return ((j_2) this.first).c.l((s_2) this.second);
    }

    @Override // rd.a_2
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
