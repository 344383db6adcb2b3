package logging;

/**
 * A sink for log messages.
 */
public interface LogSink {


    /**
     * Delivers one message. Whether it should be written at all is decided separately by
     * isEnabled.
     */
    void write(int level, String tag, String message);

    boolean isEnabled(int level, String tag);

}
