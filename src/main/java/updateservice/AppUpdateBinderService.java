package updateservice;

import android.os.Bundle;
import android.os.RemoteException;

/** The calls the Play Store's in-app update service answers; each answer goes to the callback. */
public interface AppUpdateBinderService {
    /**
     * Answers come through the callback, not as return values. RemoteException means the binder
     * call itself failed.
     */
    void requestUpdateInfo(String packageName, Bundle params, UpdateCallbackStub callback) throws RemoteException;

    void completeUpdate(String packageName, Bundle params, UpdateCallbackStub callback) throws RemoteException;
}
