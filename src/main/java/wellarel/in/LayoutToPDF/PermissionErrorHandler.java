package wellarel.in.LayoutToPDF;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Dexter could not ask for the storage permissions: the builder's callback is told the PDF failed.
 */
public final class PermissionErrorHandler implements PermissionRequestErrorListener {
    public final PdfGenerator.Builder builder;

    public PermissionErrorHandler(PdfGenerator.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onError(DexterError error) {
        // Takes the same path as a denied permission; without a callback the error is dropped.
        if (builder.callback != null) {
            builder.callback.onFailure();
        }
    }
}
