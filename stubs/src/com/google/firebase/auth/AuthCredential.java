// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (firebase-auth is not served here):
// the credential a provider hands to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
