package updateservice;

/** Makes one of the update client's parts on request. */
public interface InstanceProvider {
    /**
     * Returns a plain Object, which the caller casts to the part it expects.
     */
    Object get();
}
