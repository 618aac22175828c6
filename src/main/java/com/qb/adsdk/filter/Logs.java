/*
 * Builds loggers that write to the Android log only when the tag is loggable at DEBUG level. Each
 * message is prefixed with the thread id and the calling class and method, found by walking the
 * stack past the configured logging class. newLogger sets the tag and, when given, the class whose
 * frames should be skipped.
 */
package com.qb.adsdk.filter;

public class Logs {

    private Logs() {
    }

    /**
     * Default class to skip when searching the stack for the caller.
     */
    private static final String CLASS_NAME = Logs.LoggerImpl.class
            .getName();

    public static Logs.Logger newLogger(String tag) {
        return newLogger(tag, null);
    }

    /**
     * A null or empty logClassName keeps the default, so frames of LoggerImpl itself are skipped.
     */
    public static Logs.Logger newLogger(String tag, String logClassName) {
        LoggerImpl logger = new LoggerImpl();
        logger.setTag(tag);
        logger.setClassName(logClassName);
        return logger;
    }

    public static interface Logger {

        void setClassName(String logClassName);

        void setTag(String tag);

        boolean isDebug();

        void d(String message, Object... args);

        void w(String message, Object... args);

        void e(String message, Object... args);

        void e(Throwable tr, String message, Object... args);

    }

    public static final class LoggerImpl implements Logs.Logger {
        private String className = Logs.CLASS_NAME;
        private String tag = "Logs";
        /**
         * The debug flag is read once per tag, so a later change to the system log level is not
         * seen until setTag runs again.
         */
        private boolean debug = android.util.Log.isLoggable(tag, android.util.Log.DEBUG);

        @Override
        public void setTag(String tag) {
            this.tag = tag;
            debug = android.util.Log.isLoggable(this.tag, android.util.Log.DEBUG);
        }

        @Override
        public void setClassName(String logClassName) {
            // Wrappers such as QBAdLog pass their own class name here so their frames are skipped
            // and the real caller is shown.
            if (!Strings.isEmpty(logClassName)) {
                className = logClassName;
            }
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        /**
         * Debug messages go out at info level; this and every other method is silent when debug is
         * false, errors included.
         */
        public void d(String message, Object... args) {
            if (!debug) {
                return;
            }
            android.util.Log.i(tag, buildMessage(message, args));
        }

        public void w(String message, Object... args) {
            if (!debug) {
                return;
            }
            android.util.Log.w(tag, buildMessage(message, args));
        }

        public void e(String message, Object... args) {
            if (!debug) {
                return;
            }
            android.util.Log.e(tag, buildMessage(message, args));
        }

        public void e(Throwable tr, String message, Object... args) {
            if (!debug) {
                return;
            }
            android.util.Log.e(tag, buildMessage(message, args), tr);
        }

        private String buildMessage(String format, Object... args) {
            String msg = format;
            // Formatting only happens when arguments are present, so a message with no arguments
            // is logged as given.
            if (!Strings.isEmpty(args)) {
                msg = Strings.format(format, args);
            }
            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            String caller = "<unknown>";
            // Walk up the stack looking for the first caller outside of the logging class.
            // It will be at least two frames up, so start there.
            for (int i = 2; i < trace.length; i++) {
                // Frame 0 is buildMessage and frame 1 the log method; through QBAdLog, frame 2 is
                // QBAdLog.d and is skipped, so frame 3 becomes the caller.
                String name = trace[i].getClassName();
                if (!name.equals(className)) {
                    // Strips the package and outer classes: a frame in a.b.Outer$Inner.run is
                    // shown as Inner.run.
                    String substr = name.substring(name.lastIndexOf('.') + 1);
                    substr = substr.substring(substr.lastIndexOf('$') + 1);
                    caller = substr + "." + trace[i].getMethodName();
                    break;
                }
            }
            // Result looks like "[12] Caller.method: message".
            return new StringBuilder()
                    .append("[")
                    .append(Thread.currentThread().getId())
                    .append("] ")
                    .append(caller)
                    .append(": ")
                    .append(msg)
                    .toString();
        }
    }

}
