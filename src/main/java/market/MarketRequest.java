package market;

/** Asks for the home lists of one state in one language. */
public class MarketRequest {
    /**
     * Field names are the JSON keys, so renaming one changes the request.
     */
    public String name;
    public String language;
}
