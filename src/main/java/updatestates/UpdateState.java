package updatestates;

/** One install state of an update (11: downloaded, ready to install). */
public final class UpdateState {
    public final int installStatus;

    public UpdateState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int status() {
        return installStatus;
    }
}
