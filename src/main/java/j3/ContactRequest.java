package j3;

/** The contact us form. */
public class ContactRequest {
    public String Name;
    public String Email;
    public String Subject;
    public String Body;
}
