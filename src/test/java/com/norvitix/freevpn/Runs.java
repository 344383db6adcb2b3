package com.norvitix.freevpn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What the start runs: the app boots and its first screen is printed and saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Runs {

    /**
     * The screen is 360x640 dp at xhdpi (2x), which is 720x1280 pixels. NATIVE graphics mode is
     * needed so views are really drawn.
     */
    @Test
    public void firstScreen() {
        AppHost.launch();
        AppHost.show("splash");
    }
}
