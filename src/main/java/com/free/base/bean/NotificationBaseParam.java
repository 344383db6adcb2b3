/*
 * Bundles what a notification needs: the context, the NotificationManager, the app's icon, name
 * and package, and the current country's name, code and flag bitmap. The constructor fills the app
 * fields and the manager. updateParams fills the country fields. destroy recycles both bitmaps,
 * after which their getters return null.
 */
package com.free.base.bean;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.BitmapLoader;
import com.free.base.misc.CountryFlags;

public class NotificationBaseParam {

    private Context context;
    private NotificationManager notificationManager;
    private boolean soundAndVibrate;
    private Bitmap appIcon;
    private String appName;
    private String appPkgName;
    private String currentCountryName;
    private String countryCode;
    private Bitmap currentCountryFlag;
    private String extra;

    /**
     * Loads the app icon as a Bitmap at construction, so each instance owns its own icon bitmap
     * until destroy recycles it.
     */
    public NotificationBaseParam(Context context) {
        this.context = context;
        this.appIcon = BitmapLoader.drawableToBitmap(AppUtils.getAppIcon());
        this.appName = AppUtils.getAppName();
        this.appPkgName = AppUtils.getAppPackageName();
        // The system service is looked up once here and reused through getNotificationManager.
        this.notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each bitmap is recycled only if present and not already recycled. Calling destroy twice is
     * harmless, because the fields are nulled after the first call.
     */
    public void destroy() {
        if (appIcon != null && !appIcon.isRecycled()) {
            appIcon.recycle();
            // Nulling the field keeps later getters from handing out a recycled bitmap.
            appIcon = null;
        }
        if (currentCountryFlag != null && !currentCountryFlag.isRecycled()) {
            currentCountryFlag.recycle();
            currentCountryFlag = null;
        }
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public Context getContext() {
        return context;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Bitmap getCurrentCountryFlag() {
        return currentCountryFlag;
    }

    public String getCurrentCountryName() {
        return currentCountryName;
    }

    public String getExtra() {
        return extra;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public boolean isSoundAndVibrate() {
        return soundAndVibrate;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentCountryFlag(Bitmap currentCountryFlag) {
        this.currentCountryFlag = currentCountryFlag;
    }

    public void setCurrentCountryName(String currentCountryName) {
        this.currentCountryName = currentCountryName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void setSoundAndVibrate(boolean soundAndVibrate) {
        this.soundAndVibrate = soundAndVibrate;
    }

    /**
     * Stores the code and name, then replaces the flag reference with a newly loaded circular flag
     * for that code. The flag therefore always follows the latest country code passed here.
     */
    public void updateParams(String countryCode, String currentCountryName) {
        this.currentCountryName = currentCountryName;
        this.countryCode = countryCode;
        this.currentCountryFlag = CountryFlags.loadCircularFlag(countryCode);
    }
}
