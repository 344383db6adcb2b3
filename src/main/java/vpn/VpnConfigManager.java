/*
 * Builds and caches the OpenVPN profile used to connect. buildProfile decrypts a bundled asset
 * config and fills in the user name, the obfs value and the password from the Bundle. It then lays
 * out the server connections for the requested protocol and applies the per-app allow or disallow
 * list. getProfile returns the last built profile, or lazily parses the config file at
 * VPNLaunchHelper's path. Chosen protocol order and profile UUID are written to Preferences.
 */
package vpn;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Log2;

import com.alibaba.fastjson.JSON;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TextCodec;
import com.free.base.helper.util.Utils;
import com.free.base.misc.AesDecryptor;
import com.free.base.misc.AssetReader;
import com.free.base.misc.HexCodec;
import com.free.base.misc.IoUtils;
import com.free.base.misc.ServerListHelper;
import com.free.base.misc.UuidProvider;
import com.free.base.p2p.P2PConfig;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VpnConfigManager {
    private static VpnConfigManager instance;
    /**
     * Set by buildProfile on success, or lazily by getProfile; stays null while neither has
     * succeeded.
     */
    private VpnProfile profile;

    private VpnConfigManager() {
    }

    /**
     * Any exception from decoding is printed and turned into a null return.
     */
    public static String decodeToLowerCase(String value) {
        try {
            return TextCodec.decode(value).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When ServerListHelper.isEnabled() is true, the list becomes a disallow list of P2P packages;
     * otherwise it is an allow list from the server list. The flag is set before the try, so if
     * getServerList throws, the profile keeps an allow list with nothing added.
     */
    private static void applyAllowedApps(VpnProfile vpnProfile) {
        boolean allowedAllApps = ServerListHelper.isEnabled();
        Log2.debug("allowedAllApps = " + allowedAllApps);
        if (allowedAllApps) {
            vpnProfile.mAllowedAppsVpnAreDisallowed = true;
            vpnProfile.mAllowedAppsVpn.addAll(P2PConfig.getP2pPackages());
        } else {
            try {
                vpnProfile.mAllowedAppsVpnAreDisallowed = false;
                vpnProfile.mAllowedAppsVpn.addAll(ServerListHelper.getServerList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * connectType 1 uses only UDP ports and 2 only TCP ports, at most the first two of each. Any
     * other value yields one TCP and one UDP connection, ordered by the last successful protocol.
     * The order is recorded under pref_current_open_vpn_protocol_orders. If a port list is null or
     * empty, get(0) throws; it is caught, the connections added so far are kept, and the
     * preference is not written.
     */
    private static void applyConnections(VpnProfile vpnProfile, Bundle bundle, int connectType) {
        String remote = bundle.getString("bundle_host");
        ArrayList<Integer> tcpPorts = bundle.getIntegerArrayList("bundle_tcp_ports");
        ArrayList<Integer> udpPorts = bundle.getIntegerArrayList("bundle_udp_ports");
        List<Connection> connections = new ArrayList<Connection>();
        try {
            if (connectType == 1) {//只使用udp
                Connection connection1 = new Connection();
                connection1.mServerName = remote;
                connection1.mServerPort = String.valueOf(udpPorts.get(0));
                connection1.mUseUdp = true;
                connection1.mConnectTimeout = 5;
                connections.add(connection1);
                // A third or later port in the list is ignored.
                if (udpPorts.size() > 1) {
                    Connection connection2 = new Connection();
                    connection2.mServerName = remote;
                    connection2.mServerPort = String.valueOf(udpPorts.get(1));
                    connection2.mUseUdp = true;
                    connection2.mConnectTimeout = 5;
                    connections.add(connection2);
                }
                Preferences.getInstance().putString("pref_current_open_vpn_protocol_orders", "open_vpn_udp");
            } else {
                if (connectType == 2) {//只使用tcp
                    Connection connection1 = new Connection();
                    connection1.mServerName = remote;
                    connection1.mServerPort = String.valueOf(tcpPorts.get(0));
                    connection1.mUseUdp = false;
                    connection1.mConnectTimeout = 5;
                    connections.add(connection1);
                    if (tcpPorts.size() > 1) {
                        Connection connection2 = new Connection();
                        connection2.mServerName = remote;
                        connection2.mServerPort = String.valueOf(tcpPorts.get(1));
                        connection2.mUseUdp = false;
                        connection2.mConnectTimeout = 5;
                        connections.add(connection2);
                    }
                    Preferences.getInstance().putString("pref_current_open_vpn_protocol_orders", "open_vpn_tcp");
                } else {
                    boolean useTcp = false;
                    String lastSuccessProtocol = getLastSuccessProtocol();
                    // TextUtils.equals tolerates null, so no recorded success means UDP goes
                    // first.
                    if (TextUtils.equals(lastSuccessProtocol, "open_vpn_tcp")) {
                        useTcp = true;
                    }
                    // Example: ports tcp [443] and udp [1194] with last success "open_vpn_tcp"
                    // give [tcp 443, udp 1194] and the order string "open_vpn_tcp,open_vpn_udp".
                    if (useTcp) {
                        Connection tcpConnection = new Connection();
                        tcpConnection.mServerName = remote;
                        tcpConnection.mServerPort = String.valueOf(tcpPorts.get(0));
                        tcpConnection.mUseUdp = false;
                        tcpConnection.mConnectTimeout = 5;
                        connections.add(tcpConnection);

                        Connection udpConnection = new Connection();
                        udpConnection.mServerName = remote;
                        udpConnection.mServerPort = String.valueOf(udpPorts.get(0));
                        udpConnection.mUseUdp = true;
                        udpConnection.mConnectTimeout = 5;
                        connections.add(udpConnection);

                        Preferences.getInstance().putString("pref_current_open_vpn_protocol_orders", "open_vpn_tcp,open_vpn_udp");

                    } else {
                        Connection connection1 = new Connection();
                        connection1.mServerName = remote;
                        connection1.mServerPort = String.valueOf(udpPorts.get(0));
                        connection1.mUseUdp = true;
                        connection1.mConnectTimeout = 5;
                        connections.add(connection1);
                        Connection connection2 = new Connection();
                        connection2.mServerName = remote;
                        connection2.mServerPort = String.valueOf(tcpPorts.get(0));
                        connection2.mUseUdp = false;
                        connection2.mConnectTimeout = 5;
                        connections.add(connection2);
                        Preferences.getInstance().putString("pref_current_open_vpn_protocol_orders", "open_vpn_udp,open_vpn_tcp");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so a JSON serialization failure cannot stop the profile from
        // receiving its connections.
        try {
            Log2.debug("sorted connections = " + JSON.toJSONString(connections));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure above, so the profile may get fewer connections or an empty
        // array.
        Connection[] connectionArray = new Connection[connections.size()];
        for (int i = 0; i < connections.size(); i++) {
            connectionArray[i] = connections.get(i);
        }
        vpnProfile.mConnections = connectionArray;
        // Both retry settings are strings, as the profile fields expect.
        vpnProfile.mConnectRetry = "1";
        vpnProfile.mConnectRetryMax = "1";
    }


    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized VpnConfigManager getInstance() {
        if (instance == null) {
            instance = new VpnConfigManager();
        }
        return instance;
    }

    /**
     * Only read in this class; the returned value steers the order in applyConnections.
     */
    public static String getLastSuccessProtocol() {
        return Preferences.getInstance().getString("pref_last_open_vpn_success_protocol");
    }


    /**
     * Returns null on any failure to open or parse the file; the reader is closed in every case.
     */
    private VpnProfile loadConfigProfile() {
        String path = VPNLaunchHelper.getConfigFilePath(Utils.getContext());
        ConfigParser parser;
        InputStreamReader reader = null;
        try {
            parser = new ConfigParser();
            reader = new InputStreamReader(new FileInputStream(path));
            parser.parseConfig(reader);
            return parser.convertProfile();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    /**
     * A null result is not cached, so each call retries the file until one parse succeeds.
     */
    public VpnProfile getProfile() {
        if (profile == null) {
            profile = loadConfigProfile();
        }
        return profile;
    }

    /**
     * Returns null on any exception and then leaves the cached profile unchanged. The steps run in
     * order: parse, set credentials, add connections, store the UUID, apply the app list, cache.
     */
    public VpnProfile buildProfile(Bundle bundle, int connectType) {
        ConfigParser cp = new ConfigParser();
        try {
            String content = AesDecryptor.decrypt(AssetReader.readAsset("open_readme"));
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            cp.parseConfig(new InputStreamReader(inputStream));
            VpnProfile vp = cp.convertProfile();
            vp.mUsername = UuidProvider.getUuid();
            // The Bundle key is produced at runtime by HexCodec.decodeText.
            String obfsValue = bundle.getString(HexCodec.decodeText("2755e542c350f23654554232"));
            vp.obfs = decodeToLowerCase(obfsValue);
            // The password is decoded from the second Bundle value joined with the raw obfs value,
            // not the decoded one; a missing value joins as the text "null".
            vp.mPassword = decodeToLowerCase(bundle.getString(HexCodec.decodeText("27d27d3838a7c60f55a3")) + obfsValue);
            applyConnections(vp, bundle, connectType);
            // Stored before applyAllowedApps, so the UUID is saved even though the app list has
            // not yet been applied.
            Preferences.getInstance().putString("pref_last_profile_uuid", vp.getUUIDString());
            applyAllowedApps(vp);
            profile = vp;
            return vp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
