/*
 * Formats a count of seconds as mm:ss below one hour and as hh:mm:ss from one hour on, padding
 * each field to two digits.
 */
package com.free.base.misc;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    public static String formatDuration(long duration) {
        String formatted;
        // Example: 3725 gives 01:02:05 and 125 gives 02:05. Hours wrap modulo 99, so 100 hours
        // shows as 01.
        if (duration >= 3600) {
            formatted = String.format(Locale.US, "%02d:%02d:%02d",
                    TimeUnit.SECONDS.toHours(duration) % 99,
                    TimeUnit.SECONDS.toMinutes(duration) % TimeUnit.HOURS
                            .toMinutes(1), duration % TimeUnit.MINUTES
                            .toSeconds(1));
        } else {
            formatted = String.format(Locale.US, "%02d:%02d", TimeUnit.SECONDS
                            .toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                    duration % TimeUnit.MINUTES.toSeconds(1));
        }
        return formatted;
    }

}
