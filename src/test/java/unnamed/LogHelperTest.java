/*
 * Robolectric tests that read LogHelper's output back through ShadowLog, filtered by
 * LogConstants.TAG. reset restores both static switches after each test, since loggingEnabled and
 * the debug flag would otherwise carry over into later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {
    @After
    public void reset() {
        LogHelper.loggingEnabled = true;
        LogHelper.setDebugEnabled(false);
    }

    @Test
    public void eachLevelLogsUnderTheTagAtItsPriorityFormattingOnlyWithArgs() {
        LogHelper.logError("error %d", 1);
        LogHelper.logWarning("warning %s", "two");
        // Called without arguments, so the message is logged unformatted and the lone % raises no
        // format error.
        LogHelper.logInfo("info 100%");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogConstants.TAG);
        // Exactly three entries, in call order, each at its own priority.
        assertEquals(3, logs.size());
        assertLog(Log.ERROR, "error 1", logs.get(0));
        assertLog(Log.WARN, "warning two", logs.get(1));
        assertLog(Log.INFO, "info 100%", logs.get(2));
    }

    @Test
    public void debugLogsOnlyWhileEnabled() {
        // Logged before debug is enabled, so it must not appear; only the second call counts.
        LogHelper.logDebug("hidden");
        LogHelper.setDebugEnabled(true);
        LogHelper.logDebug("shown %d", 3);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogConstants.TAG);
        assertEquals(1, logs.size());
        assertLog(Log.DEBUG, "shown 3", logs.get(0));
    }

    @Test
    public void exceptionLogsItsMessageAndStackTrace() {
        LogHelper.logException(new IllegalStateException("broken"));

        ShadowLog.LogItem log = ShadowLog.getLogsForTag(LogConstants.TAG).get(0);
        assertEquals(Log.ERROR, log.type);
        // The message is the exception's message, then a newline, then the stack trace. The
        // trace's first line is the exception's toString, and a later frame names this test
        // method.
        assertTrue(log.msg, log.msg.startsWith("broken\njava.lang.IllegalStateException: broken"));
        assertTrue(log.msg, log.msg.contains("at unnamed.LogHelperTest.exceptionLogsItsMessageAndStackTrace"));
    }

    @Test
    public void nothingIsLoggedWhileLoggingIsDisabled() {
        LogHelper.loggingEnabled = false;
        // Turning debug on does not override logging being off. Nothing is written: not the error,
        // the debug line or the exception.
        LogHelper.setDebugEnabled(true);
        LogHelper.logError("error");
        LogHelper.logDebug("debug");
        LogHelper.logException(new IllegalStateException("broken"));

        assertTrue(ShadowLog.getLogsForTag(LogConstants.TAG).isEmpty());
    }

    private static void assertLog(int priority, String message, ShadowLog.LogItem log) {
        assertEquals(priority, log.type);
        assertEquals(message, log.msg);
    }
}
