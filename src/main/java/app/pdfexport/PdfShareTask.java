/*
 * Hands a written PDF to another app. Unless the share mode is 3, run() builds a VIEW intent for
 * mode 1 and a SEND intent for any other mode, attaches the file as a content URI and starts the
 * activity. A missing file starts nothing, and run() catches every exception itself.
 */
package app.pdfexport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import wellarel.in.LayoutToPDF.PdfGenerator;

import java.io.File;

public final class PdfShareTask {
    public final PdfGenerator.PdfOptions options;
    public final File file;

    public final void run() {
        int mode = options.shareMode;
        if (mode != 3) {
            try {
                if (file.exists()) {
                    Intent intent = mode == 1 ? new Intent(Intent.ACTION_VIEW) : new Intent(Intent.ACTION_SEND);
                    // The authority is the package name plus .xmlToPdf.provider. If no matching
                    // provider is declared, getUriForFile throws IllegalArgumentException, which
                    // the outer catch absorbs.
                    PdfGenerator.PdfOptions.attachUri(FileProvider.getUriForFile(options.activity, options.activity.getPackageName() + ".xmlToPdf.provider", file), intent);
                    try {
                        options.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getLocalizedMessage();
                    }
                } else {
                    TextUtils.isEmpty(options.message);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    public PdfShareTask(PdfGenerator.PdfOptions options, File file) {
        this.options = options;
        this.file = file;
    }
}
