package home;

/**
 * Receives the colour picked in a card's palette dialog. Holds the card key, its adapter and the
 * colour stored for the key before the pick ("" when there was none).
 */
public class ColorPickCallback {

    public final HomeAdapter adapter;
    public final String key;
    /**
     * "" when the key had no stored colour.
     */
    public final String originalColor;

    public ColorPickCallback(HomeAdapter adapter, String key, String originalColor) {
        this.adapter = adapter;
        this.key = key;
        this.originalColor = originalColor;
    }

    // Called with the picked colour; the palette's own callback overrides this.
    public void onColorPicked(int selectedColor) {
    }
}
