package logging;

/**
 * Writes one log line.
 */
public interface LogWriter {

    /**
     * level is an android.util.Log priority, such as Log.DEBUG or Log.ERROR.
     */
    void write(int level, String tag, String message);
}
