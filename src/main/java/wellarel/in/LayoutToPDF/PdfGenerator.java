/*
 * Turns a list of already measured views into a PDF file and hands it on. The Builder collects the
 * activity, views, name, type and callback, and generate copies them into a PdfOptions. Its start
 * draws every view as one page on the calling thread and then writes the file on a new worker
 * thread. Back on the main thread, it runs the share step followed by the completion step. A
 * failure at any stage ends in fail, which marks the options finished and calls the callback's
 * onFailure.
 */
package wellarel.in.LayoutToPDF;

import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;

import pdfcallback.PdfShareCallback;

import app.pdfexport.PdfCompletionTask;
import app.pdfexport.PdfShareTask;
import app.pdfexport.PdfWriteTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Draws views into a PDF file, one page per view at its measured size, and then opens (type 1),
 * shares (type 2) or keeps (type 3) the file. The file is written on a worker thread; the
 * completion and the share intent run on the main thread.
 */
public final class PdfGenerator {

    public static final class Builder {
        public ComponentActivity activity;
        public List<View> views = new ArrayList<>();
        public String fileName;
        public int type;
        public PdfShareCallback callback;

        public final void generate() {
            new PdfOptions(this).start();
        }
    }

    public static final class PdfOptions {
        /**
         * start sets STATE_STARTED and finish sets STATE_FINISHED; fail always goes through
         * finish.
         */
        public static final int STATE_STARTED = 1, STATE_FINISHED = 2;
        public final ComponentActivity activity;
        public final List<View> views;
        public final String fileName;
        public final int shareMode;
        public final PdfShareCallback listener;
        public int state;
        public String message;
        public File file;

        public PdfOptions(Builder builder) {
            activity = builder.activity;
            views = builder.views;
            fileName = builder.fileName;
            shareMode = builder.type;
            listener = builder.callback;
        }

        /**
         * Sets the URI with the PDF type and also puts it in EXTRA_STREAM, with a read grant so
         * the receiving app can open the content URI.
         */
        public static void attachUri(Uri uri, Intent intent) {
            intent.setDataAndType(uri, "application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        public final void finish() {
            state = STATE_FINISHED;
        }

        public final void start() {
            state = STATE_STARTED;
            final Handler main = new Handler(Looper.getMainLooper());
            final PdfDocument document;
            try {
                document = new PdfDocument();
                int number = 1;
                for (View view : views) {
                    // A page needs a positive size, so an unmeasured view gets a 1 by 1 page
                    // instead of making PageInfo throw.
                    int width = Math.max(1, view.getMeasuredWidth());
                    int height = Math.max(1, view.getMeasuredHeight());
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, number++).create());
                    view.layout(0, 0, width, height);
                    view.draw(page.getCanvas());
                    document.finishPage(page);
                    // layout moved the view to the page's origin; requestLayout asks for a new
                    // layout pass so the view goes back to its place on screen.
                    view.requestLayout();
                }
                // The app's files folder is one of the file provider's roots (res/xml/provider_paths).
                File folder = activity.getFilesDir();
                String name = fileName == null || fileName.trim().isEmpty() ? "grid" : fileName.trim();
                // Characters not allowed in file names become underscores, so "Rate: 12/3" is
                // saved as "Rate_ 12_3.pdf"; a null or blank name gives "grid.pdf".
                file = new File(folder, name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".pdf");
            } catch (RuntimeException e) {
                message = e.getMessage();
                fail();
                return;
            }
            final File target = file;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception from the write skips the share and completion steps and
                        // takes the failure path below.
                        new PdfWriteTask(document, target).run();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                new PdfShareTask(PdfOptions.this, target).run();
                                new PdfCompletionTask(PdfOptions.this, document).run();
                            }
                        });
                    } catch (Exception e) {
                        message = e.getMessage();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The document is closed on this path; on success it is passed to
                                // PdfCompletionTask instead.
                                document.close();
                                fail();
                            }
                        });
                    }
                }
            });
        }

        private void fail() {
            finish();
            if (listener != null) listener.onFailure();
        }
    }
}
