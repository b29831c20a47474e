/*
 * Log tag shared by logging; the tests read logs back under it.
 */
package unnamed;

public final class LogConstants {
    public static final String TAG = "unnamed";
}
