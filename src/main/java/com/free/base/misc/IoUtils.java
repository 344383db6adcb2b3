package com.free.base.misc;

import java.io.Closeable;

/**
 * Closes streams and readers, ignoring null and any error on close.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catching Exception also swallows runtime exceptions thrown by close.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
