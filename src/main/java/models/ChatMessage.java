package models;

/** One stored comment: its id and "name~userId~millis~text". */
public class ChatMessage {
    public int Id;
    /**
     * Example: "A~7~1000~hi" is user A, id 7, at 1000 ms, text "hi".
     */
    public String WholeMessage;
}
