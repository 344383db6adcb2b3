/*
 * Contract behind Log2: accepts a sink, then logs objects, messages, formatted text and
 * throwables.
 */
package logging;

public interface LogBackend {

    void setSink(LogSink sink);

    void logObject(Object obj);

    void logMessage(String message);

    void error(String format, Object... params);

    void logThrowable(Throwable throwable, String format, Object... params);

    void debug(String format, Object... params);
}
