package updateservice;

import android.os.Bundle;

/** Receives the answers of the Play Store's in-app update service. */
public abstract class UpdateCallbackStub {
    /**
     * Empty defaults, so a subclass overrides only the answer it waits for.
     */
    public void onRequestInfo(Bundle bundle) {
    }

    public void onCompleteUpdate(Bundle bundle) {
    }
}
