/*
 * Plain mutable data model of a bid request: an id, extension data, app info, a list of
 * impressions and device details. Each part is a nested public static class with public fields and
 * no validation or defaults, so unset references are null, ints 0 and booleans false.
 */
package unnamed;

import java.util.List;

public final class BidRequest {
    public String id;
    public BidExt ext;
    public AppInfo app;
    /**
     * Nothing here creates the list, so it stays null until assigned.
     */
    public List<Impression> imps;
    public BidDevice device;

    public static class BidExt {
        public String buyerId;
        public boolean wxInstalled;
        public String opensdkVersion;
        public String sdkInfo;
    }

    public static class AppInfo {
        public String id;
        public String bundle;
        public String name;
    }

    public static class Impression {
        public String id;
        public String currency;
        public ImpressionFormat format;
        public String placementId;

        public static class ImpressionFormat {
            public int height;
            public int width;
        }
    }

    /**
     * Groups connection, screen, identifier, locale and hardware fields plus nested extension and
     * geo parts, none of which is filled in here.
     */
    public static class BidDevice {
        public int connectionType;
        public String rawIfa;
        public String ifa;
        public String ua;
        public int screenWidth;
        public int screenHeight;
        public String sessionId;
        public DeviceExtInfo ext;
        public GeoInfo geo;
        public String make;
        public String model;
        public String os;
        public String osVersion;
        public String deviceType;
        public String language;

        public static class DeviceExtInfo {
            public String oaid;
            public String androidId;
        }

        public static class GeoInfo {
            public String country;
        }
    }
}
