/*
 * Process-wide holder that init fills with the application context and a DeviceIdProvider built
 * from the given oaid; both getters return null until init runs.
 */
package unnamed;

import android.content.Context;

public final class AppContextHolder {
    private static final int SDK_VERSION = 30500;

    private static Context context;
    private static DeviceIdProvider deviceIdProvider;

    public static void init(Context appContext, String oaid) {
        // Keeps the application-wide context rather than the caller's, whatever kind of Context
        // was passed.
        context = appContext.getApplicationContext();
        deviceIdProvider = new DeviceIdProvider(oaid);
    }

    public static Context getContext() {
        return context;
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    public static DeviceIdProvider getDeviceIdProvider() {
        return deviceIdProvider;
    }
}
