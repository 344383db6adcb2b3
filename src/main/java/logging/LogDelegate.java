package logging;

/**
 * LogSink that forwards each message to the shared LogWriter.
 */
public abstract class LogDelegate implements LogSink {

  private final LogWriter logger;

  public LogDelegate() {
    // The writer is fetched once here, so ServiceHolder must be ready before any subclass is
    // constructed.
    this.logger = ServiceHolder.getInstance().getLogger();
  }

    @Override
    public void write(int level, String tag, String message) {
        logger.write(level, tag, message);
    }
}
