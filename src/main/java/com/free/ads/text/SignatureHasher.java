/*
 * Derives a short fingerprint of the app's signing certificate. getSignatureHash takes the first
 * signature from PackageManager and SHA-1 hashes it into 40 uppercase hex characters. It then puts
 * colons between the byte pairs, SHA-1 hashes that text again, reverses the hex and trims it with
 * StringTruncator to 32 characters. If no signatures are available, it returns an empty string.
 */
package com.free.ads.text;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String getSignatureHash(Context context){
        if (getSignatures(context) == null) return "";
        // Only the first signature is used. The hex is 40 characters whenever hashing succeeds,
        // because SHA-1 yields 20 bytes.
        String sig = sha1Hex(getSignatures(context)[0].toByteArray());
        // separate every hex byte pair with ':'
        sig = sig.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
        // The colon form, for example "AB:CD:EF...", is hashed as text, reversed, then trimmed to
        // characters 4 through 35.
        return StringTruncator.truncate(StringReverser.reverse(sha1Hex(sig.getBytes())));

    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int bytesLen = bytes.length;
        if (bytesLen <= 0) {
            return "";
        }
        char[] hexBuffer = new char[bytesLen << 1];
        int index = 0;
        for (int i = 0; i < bytesLen; i++) {
            // The unsigned shift and the mask keep each index in 0 to 15 for negative bytes too,
            // so -1 (0xFF) becomes "FF".
            hexBuffer[index++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0F];
            hexBuffer[index++] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hexBuffer);
    }

    private static byte[] sha1(byte[] data) {
        // Null or empty input returns null, which toHex turns into an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Signature[] getSignatures(Context context) {
        Signature[] signature;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // GET_SIGNATURES asks the package manager to fill packageInfo.signatures; if the
            // package is not found, the result is null.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfo == null ? null : packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            signature = null;
        }
        return signature;
    }

    private static String sha1Hex(byte[] bytes) {
        return toHex(sha1(bytes));
    }

}
