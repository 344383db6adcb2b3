package com.free.ads.event;

/**
 * Posted on EventBus when every source of a place has failed to load.
 */
public class LoadAdsFailedEvent {
    /**
     * Id of the place whose sources all failed; subscribers match on it.
     */
    private final String adPlaceId;

    public LoadAdsFailedEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
