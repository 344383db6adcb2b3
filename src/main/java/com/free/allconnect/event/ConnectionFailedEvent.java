package com.free.allconnect.event;

/**
 * Posted when every connect mode has been tried without success.
 */
public class ConnectionFailedEvent {
}
