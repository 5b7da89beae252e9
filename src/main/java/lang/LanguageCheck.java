package lang;

/** Text checks shared by the screens. */
public final class LanguageCheck {
    private LanguageCheck() { }

    /** True for a string with some non-blank text. */
    public static boolean isValid(String value) {
        // Null, empty and whitespace-only strings are all invalid.
        return value != null && !value.trim().isEmpty();
    }
}
