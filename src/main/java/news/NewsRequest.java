package news;

/** Asks for the news list of one type. */
public class NewsRequest {
    /**
     * The number is sent as it is; no range is checked here.
     */
    public int Type;
}
