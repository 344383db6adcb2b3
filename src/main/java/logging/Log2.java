/*
 * Static facade that forwards every logging call to one shared LogBackend, a DefaultLogBackend
 * created when the class loads; setSink hands that backend its sink.
 */
package logging;

public final class Log2 {

    private static LogBackend backend = new DefaultLogBackend();

    private Log2() {
    }

    public static void setSink(LogSink sink) {
        Preconditions.checkNotNull(sink);
        backend.setSink(sink);
    }

    public static void logObject(Object obj) {
        backend.logObject(obj);
    }

    public static void logMessage(String message) {
        backend.logMessage(message);
    }

    public static void errorWithStack(String format, Object... params) {
        // Passes a null Throwable, so the backend's logThrowable receives only the format and its
        // parameters.
        backend.logThrowable(null, format, params);
    }

    public static void debug(String format, Object... params) {
        backend.debug(format, params);
    }


    public static void error(String format, Object... params) {
        backend.error(format, params);
    }
}
