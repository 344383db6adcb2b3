/*
 * Holds one displayable ad entry (title, description, icon, large image and package name) that
 * fastjson fills from JSON and that Android can pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the same five strings in the same order, and CREATOR
 * is how the platform rebuilds an instance from a Parcel.
 */
package com.free.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 展示的广告内容
 */
public class ContentAdsBean implements Parcelable {

    private String title;
    private String desc;
    private String icon;
    /**
     * fastjson reads and writes this field under the JSON key "big_image" instead of the field
     * name; packageName below is mapped the same way to "package_name".
     */
    @JSONField(name = "big_image")
    private String bigImage;
    @JSONField(name = "package_name")
    private String packageName;

    /**
     * Leaves every field null until it is set through the setters or filled by fastjson.
     */
    public ContentAdsBean() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel writes them; swapping any two
     * would put, for example, the icon value into desc.
     */
    protected ContentAdsBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        bigImage = in.readString();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ContentAdsBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * This write order is the contract for the Parcel constructor, so a new field has to be added
     * at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(bigImage);
        dest.writeString(packageName);
    }

    /**
     * Android looks up this public static field by name to recreate the bean; newArray returns an
     * array of the requested size holding only nulls.
     */
    public static final Creator<ContentAdsBean> CREATOR = new Creator<ContentAdsBean>() {
        @Override
        public ContentAdsBean createFromParcel(Parcel in) {
            return new ContentAdsBean(in);
        }

        @Override
        public ContentAdsBean[] newArray(int size) {
            return new ContentAdsBean[size];
        }
    };
}
