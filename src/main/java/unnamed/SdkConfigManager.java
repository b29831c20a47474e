/*
 * Entry point to the SDK's private SharedPreferences file. That file holds the bid URL, the
 * identifier DeviceIdProvider keeps there, and boolean feature flags.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkConfigManager {
    public static final String PREFS_NAME = "sdk_config";
    public static final String KEY_BID_URL = "bid_url";
    public static final String KEY_BID_VIA_PROTO = "bid_via_proto";

    private static final SdkConfigManager INSTANCE = new SdkConfigManager();

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFeatureEnabled(String key) {
        // Reads through AppContextHolder's context, so init must run first. A flag that was never
        // written counts as off.
        return getSettings(AppContextHolder.getContext()).getBoolean(key, false);
    }

    public boolean isBidViaProtoEnabled() {
        return isFeatureEnabled(KEY_BID_VIA_PROTO);
    }
}
