package model;

/** Asks for the price grid of a district (Category 0), commodity (1) or market yard (2) on a date. */
public class GridRequest {
    public String State;
    public String Name;
    public String Variety;
    /**
     * Only 0, 1 or 2, as above; field names are the JSON keys.
     */
    public int Category;
    // "yyyy-MM-dd"
    public String Arrival_Date;
    public String Language;
}
