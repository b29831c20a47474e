/*
 * Static helpers for request metadata: reading the platform's ANDROID_ID setting and building a
 * map of HTTP headers.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AndroidIdUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        // A missing http.agent property becomes an empty header value instead of null.
        headers.put("User-Agent", ProtoStringUtils.wrap(DeviceIdProvider.getUserAgent()));
        headers.put("Sdk-Version", String.valueOf(AppContextHolder.getSdkVersion()));
        return headers;
    }

    public static Map<String, String> buildHeaders(Map<String, String> headers, String name, String value) {
        // A null or empty name leaves the map unchanged. The same map comes back, so calls can be
        // chained.
        if (!TextUtils.isEmpty(name)) {
            headers.put(name, value);
        }
        return headers;
    }
}
