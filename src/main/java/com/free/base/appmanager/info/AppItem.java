/*
 * Holds one application's label, package name and ApplicationInfo, plus a checked flag and an
 * integer sort order. The sorting utilities write the sort order, then read it back to arrange
 * lists of these items.
 */
package com.free.base.appmanager.info;

import android.content.pm.ApplicationInfo;

public class AppItem {
    private String label;       //应用程序名
    private String packageName; //包名
    private ApplicationInfo appInfo; //应用程序信息
    /**
     * New items start checked until setChecked(false) is called.
     */
    private boolean checked = true;
    /**
     * Defaults to 0, so an item that AppSorter never gives an order ranks below items that got a
     * positive order.
     */
    private int sortOrder;

    public ApplicationInfo getApplicationInfo() {
        return appInfo;
    }
    public void setPosition(int position) {
    }
    public void setApplicationInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public String getLabel() {
        return label;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }
    public void setVisible(boolean visible) {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String version) {
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDescription(String description) {
    }

    public boolean isChecked() {
        return checked;
    }
}
