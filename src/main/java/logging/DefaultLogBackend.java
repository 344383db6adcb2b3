package logging;

import android.util.Log;

/**
 * Formats messages (String.format only when arguments are given) and hands them to the sink.
 * Until a sink is set, every message goes to the shared LogWriter (android.util.Log).
 */
public class DefaultLogBackend implements LogBackend {

    private static final String TAG = "Log2";

    /**
     * print copies this into a local, so one message never sees two different sinks.
     */
    private LogSink sink;

    @Override
    public void setSink(LogSink sink) {
        this.sink = sink;
    }

    @Override
    public void logObject(Object obj) {
        // String.valueOf turns null into "null", and the object is never used as a format.
        print(Log.DEBUG, String.valueOf(obj));
    }

    @Override
    public void logMessage(String message) {
        print(Log.DEBUG, String.valueOf(message));
    }

    @Override
    public void error(String format, Object... params) {
        print(Log.ERROR, format(format, params));
    }

    @Override
    public void logThrowable(Throwable throwable, String format, Object... params) {
        // Without a throwable the current call stack is logged.
        Throwable stack = throwable != null ? throwable : new Throwable();
        print(Log.ERROR, format(format, params) + "\n" + Log.getStackTraceString(stack));
    }

    @Override
    public void debug(String format, Object... params) {
        print(Log.DEBUG, format(format, params));
    }

    /**
     * A null format gives "null". With no params the text is kept literally, "%" included. A bad
     * pattern or wrong arguments fall back to the raw format instead of throwing, so format("%d",
     * "x") returns "%d".
     */
    private static String format(String format, Object... params) {
        if (format == null) {
            return "null";
        }
        if (params == null || params.length == 0) {
            return format;
        }
        try {
            return String.format(format, params);
        } catch (Exception e) {
            return format;
        }
    }

    private void print(int level, String message) {
        LogSink current = sink;
        // Without a sink every level is written. A set sink filters by isEnabled.
        if (current == null) {
            ServiceHolder.getInstance().getLogger().write(level, TAG, message);
        } else if (current.isEnabled(level, TAG)) {
            current.write(level, TAG, message);
        }
    }
}
