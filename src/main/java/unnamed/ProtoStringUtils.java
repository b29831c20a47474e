/*
 * Turns null into an empty string; any other value is returned unchanged.
 */
package unnamed;

public final class ProtoStringUtils {
    public static String wrap(String value) {
        return value == null ? "" : value;
    }
}
