package com.free.allconnect.event;

/**
 * Posted when LoadDataService has finished a ping round and picked the current servers.
 */
public class PingFinishedEvent {
}
