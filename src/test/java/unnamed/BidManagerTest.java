/*
 * Robolectric tests of BidManager against a local StandInBidServer that is started once for the
 * whole class. Before each test, the bid URL in the SDK settings points at that server and
 * AppContextHolder is initialised with the test application, because ProtoRequest and
 * SdkConfigManager read their context from there. Result records one callback outcome. Its await
 * pumps the main looper, where Volley delivers results, until that outcome arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.xiang.yun.component.beans.pb.GDTS2SBiddingBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BidManagerTest {
    private static StandInBidServer server;

    private Context context;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StandInBidServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void handInContext() {
        context = RuntimeEnvironment.getApplication();
        // Reset before every test because some tests point the URL elsewhere.
        setBidUrl(server.getUrl());
        AppContextHolder.init(context, "test-oaid");
    }

    @After
    public void debugOff() {
        // Debug logging is a static switch, so it is turned off to keep one test's setting from
        // reaching the next.
        LogHelper.setDebugEnabled(false);
    }

    @Test
    public void bidViaProtoGetsTheServersBidForThePosition() throws InterruptedException {
        // Sends the same request with debug logging off and then on. The position id carries the
        // flag, so each run's bid can be matched to its request.
        for (boolean debug : new boolean[] {false, true}) {
            LogHelper.setDebugEnabled(debug);
            Result result = new Result();
            BidManager.getInstance().requestBid("app-1", "pos-" + debug, "buyer-1", "cookies", "tags", result);
            result.await();

            assertNull(result.failure);
            // StandInBidServer echoes each impression's tag id, video size and the app bundle, so
            // these checks show what BidManager put into the request.
            GDTS2SBiddingBean.Bid bid = result.success.getSeatbid(0).getBid(0);
            assertEquals("pos-" + debug, bid.getImpid());
            assertEquals(context.getPackageName(), bid.getBundle());
            assertEquals(ScreenUtils.getAppScreenWidth(), bid.getW());
            assertEquals(ScreenUtils.getAppScreenHeight(), bid.getH());
        }
    }

    @Test
    public void bidViaProtoFailsWithoutServerOrOnAnErrorAnswer() throws IOException, InterruptedException {
        StandInBidServer stopped = new StandInBidServer();
        stopped.stop();
        setBidUrl(stopped.getUrl());
        Result noServer = new Result();
        new BidManager().requestBid("app-1", "pos-1", "buyer-1", "cookies", "tags", noServer);
        noServer.await();
        assertNotNull(noServer.failure);

        // A path outside the server's /bid context gets a 404 from the JDK server, which
        // ProtoRequest reports as the text "HTTP 404".
        setBidUrl(server.getUrl().replace("/bid", "/none"));
        Result errorAnswer = new Result();
        new BidManager().requestBid("app-1", "pos-1", "buyer-1", "cookies", "tags", errorAnswer);
        errorAnswer.await();
        assertEquals("HTTP 404", errorAnswer.failure);
    }

    @Test
    public void bidViaHttpEndsInVolleysFailureForItsHiddenAddress() throws InterruptedException {
        SdkConfigManager.getSettings(context).edit().putBoolean(StringDecoder.decode(""), true).commit();
        Result result = new Result();
        BidManager.getInstance().requestBid("app-1", "pos-1", "buyer-1", "cookies", "tags", result);
        result.await();

        assertNull(result.success);
        // Volley reports a URL it cannot parse with a message containing "Bad URL". The failure
        // text doubles as the assertion message, so a mismatch shows what came back.
        assertTrue(result.failure, result.failure.contains("Bad URL"));
    }

    @Test
    public void packageInstalled() {
        assertTrue(BidManager.isPackageInstalled(context.getPackageName()));
        assertFalse(BidManager.isPackageInstalled("no.such.package"));
        assertFalse(BidManager.isPackageInstalled(""));
        // Robolectric's package manager knows only the test app, so the made-up name, the empty
        // name and the WeChat check all come back false.
        assertFalse(BidManager.isWxInstalled());
    }

    @Test
    public void openSdkVersionIsEmptyWhenItsClassCannotBeRead() {
        assertEquals("", BidManager.getOpenSdkVersion());
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The expected codes are 2 for an active Wi-Fi network, 6 for LTE mobile, and 0 when there
        // is no active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, BidManager.getInstance().getConnectionType());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(6, BidManager.getInstance().getConnectionType());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, BidManager.getInstance().getConnectionType());
    }

    @Test
    public void appName() {
        // Gives the test package a fixed non-localized label, so getAppName has a known value to
        // return.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.nonLocalizedLabel = "Demo App";
        assertEquals("Demo App", BidManager.getInstance().getAppName(context));
    }

    @Test
    public void channelNameIsNullAsWritten() {
        assertNull(BidManager.getInstance().getChannelName());
    }

    private void setBidUrl(String url) {
        // commit writes synchronously, so the URL is stored before the next step reads it.
        SdkConfigManager.getSettings(context).edit().putString(SdkConfigManager.KEY_BID_URL, url).commit();
    }

    private static final class Result implements BidCallback<GDTS2SBiddingBean.Resp> {
        GDTS2SBiddingBean.Resp success;
        String failure;
        /**
         * Set from callbacks that run while await idles the main looper on the test thread itself.
         */
        boolean done;

        @Override
        public void onSuccess(GDTS2SBiddingBean.Resp resp) {
            success = resp;
            done = true;
        }

        @Override
        public void onFail(String message) {
            failure = message;
            done = true;
        }

        void await() throws InterruptedException {
            // Allows up to 1000 rounds of 10 ms, about ten seconds, before the assertion below
            // fails the test.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(done);
        }
    }
}
