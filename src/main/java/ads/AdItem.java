package ads;

/** One slide of the horizontal ads carousel (HORIZONTAL_ADS config). */
public class AdItem {
    public String ImageUrl;
    /**
     * Opened on tap; a blank link shows an error toast.
     */
    public String RedirectUrl;
}
