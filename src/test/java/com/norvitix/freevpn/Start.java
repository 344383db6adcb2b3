package com.norvitix.freevpn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: boots the app under Robolectric (its host here) and shows what it shows.
 * Usage: mvn -q test-compile exec:exec@start [-Drun=NAME], NAME a method of {@link Runs} (default firstScreen)
 * or Class#method for a class of runs in this package.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String run = args.length > 0 ? args[0] : "firstScreen";
        Class<?> runs = Runs.class;
        if (run.contains("#")) {
            try {
                runs = Class.forName(Start.class.getPackage().getName() + "." + run.substring(0, run.indexOf('#')));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(run, e);
            }
            run = run.substring(run.indexOf('#') + 1);
        }
        Result result = new JUnitCore().run(Request.method(runs, run));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
    }
}
