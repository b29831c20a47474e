/*
 * Sends formatted messages and exception traces to the Android log under one shared tag, gated by
 * the volatile loggingEnabled switch. Each level helper funnels into logWithPriority, and debug
 * output additionally needs debugEnabled set.
 */
package unnamed;

import android.util.Log;

public final class LogHelper {
  public static volatile boolean debugEnabled = false;
  public static volatile boolean loggingEnabled = true;

  public static void setDebugEnabled(boolean enabled) {
    LogHelper.debugEnabled = enabled;
  }

  public static void logError(String message, Object... args) {
    logWithPriority(Log.ERROR, null, message, args);
  }

  public static void logWarning(String message, Object... args) {
    logWithPriority(Log.WARN, null, message, args);
  }

  public static void logInfo(String message, Object... args) {
    logWithPriority(Log.INFO, null, message, args);
  }

  public static void logDebug(String message, Object... args) {
    if (debugEnabled) {
      logWithPriority(Log.DEBUG, null, message, args);
    }
  }

  public static void logException(Throwable th) {
    logWithPriority(Log.ERROR, th, null);
  }

  public static void logWithPriority(int messageLogPriority, Throwable th, String message, Object... args) {
    if (!loggingEnabled) {
      return;
    }

    // Formatting runs only when arguments are passed, so a message containing a percent sign with
    // no arguments is logged literally; for example, logInfo("100%") prints unchanged.
    if (args.length > 0) {
      message = String.format(message, args);
    }

    // With a throwable but a null message, as from logException, the throwable's own message is
    // placed before the stack trace.
    if (th != null) {
      message = String.format("%1$s\n%2$s",
          message == null ? th.getMessage() : message,
          Log.getStackTraceString(th));
    }

    Log.println(messageLogPriority, LogConstants.TAG, message);
  }
}
