// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigException: the failure of a
// fetch by the Remote Config stand-in.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
