/*
 * Decides from Dexter's permission report whether to make the PDF or report failure.
 */
package wellarel.in.LayoutToPDF;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter's answer to the storage permissions: all granted makes the PDF, anything else tells the
 * builder's callback it failed.
 */
public final class PdfPermissionListener implements MultiplePermissionsListener {
    public final PdfGenerator.Builder builder;

    public PdfPermissionListener(PdfGenerator.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Generation starts only if every requested permission was granted; any denial ends in
        // onFailure, or in nothing when no callback was set.
        if (report.areAllPermissionsGranted()) {
            builder.generate();
        } else if (builder.callback != null) {
            builder.callback.onFailure();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Carries on with the request without showing a rationale first.
        token.continuePermissionRequest();
    }
}
