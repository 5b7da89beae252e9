// Stand-in for Android's native PDF writer behind android.graphics.pdf.PdfDocument, which Robolectric
// does not ship (registered for every Robolectric run in src/test/resources/robolectric.properties).
package stubs.pdf;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Each finished page keeps the texts drawn on its canvas (legacy graphics, Robolectric's default,
 * records them), and writeTo writes a small PDF with one text object per drawn text.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject private PdfDocument real;
    private final List<List<String>> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        // A fixed handle instead of a native document; the other native calls ignore it.
        return 1;
    }

    /** The page draws on a canvas of the page's size, the way the native PDF canvas is sized. */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws ReflectiveOperationException {
        Constructor<PdfDocument.Page> make = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        make.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        PdfDocument.Page page = make.newInstance(canvas, info);
        Field current = PdfDocument.class.getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        current.set(real, page);
        return page;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        List<String> texts = new ArrayList<>();
        ShadowCanvas canvas = shadowOf(page.getCanvas());
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) texts.add(canvas.getDrawnTextEvent(i).text);
        pages.add(texts);
        reflector(DocumentReflector.class, real).finishPage(page);
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    /**
     * Only the drawn texts are written, and the chunk buffer goes unused; Android's native writer
     * also writes each page's graphics.
     */
    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < pages.size(); i++) {
            pdf.append("% page ").append(i + 1).append("\nBT\n");
            for (String text : pages.get(i)) pdf.append('(').append(text).append(") Tj\n");
            pdf.append("ET\n");
        }
        pdf.append("%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    @ForType(PdfDocument.class)
    interface DocumentReflector {
        @Direct
        void finishPage(PdfDocument.Page page);
    }
}
