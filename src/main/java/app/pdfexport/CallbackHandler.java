package app.pdfexport;

import android.database.Cursor;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import wellarel.in.LayoutToPDF.PdfGenerator;
import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;
import com.facebook.internal.k_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import g5.l_2;

import mc.i0_2;

import s6.q;

public final class CallbackHandler implements rd.b_2, Toolbar.h_2, k_2.a_2, q.a_2, OnSuccessListener, SuccessContinuation {
    /**
     * Cast to a different type by each interface method, so only the method matching how this
     * instance was built may be called.
     */
    public final Object target;

    @Override // com.facebook.internal.k_2.a_2
    public final void d(boolean z) {
        String str = (String) this.target;
        int i = l_2.a;
        // Only a true flag triggers parsing. The data is stored only when both b and c are
        // present, and a parse failure is ignored.
        if (z) {
            try {
                z5.a_2 data = new z5.a_2(str);
                if (data.b != null && data.c != null) {
                    c6.b_2.m(data.a, data.toString());
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
        i0_2 result = (i0_2) obj;
        com.google.firebase.messaging.a_2 shared = FirebaseMessaging.n;
        FirebaseMessaging.a_2 config = firebaseMessaging.g;
        boolean z = false;
        // Read under the config lock. An explicit value in c overrides the fallback, and the
        // result is false when neither applies.
        synchronized (config) {
            config.a();
            Boolean bool = config.c;
            if (bool != null) {
                z = bool.booleanValue();
            } else if (config.this$0.a.j()) {
                z = true;
            }
        }
        // result.e() runs only when the setting resolves to true.
        if (z) {
            result.e();
        }
    }

    public CallbackHandler(Object obj) {
        this.target = obj;
    }

    @Override // rd.b_2
    public final void accept(Object obj) {
        PdfGenerator.PdfOptions pdfOptions = (PdfGenerator.PdfOptions) this.target;
        Throwable th = (Throwable) obj;
        th.getLocalizedMessage();
    }

    @Override // s6.q.a_2
    public final Object apply(Object obj) {
        q eventStore = (q) this.target;
        Cursor cursor = (Cursor) obj;
        i6.b_2 constant = q.l;
        // Every row is recorded as dropped for too many retries, with the int in column 0 and the
        // string in column 1.
        while (cursor.moveToNext()) {
            eventStore.g(cursor.getInt(0), o6.c_2.a_2.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override // androidx.appcompat.widget.Toolbar.h_2
    public final void onMenuItemClick(MenuItem menuItem) {
        ChatEngineActivity chatEngineActivity = (ChatEngineActivity) this.target;
        int i = ChatEngineActivity.DEFAULT_FLAG;
        // Only the refresh icon reloads comments, starting from 0; other items are ignored.
        if (menuItem.getItemId() == R.id.header_refresh_icon) {
            chatEngineActivity.loadComments(0);
        }
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.b_2.a_2 response = (com.google.firebase.remoteconfig.internal.b_2.a_2) this.target;
        int[] iArr = com.google.firebase.remoteconfig.internal.b_2.j;
        // Wraps the response in a task that has already completed.
        return Tasks.forResult(response);
    }
}
