/*
 * Builds server-to-server bid requests for a GDT ad placement and hands the resulting
 * GDTS2SBiddingBean.Resp to a BidCallback. requestBid picks one of two transports. One is a JSON
 * POST through Volley, where a BidRequest object is filled, serialized with fastjson, and the JSON
 * reply is copied field by field into the protobuf response. The other is a protobuf request built
 * and executed through ProtoRequest against bidUrl. Both paths gather the same inputs from shared
 * helpers: app name and package, screen size, connection type, device identifiers, whether the
 * WECHAT_PACKAGE_NAME package is installed, and a version string read by reflection. Outcomes
 * reach the caller through the callback's onSuccess or onFail, and one instance is shared through
 * a holder-class singleton.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.googlecode.protobuf.format.JsonFormat;
import com.qq.e.comm.managers.GDTAdSdk;
import com.xiang.yun.component.beans.pb.GDTS2SBiddingBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BidManager extends BaseBidder {
    /**
     * Package whose presence isWxInstalled reports; both request formats carry that flag in their
     * extension object.
     */
    public static final String WECHAT_PACKAGE_NAME = StringDecoder.decode("");
    /**
     * Name of the static field that getOpenSdkVersion reads by reflection from the class named by
     * VERSION_CLASS_NAME.
     */
    public static final String VERSION_FIELD_NAME = StringDecoder.decode("");
    public static final String VERSION_CLASS_NAME = StringDecoder.decode("");

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first initialized, so the
     * BidManager is built lazily on the first getInstance call, and class initialization
     * guarantees that happens once even across threads.
     */
    public static class SingletonHolder {
        public static final BidManager INSTANCE = new BidManager();

        public static BidManager getInstance() {
            long methodStartTime = System.currentTimeMillis();

            try {
                return INSTANCE;

            } finally {
                long duration = System.currentTimeMillis() - methodStartTime;
                if (duration > 1733126497773L) {
                    String durationMessage = StringDecoder.decode("");
                    System.out.println(duration + durationMessage);
                }
            }
        }
    }

    /**
     * Passes the application context from AppContextHolder to BaseBidder, so that context must
     * already be available when getInstance is first called. The constructor is public, so code
     * can still create instances outside the singleton.
     */
    public BidManager() {
        super(AppContextHolder.getContext());
    }

    /**
     * Returns the shared instance by triggering SingletonHolder's initialization on first use.
     */
    public static BidManager getInstance() {
        long methodStartTime = System.currentTimeMillis();

        try {
            return SingletonHolder.getInstance();

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * Chooses a transport and returns; the outcome is reported on bidCallback. With
     * AppContextHolder.getSdkVersion() at 30500 or above, a remote feature flag selects HTTP when
     * enabled and protobuf otherwise; below that, isBidViaProtoEnabled() returning true selects
     * the HTTP path. The HTTP path sends userCookies as the session id while the protobuf path
     * sends userTags, so the session value depends on the route taken.
     */
    public void requestBid(String appId, String posId, String buyerId, String userCookies, String userTags, BidCallback<GDTS2SBiddingBean.Resp> bidCallback) {
        long methodStartTime = System.currentTimeMillis();

        try {
            // For example, a version of 30499 never consults the feature flag; only
            // isBidViaProtoEnabled decides.
            if (AppContextHolder.getSdkVersion() >= 30500) {
                if (SdkConfigManager.getInstance().isFeatureEnabled(StringDecoder.decode(""))) {
                    this.requestBidViaHttp(appId, posId, buyerId, userCookies, bidCallback);

                } else {
                    this.requestBidViaProto(appId, posId, buyerId, userTags, bidCallback);
                }

            } else if (SdkConfigManager.getInstance().isBidViaProtoEnabled()) {
                this.requestBidViaHttp(appId, posId, buyerId, userCookies, bidCallback);

            } else {
                this.requestBidViaProto(appId, posId, buyerId, userTags, bidCallback);
            }

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * This bidder reports no channel name.
     */
    @Override
    public String getChannelName() {
        long methodStartTime = System.currentTimeMillis();

        try {
            return null;

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * 支援 http 方式请求竞价
     */
    public final void requestBidViaHttp(String appId, String posId, String buyerId, String userCookies, BidCallback<GDTS2SBiddingBean.Resp> bidCallback) {
        long methodStartTime = System.currentTimeMillis();

        try {
            // Each call gets a fresh UUID for the request and another for its single impression.
            BidRequest bidRequest = new BidRequest();
            bidRequest.id = UuidGenerator.generate();

            BidRequest.BidExt ext = new BidRequest.BidExt();
            ext.buyerId = buyerId;
            ext.wxInstalled = isWxInstalled();
            ext.opensdkVersion = getOpenSdkVersion();
            // Exceptions thrown while gathering these values, before the inner try below,
            // propagate to the caller instead of reaching bidCallback.onFail.
            ext.sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(posId);

            // app
            BidRequest.AppInfo app = new BidRequest.AppInfo();
            app.id = appId;
            app.bundle = AppUtils.getAppPackageName();
            app.name = getAppName(AppContextHolder.getContext());

            // impression
            BidRequest.Impression imp = new BidRequest.Impression();
            imp.id = UuidGenerator.generate();
            imp.currency = StringDecoder.decode("");
            BidRequest.Impression.ImpressionFormat impFormat = new BidRequest.Impression.ImpressionFormat();
            // The impression uses the app-area height, while device.screenHeight below uses the
            // full screen height; both use the app-area width.
            impFormat.height = ScreenUtils.getAppScreenHeight();
            impFormat.width = ScreenUtils.getAppScreenWidth();
            imp.format = impFormat;
            imp.placementId = posId;

            List<BidRequest.Impression> imps = new ArrayList<>();
            imps.add(imp);

            // device
            BidRequest.BidDevice device = new BidRequest.BidDevice();
            device.connectionType = getConnectionType();
            // rawIfa keeps the identifier as read, and ifa holds its HashUtils hash.
            device.rawIfa = DeviceIdProvider.getIfa(AppContextHolder.getContext());
            device.ifa = HashUtils.hash(device.rawIfa);
            device.ua = DeviceIdProvider.getUserAgent();
            device.screenWidth = ScreenUtils.getAppScreenWidth();
            device.screenHeight = ScreenUtils.getScreenHeight();
            // On this path the caller's userCookies fills the session id.
            device.sessionId = userCookies;
            BidRequest.BidDevice.DeviceExtInfo deviceExt = new BidRequest.BidDevice.DeviceExtInfo();
            deviceExt.oaid = AppContextHolder.getDeviceIdProvider().getOaid();
            deviceExt.androidId = AndroidIdUtils.getAndroidId(AppContextHolder.getContext());
            device.ext = deviceExt;
            BidRequest.BidDevice.GeoInfo geo = new BidRequest.BidDevice.GeoInfo();
            geo.country = StringDecoder.decode("");
            device.geo = geo;
            device.make = Build.MANUFACTURER;
            device.model = Build.MODEL;
            device.os = StringDecoder.decode("");
            device.osVersion = Build.VERSION.RELEASE;
            device.deviceType = StringDecoder.decode("");
            device.language = StringDecoder.decode("");

            bidRequest.ext = ext;
            bidRequest.app = app;
            bidRequest.imps = imps;
            bidRequest.device = device;

            String url = StringDecoder.decode("");

            try {
                // fastjson renders the BidRequest as a string that org.json re-parses, because
                // JsonObjectRequest takes a JSONObject body; a JSONException here goes to the
                // catch below and fails the callback before this method returns.
                JSONObject requestJson = new JSONObject(JSON.toJSONString(bidRequest));

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                        resp -> {
                            long successStartTime = System.currentTimeMillis();

                            try {
                                // Missing string fields become empty strings through the optString
                                // defaults, so an empty JSON object still yields a Resp with no
                                // seat bids.
                                GDTS2SBiddingBean.Resp.Builder respBuilder = GDTS2SBiddingBean.Resp.newBuilder()
                                        .setId(resp.optString(StringDecoder.decode(""), ""))
                                        .setBidid(resp.optString(StringDecoder.decode(""), ""))
                                        .setCur(resp.optString(StringDecoder.decode(""), ""))
                                        .setToken(resp.optString(StringDecoder.decode(""), ""))
                                        .setNbr(resp.optString(StringDecoder.decode(""), ""));

                                // A null or empty seat list leaves the response without seat bids,
                                // and entries that are not objects are skipped because
                                // optJSONObject returns null for them.
                                JSONArray seatBids = resp.optJSONArray(StringDecoder.decode(""));
                                if (seatBids != null && seatBids.length() > 0) {
                                    for (int i = 0; i < seatBids.length(); i++) {
                                        JSONObject seatBid = seatBids.optJSONObject(i);

                                        if (seatBid != null) {
                                            GDTS2SBiddingBean.SeatBid.Builder seatBidBuilder = GDTS2SBiddingBean.SeatBid.newBuilder()
                                                    .setSeat(seatBid.optString(StringDecoder.decode(""), ""));

                                            // A seat with no bids array is still added, carrying
                                            // only its seat name.
                                            JSONArray bids = seatBid.optJSONArray(StringDecoder.decode(""));
                                            if (bids != null && bids.length() > 0) {
                                                for (int j = 0; j < bids.length(); j++) {
                                                    JSONObject bid = bids.optJSONObject(j);

                                                    if (bid != null) {
                                                        // Price is read as a string and parsed with
                                                        // Double.parseDouble, so a non-numeric value throws
                                                        // NumberFormatException, and the catch turns the
                                                        // whole response into onFail. Missing height and
                                                        // width fall back to the sizes sent in the request;
                                                        // for example, a bid without a width reports
                                                        // bidRequest.device.screenWidth.
                                                        GDTS2SBiddingBean.Bid.Builder bidBuilder = GDTS2SBiddingBean.Bid.newBuilder()
                                                                .setPrice(Double.parseDouble(bid.optString(StringDecoder.decode(""), StringDecoder.decode(""))))
                                                                .setLurl(bid.optString(StringDecoder.decode(""), ""))
                                                                .setNurl(bid.optString(StringDecoder.decode(""), ""))
                                                                .setId(bid.optString(StringDecoder.decode(""), ""))
                                                                .setImpid(bid.optString(StringDecoder.decode(""), ""))
                                                                .setCid(bid.optString(StringDecoder.decode(""), ""))
                                                                .setCrid(bid.optString(StringDecoder.decode(""), ""))
                                                                .setBundle(bid.optString(StringDecoder.decode(""), ""))
                                                                .setH(bid.optInt(StringDecoder.decode(""), bidRequest.device.screenHeight))
                                                                .setW(bid.optInt(StringDecoder.decode(""), bidRequest.device.screenWidth));

                                                        seatBidBuilder.addBid(bidBuilder.build());
                                                    }
                                                }
                                            }

                                            respBuilder.addSeatbid(seatBidBuilder.build());
                                        }
                                    }
                                }

                                // onSuccess runs inside the try, so an exception thrown by the
                                // callback itself is caught and then also reported through onFail.
                                bidCallback.onSuccess(respBuilder.build());

                            } catch (Exception e) {
                                bidCallback.onFail(e.getMessage());
                            }

                            long durationSuccess = System.currentTimeMillis() - successStartTime;
                            if (durationSuccess > 1733126497774L) {
                                String durationMessage = StringDecoder.decode("");
                                System.out.println(durationSuccess + durationMessage);
                            }
                        },
                        error -> {
                            long errorStartTime = System.currentTimeMillis();

                            try {
                                // Fallback message used when Volley passes a null error.
                                String errorMessage = StringDecoder.decode("");
                                if (error != null) {
                                    errorMessage = error.getMessage();
                                }

                                bidCallback.onFail(errorMessage);

                            } finally {
                                long durationError = System.currentTimeMillis() - errorStartTime;
                                if (durationError > 1733126497774L) {
                                    String durationMessage = StringDecoder.decode("");
                                    System.out.println(durationError + durationMessage);
                                }
                            }
                        });


                // Adding to the queue only schedules the request; the listeners above report the
                // result when Volley delivers it.
                VolleyQueueHelper.getRequestQueue(AppContextHolder.getContext()).add(jsonObjectRequest);

            } catch (Exception e) {
                // Covers failures in JSON conversion and request setup, reported synchronously to
                // the callback.
                bidCallback.onFail(e.getMessage());
            }

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * 支援 proto 方式请求竞价
     */
    public final void requestBidViaProto(String appId, String posId, String buyerId, String userTags, BidCallback<GDTS2SBiddingBean.Resp> bidCallback) {
        long methodStartTime = System.currentTimeMillis();

        try {
            // Sampled once so the device object gets a single network reading.
            final int connectionType = this.getConnectionType();

            // Caller-supplied and device strings go through ProtoStringUtils.wrap before the
            // protobuf setters, while the decoded constants are set directly.
            GDTS2SBiddingBean.Ext ext = GDTS2SBiddingBean.Ext.newBuilder()
                    .setBuyerId(ProtoStringUtils.wrap(buyerId))
                    .setWxInstalled(isWxInstalled())
                    .setOpensdkVer(getOpenSdkVersion())
                    .setSdkInfo(GDTAdSdk.getGDTAdManger().getSDKInfo(posId))
                    .build();

            GDTS2SBiddingBean.App app = GDTS2SBiddingBean.App.newBuilder()
                    .setId(ProtoStringUtils.wrap(appId))
                    .setBundle(ProtoStringUtils.wrap(AppUtils.getAppPackageName()))
                    .setName(ProtoStringUtils.wrap(this.getAppName(AppContextHolder.getContext())))
                    .build();

            // The placement size is sent as a video object with the app-area dimensions, and the
            // decoded currency is set as the bid floor currency.
            GDTS2SBiddingBean.Imp imp = GDTS2SBiddingBean.Imp.newBuilder()
                    .setBidfloorcur(StringDecoder.decode(""))
                    .setTagid(ProtoStringUtils.wrap(posId))
                    .setVideo(GDTS2SBiddingBean.Video.newBuilder()
                            .setH(ScreenUtils.getAppScreenHeight())
                            .setW(ScreenUtils.getAppScreenWidth())
                            .build()
                    ).build();

            // Height is the full screen height and width the app-area width, matching the HTTP
            // path's device fields.
            GDTS2SBiddingBean.Device device = GDTS2SBiddingBean.Device.newBuilder()
                    .setUa(ProtoStringUtils.wrap(DeviceIdProvider.getUserAgent()))
                    .setH(ScreenUtils.getScreenHeight())
                    .setW(ScreenUtils.getAppScreenWidth())
                    .setConnectiontype(connectionType)
                    .setIfa(ProtoStringUtils.wrap(DeviceIdProvider.getIfa(AppContextHolder.getContext())))
                    .setMake(ProtoStringUtils.wrap(Build.MANUFACTURER))
                    .setModel(ProtoStringUtils.wrap(Build.MODEL))
                    .setOsv(ProtoStringUtils.wrap(Build.VERSION.RELEASE))
                    .setOs(StringDecoder.decode(""))
                    .setDevicetype(StringDecoder.decode(""))
                    .setLanguage(StringDecoder.decode(""))
                    .setGeo(GDTS2SBiddingBean.Geo.newBuilder().setCountry(StringDecoder.decode("")).build())
                    .setExt(GDTS2SBiddingBean.DeviceExt.newBuilder()
                            .setOaid(ProtoStringUtils.wrap(AppContextHolder.getDeviceIdProvider().getOaid()))
                            .setAndroidId(ProtoStringUtils.wrap(AndroidIdUtils.getAndroidId(AppContextHolder.getContext())))
                            .build())
                    .build();

            // Targets the bidUrl field with Resp's default instance as the response prototype, one
            // impression and userTags as session id; the header pair and setRetries(1) are applied
            // before build().
            ProtoRequest<GDTS2SBiddingBean.Resp> rtbRequest = ProtoRequest.of(bidUrl, GDTS2SBiddingBean.Resp.getDefaultInstance())
                    .withRequest(GDTS2SBiddingBean.Req.newBuilder()
                            .setExt(ext)
                            .setApp(app)
                            .addImp(imp)
                            .setSessionId(ProtoStringUtils.wrap(userTags))
                            .setDevice(device)
                            .build())
                    .withHeaders(AndroidIdUtils.buildHeaders(AndroidIdUtils.getHeaderMap(),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")))
                    .setRetries(1)
                    .onSuccess(resp -> {
                        long successStartTime = System.currentTimeMillis();

                        try {

                            if (LogHelper.debugEnabled) {
                                String logTag = StringDecoder.decode("");
                                String logInfo = StringDecoder.decode("") + JsonFormat.printToString(resp);
                            }

                            // The protobuf response goes to the caller as received, unlike the
                            // HTTP path, which rebuilds it from JSON.
                            bidCallback.onSuccess(resp);

                        } finally {
                            long durationSuccess = System.currentTimeMillis() - successStartTime;
                            if (durationSuccess > 1733126497774L) {
                                String durationMessage = StringDecoder.decode("");
                                System.out.println(durationSuccess + durationMessage);
                            }
                        }

                    })
                    .onError(error -> {
                        long errorStartTime = System.currentTimeMillis();

                        try {
                            bidCallback.onFail(error.getMessage());

                        } finally {
                            long durationError = System.currentTimeMillis() - errorStartTime;
                            if (durationError > 1733126497774L) {
                                String durationMessage = StringDecoder.decode("");
                                System.out.println(durationError + durationMessage);
                            }
                        }

                    })
                    .build();

            // The onSuccess and onError handlers registered above report the outcome of this call.
            rtbRequest.execute();

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }


    /**
     * Reads a static field by reflection and returns it as a String. Any Throwable, for example an
     * absent class, a missing field or a value that is not a String, is swallowed and leaves the
     * empty default; a null field value also yields an empty string.
     */
    public static String getOpenSdkVersion() {
        long methodStartTime = System.currentTimeMillis();

        try {
            String sVersion = "";
            try {
                Class<?> aClass = Class.forName(VERSION_CLASS_NAME);
                Field field = aClass.getDeclaredField(VERSION_FIELD_NAME);
                field.setAccessible(true);
                Object opensdkVersion = field.get(aClass);

                if (opensdkVersion != null) {
                    sVersion = (String) opensdkVersion;
                }

            } catch (Throwable e) {
                // 忽略异常
            }

            return sVersion;

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * True only when the package named by WECHAT_PACKAGE_NAME resolves through PackageManager.
     */
    public static boolean isWxInstalled() {
        long methodStartTime = System.currentTimeMillis();

        try {
            return isPackageInstalled(WECHAT_PACKAGE_NAME);

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * Null or empty names return false without a lookup. getPackageInfo throws
     * NameNotFoundException for an absent package, which the catch maps to false; the GET_GIDS
     * result is used only for its null check.
     */
    public static boolean isPackageInstalled(String packageName) {
        long methodStartTime = System.currentTimeMillis();

        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            PackageInfo packageInfo;

            try {
                packageInfo = AppContextHolder.getContext().getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_GIDS);

            } catch (Throwable e) {
                return false;
            }

            return packageInfo != null;

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * 联网状态，0=未知，1=以太网，2=WIFI，4=2G，5=3G，6=4G
     */
    public final int getConnectionType() {
        long methodStartTime = System.currentTimeMillis();

        try {
            // Starts at 0 so every unmatched type, such as 5G, no network or unknown, and any
            // exception report unknown. Value 3 is never produced; for example NETWORK_3G gives 5
            // and NETWORK_WIFI gives 2.
            int conn = 0;
            try {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

                if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
                    conn = 1;

                } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    conn = 2;

                } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
                    conn = 4;

                } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
                    conn = 5;

                } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
                    conn = 6;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return conn;

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }

    /**
     * Tries AppUtils.getAppName first and falls back to the application label from ctx's
     * PackageManager only when that result is empty. Exceptions in either step are swallowed, so
     * the method returns an empty string when both fail.
     */
    public final String getAppName(Context ctx) {
        long methodStartTime = System.currentTimeMillis();

        try {
            String appName = "";
            try {
                appName = AppUtils.getAppName();
            } catch (Exception e) {
            }
            try {
                if (TextUtils.isEmpty(appName)) {
                    appName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
                }
            } catch (Exception e) {
            }
            return appName;

        } finally {
            long duration = System.currentTimeMillis() - methodStartTime;
            if (duration > 1733126497774L) {
                String durationMessage = StringDecoder.decode("");
                System.out.println(duration + durationMessage);
            }
        }
    }
}
