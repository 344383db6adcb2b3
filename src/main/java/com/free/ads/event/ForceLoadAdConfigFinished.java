package com.free.ads.event;

/**
 * Posted on EventBus instead of LoadAdConfigFinished when the accepted config came from a forced
 * refresh.
 */
public class ForceLoadAdConfigFinished {
}
