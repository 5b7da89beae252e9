// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider (firebase-auth is not served here):
// makes a credential from a Google account's id token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() { }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is ignored here; the real provider keeps it in the credential.
        return new AuthCredential(idToken);
    }
}
