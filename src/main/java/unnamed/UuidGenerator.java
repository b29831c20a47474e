/*
 * Returns a new random (version 4) UUID in its 36-character text form.
 */
package unnamed;

import java.util.UUID;

public final class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
