/*
 * Models one country group in a two-level server list: it is the level-0 expandable item whose
 * children are ServerBean entries, and it reports the country row item type to the list adapter.
 * Its ping, delay and load figures come from whichever child server ServerSelector picks, and fall
 * back to the bean's own stored values when no server is picked. Equality and hashing depend only
 * on the display name.
 */
package com.free.allconnect.bean;

import android.widget.ImageView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.R;
import com.free.allconnect.server.ServerSelector;
import com.free.base.misc.CountryFlags;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CountryBean extends AbstractExpandableItem<ServerBean> implements MultiItemEntity {
    private String countryName;
    private String country;
    /**
     * Fallback for both getPingTime and getDelayTime when no server is selected; stays 1000 until
     * setPingTime is called.
     */
    private long pingTime = 1000L;
    private int load;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CountryBean.class != o.getClass()) {
            return false;
        }
        final CountryBean other = (CountryBean) o;
        // Only countryName is compared, so two beans with the same name but different country
        // codes are equal, and two null names also match.
        return countryName != null ? countryName.equals(other.countryName) : other.countryName == null;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryFlagPath() {
        return CountryFlags.flagAssetPath(country);
    }

    public String getCountryName() {
        return countryName;
    }

    public long getDelayTime() {
        ServerBean serverBean = ServerSelector.getLowestDelayServer(this);
        // There is no separate delay field: without a selected server the delay is the stored
        // pingTime.
        return serverBean != null ? serverBean.getDelayTime() : pingTime;
    }

    @Override
    public int getItemType() {
        // The type the adapter uses for the group row.
        return ServerBean.TYPE_COUNTRY;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public int getLoad() {
        ServerBean serverBean = ServerSelector.getLeastLoadedServer(this);
        return serverBean != null ? serverBean.getLoad() : load;
    }

    public long getPingTime() {
        ServerBean serverBean = ServerSelector.getLowestPingServer(this);
        return serverBean != null ? serverBean.getPingTime() : pingTime;
    }

    @Override
    public int hashCode() {
        return countryName != null ? countryName.hashCode() : 0;
    }

    public void inflateCountryFlag(final ImageView imageView) {
        final RequestCreator requestCreator = Picasso.get().load(getCountryFlagPath());
        requestCreator.placeholder(R.drawable.region_flag_default);
        requestCreator.into(imageView);
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public void setLoad(final int load) {
        this.load = load;
    }

    public void setPingTime(final long pingTime) {
        this.pingTime = pingTime;
    }
}
