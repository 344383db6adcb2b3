/*
 * Holds one ipinfo.io lookup as getter and setter pairs named after the answer's keys; unlike
 * IPApiBean, the position stays one unparsed string.
 */
package com.free.base.bean;

/**
 * ipinfo.io answer (JSON bean): ip address, city, region, country code, "lat,lon" and postal code.
 */
public class IPBean {

    /**
     * Every field is a String, so an absent key reads as null.
     */
    private String ip;
    private String city;
    private String region;
    private String country;
    /**
     * Latitude and longitude joined by a comma, e.g. "48.85,2.35"; callers split it themselves.
     */
    private String loc;
    private String postal;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }
}
