// Stand-in for the OpenVPN engine: one log line (a string resource or plain text) with time and level.
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final long mLogtime = System.currentTimeMillis();
    private final int mVerbosityLevel;
    private final int mResId;
    private final String mMessage;

    public LogItem(int verbosityLevel, int resId, String message) {
        mVerbosityLevel = verbosityLevel;
        mResId = resId;
        mMessage = message;
    }

    public long getLogtime() {
        return mLogtime;
    }

    public int getVerbosityLevel() {
        return mVerbosityLevel;
    }

    public String getString(Context context) {
        if (mResId != 0) {
            return context != null ? context.getString(mResId) : "resource " + mResId;
        }
        return mMessage;
    }
}
