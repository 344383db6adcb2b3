package com.free.base.helper.util;

/**
 * Hidden-text decoder; decode returns its input unchanged.
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String decode(String text) {
        // Identity: callers get back exactly what they pass, null included.
        return text;
    }
}
