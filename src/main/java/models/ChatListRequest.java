package models;

/** Asks for the comments of one chat newer than LastStoredId. */
public class ChatListRequest {
    public String Name;
    /**
     * Field names are the JSON keys, so renaming one changes the request.
     */
    public int LastStoredId;
}
