package models;

/** The contact us form. */
public class ContactRequest {
    /**
     * If these are serialized by field name, renaming a field changes its key.
     */
    public String Name;
    public String Email;
    public String Subject;
    public String Body;
}
