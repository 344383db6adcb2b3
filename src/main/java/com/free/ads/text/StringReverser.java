/*
 * Reverses a string by swapping mirrored chars, working inward from both ends.
 */
package com.free.ads.text;

public class StringReverser {
    public static String reverse(String source) {
        // Null input becomes an empty string rather than null.
        if (source == null) {
            return "";
        }
        int srcLen = source.length();
        if (srcLen <= 1) {
            return source;
        }
        // Swapping stops at the midpoint. For "abcde", mid is 2, so index 0 swaps with 4 and 1
        // with 3, while the centre stays put.
        int mid = srcLen >> 1;
        char[] chars = source.toCharArray();
        for (int i = 0; i < mid; i++) {
            char c = chars[i];
            chars[i] = chars[srcLen - i - 1];
            chars[srcLen - i - 1] = c;
        }
        return new String(chars);
    }
}
