// Stand-in for Fabric: starts no kits and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /**
     * Ignores the kits; Fabric itself initializes them.
     */
    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
