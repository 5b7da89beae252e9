// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here).
// Signing in with a Google credential reads the id token (a JWT) the way the Firebase service would
// after checking it: the user's id is the token's "sub" claim and the name its "name" claim. The
// signature is not checked (no Google keys here). The user is kept for the process, like the
// real client's current user.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            JSONObject claims = new JSONObject(json);
            String uid = claims.getString("sub");
            if (uid.isEmpty()) throw new IllegalArgumentException("no subject in the id token");
            final FirebaseUser user = new FirebaseUser(uid, claims.optString("name", null));
            synchronized (this) {
                currentUser = user;
            }
            // The task is already complete when returned; the real client completes it later,
            // after the service answers.
            return Tasks.forResult((AuthResult) () -> user);
        } catch (Exception e) {
            // A missing or malformed token: the service answers "invalid credential".
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
