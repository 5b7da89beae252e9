package models;

/** Sends one comment ("name~userId~millis~text") to a chat. */
public class SendMessageRequest {
    public String Name;
    /**
     * Holds the whole joined comment, for example "A~7~1000~hi", not just the text.
     */
    public String Message;
}
