/*
 * Writes each message through android.util.Log at its given level, substituting "NO_TAG" for a
 * null tag.
 */
package logging;

import android.util.Log;

/**
 * Basic writer that delegates to android.util.Log.
 */
public class AndroidLogWriter implements LogWriter {
  @Override
  public void write(int level, String tag, String message) {
    Preconditions.checkNotNull(message);
    Log.println(level, tag == null ? "NO_TAG" : tag, message);
  }
}
