package com.free.ads.event;

/**
 * Posted on EventBus when a fetched ads config has been accepted and stored.
 */
public class LoadAdConfigFinished {
}
