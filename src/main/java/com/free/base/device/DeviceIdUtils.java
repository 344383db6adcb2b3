/*
 * Reads ANDROID_ID, hashes its UTF-8 bytes and hex-encodes the digest; a null id and every
 * exception both end in "", so the result cannot tell them apart.
 */
package com.free.base.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Device id: MD5 of the ANDROID_ID as 32 upper-case hex characters ("" when it cannot be read).
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two digits, and a negative byte such as -1 prints as FF
                // because %X formats a Byte as its unsigned value.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
