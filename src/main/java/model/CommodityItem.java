package model;

/** One commodity and variety of the home list. */
public class CommodityItem {
    /**
     * Field names are the JSON keys, so renaming one breaks parsing.
     */
    public String Name;
    public String Variety;
}
