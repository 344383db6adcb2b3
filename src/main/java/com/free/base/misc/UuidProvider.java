/*
 * Returns an id that is created once and then reused. It is a random UUID with its dashes removed,
 * 32 hex characters long, stored under "pref_key_uuid" so that later calls read back the same
 * value.
 */
package com.free.base.misc;

import android.text.TextUtils;

import com.free.base.helper.util.Preferences;

import java.util.UUID;

public class UuidProvider {

    public static String getUuid() {

        String uuid = Preferences.getInstance().getString("pref_key_uuid");
        // An empty or missing stored value triggers generation, so the value is only regenerated
        // if the preference has been cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            Preferences.getInstance().putString("pref_key_uuid", uuid);
        }

        return uuid;
    }

}
