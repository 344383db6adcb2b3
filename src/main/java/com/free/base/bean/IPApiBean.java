/*
 * Holds one ip-api.com lookup as getter and setter pairs named after the answer's keys; nothing is
 * checked or converted.
 */
package com.free.base.bean;

/**
 * ip-api.com answer (JSON bean): query (ip address), city, region name, country code, latitude and longitude.
 */
public class IPApiBean {

    /**
     * Strings stay null when the answer lacks that key.
     */
    private String query;
    private String city;
    private String regionName;
    private String countryCode;
    /**
     * Primitive doubles: a missing lat or lon reads as 0.0, so an absent position cannot be told
     * from the point 0,0.
     */
    private double lat;
    private double lon;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
