// Stand-in for the OpenVPN engine: "launching" records the start in OpenVPNService.RECORD and reports the
// first states of a connection attempt; there is no tunnel, so it then waits for a reported state.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;

public class VPNLaunchHelper {

    public static String getConfigFilePath(Context context) {
        return new File(context.getCacheDir(), "android.conf").getAbsolutePath();
    }

    /**
     * Starts no service and writes no config, unlike the engine.
     */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        Connection first = profile.mConnections.length > 0 ? profile.mConnections[0] : new Connection();
        OpenVPNService.RECORD.add("start " + first.mServerName + ":" + first.mServerPort + (first.mUseUdp ? " udp" : " tcp"));
        VpnStatus.setConnectedVPN(profile.getUUIDString());
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        VpnStatus.updateStateString("WAIT", "stand-in engine, no tunnel", 0,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
    }
}
