/*
 * Runs the library once end to end as a demonstration. With a StandInBidServer as the bid
 * endpoint, it prints the bid for one position. It then runs a three-tick FlowTimer, writes a
 * LogHelper line and applies a ResourceTransformer.
 */
package unnamed

import android.os.Looper
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.resource.SimpleResource
import com.renrilin.stepaward.base.utils.timer.FlowTimer
import com.xiang.yun.component.beans.pb.GDTS2SBiddingBean
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// The README's example: Robolectric is the host app that hands the library its Context.
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() {
        // Sends Android log output to standard out, so the LogHelper line shows up in the test
        // output.
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        val server = StandInBidServer()
        SdkConfigManager.getSettings(context).edit().putString(SdkConfigManager.KEY_BID_URL, server.url).commit()
        AppContextHolder.init(context, "example-oaid")

        // The position can be chosen with -DposId; without it, the request uses example-pos.
        val posId = System.getProperty("posId", "example-pos")
        var done = false
        BidManager.getInstance().requestBid("example-app", posId, "example-buyer", "cookies", "tags",
            object : BidCallback<GDTS2SBiddingBean.Resp> {
                override fun onSuccess(result: GDTS2SBiddingBean.Resp) {
                    println("bid for $posId:\n$result")
                    done = true
                }

                override fun onFail(message: String?) {
                    println("bid failed: $message")
                    done = true
                }
            })
        // Unlike BidManagerTest's await, this loop has no limit. It ends only when a callback has
        // fired.
        while (!done) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        server.stop()

        val timer = FlowTimer(1, 3, countingDown = true, tickDelayMillis = 200)
        timer.onTick = { println("timer tick $it") }
        timer.onFinished = { println("timer finished") }
        // The timer's job is a child of runBlocking's scope, so runBlocking waits for every tick
        // before going on.
        runBlocking { timer.start(this) }

        LogHelper.logInfo("a LogHelper line under tag %s", LogConstants.TAG)

        // The lambda ignores its Options and wraps the upper-cased string in a new resource.
        // transform's result is nullable, hence the safe call.
        val upperCase = ResourceTransformer<String, String> { resource, _ -> SimpleResource(resource.get().uppercase()) }
        println("transformed: " + upperCase.transform(SimpleResource("resource"), Options())?.get())
    }
}
