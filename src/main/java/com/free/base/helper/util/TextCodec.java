package com.free.base.helper.util;

/**
 * Stand-in for the project's hidden-text decoder: it does no decoding and returns its input
 * unchanged (the real decoding is not rebuilt here).
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String decode(String text) {
        return text;
    }
}
