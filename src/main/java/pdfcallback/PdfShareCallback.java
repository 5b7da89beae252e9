package pdfcallback;

/**
 * Told when the grid's PDF is done (also read as pdfcallback.PdfShareByProvider): onComplete after
 * the document is written and closed, onFailure when it could not be made.
 */
public interface PdfShareCallback {
    void onComplete();

    void onFailure();
}
