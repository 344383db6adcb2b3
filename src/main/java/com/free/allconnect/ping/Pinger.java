/*
 * Runs one shell ping against a server's host and stores the parsed average round-trip time on the
 * server, with 1000 as the fallback when no statistics line appears. The measurement timestamp is
 * set whether or not parsing succeeds.
 */
package com.free.allconnect.ping;

import android.os.Build;
import android.text.TextUtils;

import com.free.allconnect.bean.ServerBean;

public class Pinger {

    private static String ping(String ip) {
        // On Samsung devices at API level 18 no ping runs; the returned message lacks the
        // statistics marker, so measurePing records 1000.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "samsung device not permitted";
        }

        // Quote the host so the shell treats it as a single argument
        String quotedHost = "'" + String.valueOf(ip).replace("'", "'\\''") + "'";
        // -c 1 sends a single echo request and -w 1 limits the wait to one second.
        String cmd = "ping -c 1 -w 1 " + quotedHost;
        ShellExecutor.CommandResult result = ShellExecutor.runCommand(cmd, false);
        if (result.exitCode == 0) {
            return result.output;
        } else {
            // On failure the error text is preferred, with standard output used when stderr is
            // empty or null.
            return TextUtils.isEmpty(result.errorOutput) ? result.output : result.errorOutput;
        }
    }

    public static void measurePing(ServerBean server) {
        try {
            String result = ping(server.getHost());
            if (result.contains("min/avg/max/mdev = ")) {
                // The text after the marker is split on "/", so the average sits at index 1; an
                // average of 12.5 is floored and stored as 12.
                String output = result.substring(result.indexOf("min/avg/max/mdev = ") + "min/avg/max/mdev = ".length() + 1);
                String[] params = output.split("/");

                String avg = params[1];
                server.setPingTime(Math.round(Math.floor(Double.parseDouble(avg))));
            } else {
                server.setPingTime(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            server.setPingTimestamp(System.currentTimeMillis());
        }
    }
}
