package model;

import java.util.ArrayList;

/** The rows of one price grid. */
public class GridResponse {
    /**
     * Null when the answer has no Data field.
     */
    public ArrayList<GridItem> Data;
}
