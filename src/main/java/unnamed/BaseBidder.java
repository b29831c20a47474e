/*
 * Reads the bid endpoint from the SDK settings once, at construction. An unset key yields an empty
 * URL, and later changes are not seen.
 */
package unnamed;

import android.content.Context;

public abstract class BaseBidder {
    protected final String bidUrl;

    public BaseBidder(Context context) {
        bidUrl = SdkConfigManager.getSettings(context).getString(SdkConfigManager.KEY_BID_URL, "");
    }

    public abstract String getChannelName();
}
