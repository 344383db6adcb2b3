// Stand-in for the OpenVPN engine: a profile holding only the settings the app fills in; no tunnel uses it.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    public String mUsername;
    public String mPassword;
    public String obfs;
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public Collection<String> mAllowedAppsVpn = new HashSet<>();
    public Connection[] mConnections = new Connection[0];
    /**
     * Null here; the engine sets defaults.
     */
    public String mConnectRetry;
    public String mConnectRetryMax;
    private final UUID mUuid = UUID.randomUUID();

    public String getUUIDString() {
        return mUuid.toString();
    }
}
