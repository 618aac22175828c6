/*
 * Static logging entry points for the SDK, all forwarding to one shared logger tagged "QBAd" that
 * skips its own frames when naming the caller.
 */
package com.qb.adsdk.filter;

public class QBAdLog {

    /**
     * Public and non-final, so the shared logger can be replaced at runtime.
     */
    public static Logs.Logger log = Logs.newLogger("QBAd", QBAdLog.class.getName());

    public static boolean isDebug() {
        return log.isDebug();
    }

    public static void d(String message, Object... args) {
        log.d(message, args);
    }

    public static void w(String message, Object... args) {
        log.e(message, args);
    }

    public static void e(String message, Object... args) {
        log.e(message, args);
    }

    public static void e(Throwable tr, String message, Object... args) {
        log.e(tr, message, args);
    }

}
