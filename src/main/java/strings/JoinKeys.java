package strings;

/**
 * Builds the commodity card key: the prefix, then name and variety with no separator, for example
 * "!" + "Wheat" + "Lokwan" gives "!WheatLokwan".
 */
public final class JoinKeys {

    private JoinKeys() {
    }

    public static String join(String prefix, String name, String variety) {
        // A null part becomes "null" in the key through string concatenation.
        return prefix + name + variety;
    }
}
