/*
 * Chooses an ad at random with odds proportional to its weight, using running weight totals as
 * sorted map keys.
 */
package com.free.ads;

import com.free.ads.bean.AdObject;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class WeightedAdSelector {

    private TreeMap<Double, AdObject> weightedAds = new TreeMap<>();

    public WeightedAdSelector(List<AdObject> adItems) {
        for (AdObject adObject : adItems) {
            double lastInterval = weightedAds.size() == 0 ? 0 : weightedAds.lastKey();
            // Keys are cumulative: weights 2, 3 and 5 give keys 2, 5 and 10, so each ad owns the
            // span that ends at its key.
            weightedAds.put(lastInterval + adObject.getAdSourcesBean().getAdWeight(), adObject);
        }
    }

    public AdObject selectAd() {
        if (weightedAds.size() == 1) {
            return weightedAds.get(weightedAds.firstKey());
        } else if (weightedAds.size() > 1) {
            double value = Math.random() * weightedAds.lastKey();
            // For example, a draw of 4.2 out of 10 finds key 5 as the first key above it, which
            // picks the second ad.
            SortedMap<Double, AdObject> tailMap = weightedAds.tailMap(value, false);
            return weightedAds.get(tailMap.firstKey());
        }
        return null;
    }
}
