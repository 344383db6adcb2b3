package com.norvitix.freevpn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: boots the app under Robolectric (its host here) and shows its first screen ({@link Runs#firstScreen}).
 * Usage: mvn -q test-compile exec:exec@start
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        // This must be set before the run starts, because Robolectric reads it when it sets up the
        // Android classes.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(Runs.class, "firstScreen"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Success needs at least one test to have run, so a request that matches nothing also
        // exits 1.
        System.exit(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
    }
}
