// Stand-in for the OpenVPN engine: one remote server entry of a profile.
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName = "";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public int mConnectTimeout;
}
