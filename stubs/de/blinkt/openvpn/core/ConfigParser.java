// Stand-in for the OpenVPN engine: reads only the "remote host [port [proto]]" and "proto" lines of a
// config into a VpnProfile; every other directive and inline <block> is skipped.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        String block = null;
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (block != null) {
                if (words[0].equals("</" + block + ">")) {
                    block = null;
                }
            } else if (words[0].matches("<[^/>]+>")) {
                block = words[0].substring(1, words[0].length() - 1);
            } else if (words[0].equals("proto") && words.length > 1) {
                proto = words[1];
            } else if (words[0].equals("remote") && words.length > 1) {
                remotes.add(words);
            }
        }
    }

    /**
     * Unlike the engine's parser, whose convertProfile can throw ConfigParseError, this stub never
     * throws, and it gives an empty connection array when no remote line was read.
     */
    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile();
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] words = remotes.get(i);
            Connection connection = new Connection();
            connection.mServerName = words[1];
            if (words.length > 2) {
                connection.mServerPort = words[2];
            }
            connection.mUseUdp = (words.length > 3 ? words[3] : proto).startsWith("udp");
            profile.mConnections[i] = connection;
        }
        return profile;
    }
}
