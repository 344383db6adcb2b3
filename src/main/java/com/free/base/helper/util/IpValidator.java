package com.free.base.helper.util;

import com.blankj.utilcode.util.RegexUtils;

/**
 * IPv4 address check; hands on to blankj RegexUtils.
 */
public final class IpValidator {

    private IpValidator() {
    }

    public static boolean isIp(String text) {
        // Accepts IPv4 dotted form only; IPv6 text does not match.
        return RegexUtils.isIP(text);
    }
}
