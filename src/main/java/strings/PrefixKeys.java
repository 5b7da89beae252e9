package strings;

/**
 * Builds the favourite and colour keys of the home cards: a one-character kind prefix ("@"
 * district, "#" market yard) followed by the name.
 */
public final class PrefixKeys {

    private PrefixKeys() {
    }

    public static String prefix(String prefix, String name) {
        // The prefix keeps same-named kinds apart: "@Surat" is a district and "#Surat" is a yard.
        return prefix + name;
    }
}
