package app.pdfexport;

import android.graphics.pdf.PdfDocument;

import wellarel.in.LayoutToPDF.PdfGenerator;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Date;

import l6.s_2;

import pdfcallback.PdfShareByProvider;

import r6.j_2;

public final class PdfCompletionTask implements rd.a_2, t6.b_2.a_2, fc.a_2.a_3, Continuation {
    public final Object first;
    public final Object second;

    @Override // fc.a_2.a_3
    public final void a(fc.b_2 component) {
        fc.a_2.a_3 handler = (fc.a_2.a_3) this.first;
        fc.a_2.a_3 nextHandler = (fc.a_2.a_3) this.second;
        handler.a(component);
        nextHandler.a(component);
    }

    @Override // t6.b_2.a_2
    public final Object b() {
        return ((j_2) this.first).c.J((s_2) this.second);
    }

    @Override // rd.a_2
    public final void run() {
        PdfGenerator.PdfOptions pdfOptions = (PdfGenerator.PdfOptions) this.first;
        PdfDocument pdfDocument = (PdfDocument) this.second;
        // The document is closed and the options finished before the listener is told the work is
        // complete.
        pdfDocument.close();
        pdfOptions.finish();
        PdfShareByProvider pdfShareByProvider = pdfOptions.listener;
        if (pdfShareByProvider != null) {
            pdfShareByProvider.onComplete();
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        com.google.firebase.remoteconfig.internal.b_2 fetchHandler = (com.google.firebase.remoteconfig.internal.b_2) this.first;
        Date date = (Date) this.second;
        int[] iArr = com.google.firebase.remoteconfig.internal.b_2.j;
        // Status -1 with the fetch time marks success. Code 2 marks a pc.h_2 failure and 1 any
        // other failure. A failed task with no exception leaves the stored status unchanged.
        if (task.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.c_2 metadata = fetchHandler.g;
            synchronized (metadata.b) {
                // Each write happens while holding metadata.b, so concurrent status updates do not
                // interleave.
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof pc.h_2) {
                    com.google.firebase.remoteconfig.internal.c_2 metadata = fetchHandler.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.c_2 metadata = fetchHandler.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned unchanged so the chain continues with the same result.
        return task;
    }

    public PdfCompletionTask(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
}
