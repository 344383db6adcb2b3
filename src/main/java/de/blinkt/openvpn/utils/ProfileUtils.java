/*
 * Builds an OpenVPN profile from a stored, encoded configuration text, registers it with
 * ProfileManager and persists it. It then records the profile's UUID in shared preferences as the
 * last profile. Any failure along the way is logged and reported as a null return.
 */
package de.blinkt.openvpn.utils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.free.base.config.ConfigStore;
import com.free.base.config.TextDecoder;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * 配置文件工具类
 */
public class ProfileUtils {
    public final static String PREF_LAST_PROFILE_UUID = "pref_last_profile_uuid";

    /**
     * 生成供VPN使用的配置文件
     *
     * @return 生成的配置文件，失败时为 null
     */
    public static VpnProfile createVpnProfile() {
        final ConfigParser parser = new ConfigParser();

        try {
            String config = TextDecoder.decode(ConfigStore.get("open_readme"));

            // getBytes and InputStreamReader both use the platform default charset, so the parser
            // reads the same text that was decoded.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(config.getBytes());

            parser.parseConfig(new InputStreamReader(inputStream));
            VpnProfile vpnProfile = parser.convertProfile();
            ProfileManager pm = ProfileManager.getInstance(Utils.getApp());

            // The profile is first added in memory; then both the profile itself and the updated
            // profile list are persisted.
            pm.addProfile(vpnProfile);
            pm.saveProfile(Utils.getApp(), vpnProfile);
            pm.saveProfileList(Utils.getApp());

            // Written only after all saves succeed; an exception thrown earlier leaves the
            // previously stored UUID in place.
            SPUtils.getInstance().put(PREF_LAST_PROFILE_UUID, vpnProfile.getUUIDString());

            return vpnProfile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
