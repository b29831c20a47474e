/*
 * Supplies device identifiers: a random identifier kept in the SDK settings, the JVM's http.agent
 * property, and the oaid given at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdProvider {
    private static final String KEY_IFA = "ifa";

    private final String oaid;

    public DeviceIdProvider(String oaid) {
        this.oaid = oaid;
    }

    public static String getIfa(Context context) {
        SharedPreferences settings = SdkConfigManager.getSettings(context);
        String ifa = settings.getString(KEY_IFA, null);
        // The first call generates a UUID and stores it with apply, which writes to disk
        // asynchronously. Later calls return the stored value, which survives restarts.
        if (ifa == null) {
            ifa = UuidGenerator.generate();
            settings.edit().putString(KEY_IFA, ifa).apply();
        }
        return ifa;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public String getOaid() {
        return oaid;
    }
}
