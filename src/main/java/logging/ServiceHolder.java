/*
 * One eagerly created instance holds a single AndroidLogWriter, and every getLogger call returns
 * that same writer. DefaultLogBackend writes through it while no sink is set.
 */
package logging;

/**
 * Holds the shared LogWriter (android.util.Log).
 */
public final class ServiceHolder {

    private static final ServiceHolder INSTANCE = new ServiceHolder();

    private final LogWriter logger = new AndroidLogWriter();

    private ServiceHolder() {
    }

    public static ServiceHolder getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogger() {
        return logger;
    }
}
