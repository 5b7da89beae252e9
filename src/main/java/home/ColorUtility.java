package home;

/**
 * Colour helpers for the card palette.
 */
public final class ColorUtility {

    /**
     * Static helpers only; no instances.
     */
    private ColorUtility() {
    }

    // Drops alpha: 0xFF336699 becomes "#336699", the form stored in COLOR_LIST.
    public static String getInHexHashFrom(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
