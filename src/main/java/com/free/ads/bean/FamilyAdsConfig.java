/*
 * Wraps the list of ContentAdsBean entries that fastjson reads from the JSON key "family_list".
 */
package com.free.ads.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyAdsConfig {
    @JSONField(name = "family_list")
    private List<ContentAdsBean> familyList;

    /**
     * Returns null when the key was absent, so iterating the result needs a null check.
     */
    public List<ContentAdsBean> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<ContentAdsBean> familyList) {
        this.familyList = familyList;
    }

    @Override
    public String toString() {
        return "FamilyAdsConfig{" +
                "familyList=" + familyList +
                '}';
    }
}
