/*
 * Describes one proxy server and doubles as the level-1 child row in the expandable server list,
 * reporting the city item type while CountryBean rows report the country type. It holds connection
 * details (host, port, UDP flag, password, seeds), display data (country, names, flag) and
 * measured results such as ping, reachability and socket connect time that other code writes
 * through setters. Identity rests on the host: equals and hashCode both use it, so a hash set
 * keeps one entry per host.
 */
package com.free.allconnect.bean;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.R;
import com.free.base.misc.CountryFlags;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ServerBean extends AbstractExpandableItem implements MultiItemEntity {
    /**
     * Item type codes read by the list adapter; CountryBean returns TYPE_COUNTRY for group rows
     * and this class returns TYPE_CITY.
     */
    public static final int TYPE_CITY = 1;
    public static final int TYPE_COUNTRY = 0;
    private int load;
    private String country;
    private String countryName;
    @JSONField(
            name = "alisa_name"
    )
    private String aliaName;
    private String host;
    private long pingTime;
    private long pingTimestamp;
    private String password;
    private String seeds;
    private int port;
    private boolean isUdp;
    private boolean isVip;
    /**
     * Measurement fields start as not reachable, with reachableTime and socketConnectTime at 1000
     * until setters store measured values.
     */
    private boolean reachable = false;
    private long reachableTime = 1000L;
    private boolean socketCanConnected;
    private long socketConnectTime = 1000L;

    @Override
    public ServerBean clone() {
        // Copies only country, host, load, pingTime, port and the UDP flag; names, alias,
        // password, seeds, VIP flag, timestamp and reachability results keep their defaults, so
        // getSeeds on the copy returns the host.
        ServerBean serverBean = new ServerBean();
        serverBean.setCountry(country);
        serverBean.setHost(host);
        serverBean.setLoad(load);
        serverBean.setPingTime(pingTime);
        serverBean.setPort(port);
        serverBean.setUdp(isUdp);
        return serverBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Servers with equal hosts are equal; a null host here throws NullPointerException.
        if (obj instanceof ServerBean && ((ServerBean) obj).getHost().equals(this.getHost())) {
            return true;
        }
        // Different hosts, or an argument that is not a ServerBean, defer to the superclass's
        // equals.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the host; a null host hashes to 0.
        return host != null ? host.hashCode() : 0;
    }

    public String getAliaName() {
        return aliaName;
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

    /**
     * Same value as getPingTime; CountryBean.getDelayTime reads it from the server ServerSelector
     * picks.
     */
    public long getDelayTime() {
        return pingTime;
    }

    public String getHost() {
        return host;
    }

    @Override
    public int getItemType() {
        return TYPE_CITY;
    }

    @Override
    public int getLevel() {
        // Level 1 places servers under a level-0 CountryBean in the expandable list.
        return 1;
    }

    public int getLoad() {
        return load;
    }

    public String getPassword() {
        return password;
    }

    public long getPingTime() {
        return pingTime;
    }

    public long getPingTimestamp() {
        return pingTimestamp;
    }

    public int getPort() {
        return port;
    }

    public long getReachableTime() {
        return reachableTime;
    }

    public String getSeeds() {
        // With seeds null or empty, the host string itself stands in as the seed.
        if (TextUtils.isEmpty(seeds)) {
            return host;
        }
        return seeds;
    }

    public long getSocketConnectTime() {
        return socketConnectTime;
    }

    public void inflateCountryFlag(final ImageView imageView) {
        // Loads the flag asset at the CountryFlags path into the view, showing the default region
        // flag drawable until it arrives.
        final RequestCreator requestCreator = Picasso.get().load(getCountryFlagPath());
        requestCreator.placeholder(R.drawable.region_flag_default);
        requestCreator.into(imageView);
    }

    public boolean isReachable() {
        return reachable;
    }

    public boolean isSocketCanConnected() {
        return socketCanConnected;
    }

    public boolean isUdp() {
        return isUdp;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAliaName(String aliaName) {
        this.aliaName = aliaName;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setLoad(final int load) {
        this.load = load;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPingTime(final long pingTime) {
        this.pingTime = pingTime;
    }

    public void setPingTimestamp(final long pingTimestamp) {
        this.pingTimestamp = pingTimestamp;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setReachable(final boolean reachable) {
        this.reachable = reachable;
    }

    public void setReachableTime(final long reachableTime) {
        this.reachableTime = reachableTime;
    }

    public void setSeeds(String seeds) {
        this.seeds = seeds;
    }

    public void setSocketCanConnected(boolean socketCanConnected) {
        this.socketCanConnected = socketCanConnected;
    }

    public void setSocketConnectTime(long socketConnectTime) {
        this.socketConnectTime = socketConnectTime;
    }

    public void setUdp(boolean udp) {
        isUdp = udp;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }


    @Override
    public String toString() {
        // Starts and ends with a newline so each server prints on its own line when a list is
        // logged; password, seeds and measurement results are left out.
        return "\nServerBean{" +
                "load=" + load +
                ", country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", host='" + host + '\'' +
                ", pingTime=" + pingTime +
                ", pingTimestamp=" + pingTimestamp +
                ", port='" + port + '\'' +
                ", isUdp=" + isUdp +
                '}' + "\n";
    }
}
