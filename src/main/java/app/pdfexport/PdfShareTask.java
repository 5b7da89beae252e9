package app.pdfexport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import wellarel.in.LayoutToPDF.PdfGenerator;

import java.io.File;

public final class PdfShareTask {
    public final PdfGenerator.PdfOptions options;
    public final File file;

    public final void run() {
        PdfGenerator.PdfOptions pdfOptions = this.options;
        File file = this.file;
        int currentState = pdfOptions.state;
        if (pdfOptions.listener != null && file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            file.getAbsolutePath();
        }
        int mode = pdfOptions.shareMode;
        // Share mode 3 skips sharing.
        if (mode != 3) {
            try {
                // A null file makes exists() throw NullPointerException, which the outer catch
                // absorbs.
                if (file.exists()) {
                    Intent intent = mode == 1 ? new Intent("android.intent.action.VIEW") : new Intent("android.intent.action.SEND");
                    // The authority is the package name plus ".xmlToPdf.provider", for example
                    // "com.example.app.xmlToPdf.provider".
                    PdfGenerator.PdfOptions.attachUri(FileProvider.getUriForFile(pdfOptions.activity, pdfOptions.activity.getPackageName() + ".xmlToPdf.provider", file), intent);
                    try {
                        pdfOptions.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getLocalizedMessage();
                    }
                } else {
                    // A missing file produces no intent.
                    TextUtils.isEmpty(pdfOptions.message);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    public PdfShareTask(PdfGenerator.PdfOptions pdfOptions, PdfDocument pdfDocument, File file) {
        this.options = pdfOptions;
        this.file = file;
    }
}
