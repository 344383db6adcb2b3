/*
 * Cuts a string of 40 or more chars down to the 32 chars at positions 4 through 35, so a 40-char
 * hex digest loses four chars at each end. Shorter strings are returned unchanged.
 */
package com.free.ads.text;

public class StringTruncator {
    public static String truncate(String input) {
        if (input.length() < 40) return input;
        return input.substring(4, 36);
    }
}
