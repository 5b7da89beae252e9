/*
 * Holds three objects and an int so that one deferred action can be run later. apply() works on a
 * database or cursor that its caller passes in. When kind is 1, it executes a statement, passes
 * each row of a query to the q store and deletes events that have 16 or more attempts. Any other
 * kind groups a cursor's rows by name into a builder, adds global state and storage sizes, and
 * builds the result. run() launches a share intent for a PDF, then resolves the PDF's URI to a
 * local file path to decide whether to notify the listener.
 */
package app.pdfexport;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import wellarel.in.LayoutToPDF.PdfGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pdfcallback.PdfShareByProvider;

import s6.p_2;
import s6.q;

public final class ActionWrapper implements rd.a_2, q.a_2 {
    // Selects which of the two apply() variants this instance performs.
    public final int kind;
    /**
     * Whichever method runs casts first, second and third to the types it needs. apply() with kind
     * 1 expects a q, the statement and the query. The other apply() branch expects a q, a mutable
     * Map and an o6.a_2.a_3 builder. run() expects PdfOptions in first and a Uri in second. A
     * value of the wrong type fails with ClassCastException at the cast.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override // s6.q.a_2
    public final Object apply(Object obj) {
        // Both branches use MAX_RETRIES_REACHED: kind 1 passes it for every row, and the other
        // branch uses it for code 4.
        o6.c_2.a_2 maxRetries = o6.c_2.a_2.MAX_RETRIES_REACHED;
        switch (this.kind) {
            case 1:
                q eventStore = (q) this.first;
                String statement = (String) this.second;
                String query = (String) this.third;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                i6.b_2 constant = q.l;
                // The statement executes before the query on the same database, so the query sees
                // its effects.
                database.compileStatement(statement).execute();
                Cursor rawQuery = database.rawQuery(query, null);
                try {
                    // For each row, column 0 is read as an int and column 1 as a string, and both
                    // go to g together with MAX_RETRIES_REACHED.
                    while (rawQuery.moveToNext()) {
                        eventStore.g(rawQuery.getInt(0), maxRetries, rawQuery.getString(1));
                    }
                } finally {
                    // The cursor is closed in finally so it is released even if g throws; in that
                    // case the exception propagates and the DELETE below never runs.
                    rawQuery.close();
                }
                // This runs only after the loop has finished, and removes rows whose num_attempts
                // is 16 or more; a row at 15 attempts stays.
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            default:
                q store = (q) this.first;
                Map map = (Map) this.second;
                o6.a_2.a_3 builder = (o6.a_2.a_3) this.third;
                Cursor cursor = (Cursor) obj;
                i6.b_2 storeConstant = q.l;
                o6.c_2.a_2 reason = o6.c_2.a_2.REASON_UNKNOWN;
                // Each row holds a name in column 0, a reason code in column 1 and a count in
                // column 2.
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    int code = cursor.getInt(1);
                    // Codes 0 to 6 map to fixed reasons, so 4 gives MAX_RETRIES_REACHED. An
                    // unmatched code such as 9 is passed to p6.a_2.a with the tag and message,
                    // then treated as REASON_UNKNOWN.
                    switch (code) {
                        case 0:
                            reason = o6.c_2.a_2.REASON_UNKNOWN;
                            break;
                        case 1:
                            reason = o6.c_2.a_2.MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            reason = o6.c_2.a_2.CACHE_FULL;
                            break;
                        case 3:
                            reason = o6.c_2.a_2.PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            reason = maxRetries;
                            break;
                        case 5:
                            reason = o6.c_2.a_2.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = o6.c_2.a_2.SERVER_ERROR;
                            break;
                        default:
                            p6.a_2.a(code, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                            reason = o6.c_2.a_2.REASON_UNKNOWN;
                            break;
                    }
                    long count = cursor.getLong(2);
                    // Rows that share a name collect into one list in the caller's map, in cursor
                    // order. For example, rows (x,1,5) and (x,4,2) give x a list of two entries,
                    // with MESSAGE_TOO_OLD and MAX_RETRIES_REACHED. Entries already in the map
                    // before the call are kept and appended to.
                    if (!map.containsKey(string)) {
                        map.put(string, new ArrayList());
                    }
                    ((List) map.get(string)).add(new o6.c_2(count, reason));
                }
                // Every map entry, including entries that existed before this call, becomes one
                // group added to builder.b. Its list is wrapped in an unmodifiable view, which
                // still reflects later changes to the underlying list.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    int i2 = o6.d_2.c;
                    new ArrayList();
                    String key = (String) entry.getKey();
                    List list = (List) entry.getValue();
                    o6.d_2 group = new o6.d_2(key, Collections.unmodifiableList(list));
                    builder.b.add(group);
                }
                // The value from store.b.a() goes into a p_2, which q.u receives together with the
                // cursor; the result of q.u is taken as the global state.
                long timestamp = store.b.a();
                SQLiteDatabase db = store.m();
                // The read runs inside a transaction. It is marked successful only if q.u returns
                // normally, and endTransaction runs in finally either way.
                db.beginTransaction();
                o6.f_2 globalState;
                try {
                    globalState = (o6.f_2) q.u(db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new p_2(timestamp));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                builder.a = globalState;
                // Current database size in bytes is page_count times page_size; for example, 100
                // pages of 4096 bytes give 409600. That size is paired with the limit s6.e_2.a.b.
                long pageCount = store.m().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = store.m().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long maxStorageSizeInBytes = s6.e_2.a.b;
                builder.c = new o6.b_2(new o6.e_2(pageCount * pageSize, maxStorageSizeInBytes));
                builder.d = store.e.get();
                return new o6.a_2(builder.a, Collections.unmodifiableList(builder.b), builder.c, builder.d);
        }
    }

    @Override // rd.a_2
    public final void run() {
        Uri contentUri;
        PdfGenerator.PdfOptions pdfOptions = (PdfGenerator.PdfOptions) this.first;
        Uri uri = (Uri) this.second;
        // Mode 3 skips the intent entirely. Mode 1 builds a VIEW intent and every other mode
        // builds a SEND intent. Both catch blocks discard the error, so the path resolution below
        // still runs.
        int mode = pdfOptions.shareMode;
        if (mode != 3) {
            try {
                Intent intent = mode == 1 ? new Intent("android.intent.action.VIEW") : new Intent("android.intent.action.SEND");
                PdfGenerator.PdfOptions.attachUri(uri, intent);
                try {
                    pdfOptions.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.getLocalizedMessage();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        PdfShareByProvider pdfShareByProvider = pdfOptions.listener;
        ComponentActivity componentActivity = pdfOptions.activity;
        Cursor cursor = null;
        String path = null;
        File file = null;
        // A null uri leaves file null, so the listener is not called.
        if (uri != null) {
            if (DocumentsContract.isDocumentUri(componentActivity, uri)) {
                // For external storage documents the id is split at ':'. For example,
                // primary:Docs/a.pdf becomes the external storage directory plus /Docs/a.pdf, and
                // an id of just primary gives the directory with a trailing slash.
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    String[] parts = documentId.split(":");
                    if ("primary".equalsIgnoreCase(parts[0])) {
                        if (parts.length > 1) {
                            path = Environment.getExternalStorageDirectory() + "/" + parts[1];
                        } else {
                            path = Environment.getExternalStorageDirectory() + "/";
                        }
                    } else {
                        // Other volumes keep the whole id with ':' turned into '/', so
                        // ABCD-1234:Docs/a.pdf becomes ABCD-1234/Docs/a.pdf, appended after
                        // h("storage/").
                        path = android.support.v4.media.b_2.h("storage/").append(documentId.replace(":", "/")).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        // The display name is tried first; when it is found, it is treated as a
                        // file name inside the Download folder of external storage.
                        cursor = componentActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Without a display name, the document id decides the path. A raw: id is a
                    // direct path, used if that file exists. Otherwise the remainder, or any
                    // non-raw id, must parse as a long to build a public_downloads URI. If it does
                    // not parse, Long.valueOf throws NumberFormatException out of run().
                    if (path == null) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        if (documentId.startsWith("raw:")) {
                            String rawPath = documentId.replaceFirst("raw:", "");
                            if (new File(rawPath).exists()) {
                                path = rawPath;
                            } else {
                                path = UriPathResolver.queryPath(componentActivity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(rawPath).longValue()), null, null);
                            }
                        } else {
                            path = UriPathResolver.queryPath(componentActivity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
                        }
                    } else {
                        path = Environment.getExternalStorageDirectory().toString() + "/Download/" + path;
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String mediaDocumentId = DocumentsContract.getDocumentId(uri);
                    String[] mediaParts = mediaDocumentId.split(":");
                    // The type before ':' picks the media table, so image:42 queries the images
                    // URI with _id=42. An unknown type passes a null URI to queryPath.
                    String type = mediaParts[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = null;
                    }
                    path = UriPathResolver.queryPath(componentActivity, contentUri, "_id=?", new String[]{mediaDocumentId.split(":")[1]});
                }
            } else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // For non-document content URIs, the photos provider authority yields its last
                    // path segment and any other authority goes through queryPath. File URIs use
                    // their own path, and any other scheme leaves path null.
                    path = "com.google.android.apps.photos.content".equals(uri.getAuthority()) ? uri.getLastPathSegment() : UriPathResolver.queryPath(componentActivity, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                }
            }
            // Paths that are web URLs are not turned into files, and the File built here is never
            // checked for existence.
            if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                file = new File(path);
            }
        }
        // The listener is told once the uri resolved to a file path.
        if (pdfShareByProvider != null && file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            pdfShareByProvider.onComplete();
        }
    }

    /**
     * Arguments fill first, second and third in order, with kind last.
     */
    public ActionWrapper(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }
}
