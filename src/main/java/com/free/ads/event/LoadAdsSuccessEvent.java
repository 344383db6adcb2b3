package com.free.ads.event;

/**
 * Posted on EventBus when a place's ad has loaded and been cached.
 */
public class LoadAdsSuccessEvent {
    /**
     * Id of the place whose ad is now in the cache.
     */
    private final String adPlaceId;

    public LoadAdsSuccessEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
