package news;

import java.util.Date;

/** One news entry; the natural order is newest first. */
public class NewsItem implements Comparable<NewsItem> {
    public String Title;
    public String Description;
    public String ImageUrl;
    public Date Date;

    @Override
    public int compareTo(NewsItem other) {
        // Undated items sort after all dated ones, and two undated items compare equal.
        if (Date == null) return other.Date == null ? 0 : 1;
        if (other.Date == null) return -1;
        // The arguments are reversed so newer dates come first.
        return other.Date.compareTo(Date);
    }
}
