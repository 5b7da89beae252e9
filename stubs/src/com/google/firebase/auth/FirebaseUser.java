// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (firebase-auth is not served here):
// a signed-in user with an id and a display name.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
