package com.free.allconnect.event;

/**
 * Posted when the OpenVPN engine reports that it cannot open the TUN device.
 */
public class CannotOpenTunEvent {
}
