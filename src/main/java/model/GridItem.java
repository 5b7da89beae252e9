package model;

import java.util.Date;

/** One row of the price grid; rows sort by name. */
public class GridItem implements Comparable<GridItem> {
    public String Name;
    public String MinVal;
    public String MaxVal;
    // Last update of the price.
    public Date DateVal;

    @Override
    public int compareTo(GridItem other) {
        // A null name sorts as empty, before all others.
        String a = Name == null ? "" : Name;
        String b = other.Name == null ? "" : other.Name;
        return a.compareTo(b);
    }
}
