package com.free.allconnect.event;

/**
 * Posted when a fresh IP lookup result has been cached.
 */
public class IpInfoUpdateEvent {
}
