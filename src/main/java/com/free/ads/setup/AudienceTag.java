/*
 * Returns the text of the bundled asset named "audience", read through AssetReader.
 */
package com.free.ads.setup;

import com.free.base.misc.AssetReader;

public class AudienceTag {

    public static String getAudience() {
        return AssetReader.readAsset("audience");
    }
}
