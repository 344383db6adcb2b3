// Stand-in for the OpenVPN engine: the state levels it reports to VpnStatus.StateListener.
package de.blinkt.openvpn.core;

/**
 * The engine's enum has more levels, such as LEVEL_AUTH_FAILED.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_START,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_NOTCONNECTED
}
