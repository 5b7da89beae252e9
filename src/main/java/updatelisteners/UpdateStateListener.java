package updatelisteners;

import updatestates.UpdateState;

/** Told of every install state the Play Store broadcasts for a running update. */
public interface UpdateStateListener {
    /**
     * Called once per broadcast state; 11 means the update is downloaded and ready to install.
     */
    void onUpdateState(UpdateState state);
}
