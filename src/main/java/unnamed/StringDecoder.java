package unnamed;

/**
 * Stands in for the code's string decoder: its hidden strings stay hidden, so each comes back as given.
 */
public final class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
