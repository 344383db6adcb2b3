// Stand-in for AdMob (Google Mobile Ads): the video of a plain ad, which has none.
package com.google.android.gms.ads;

public class VideoController {

    public float getAspectRatio() {
        return 0f;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
