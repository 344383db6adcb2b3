/*
 * Builds and posts the app's notifications. Each builder registers the single CHANNEL on Android O
 * and later, then sets the shared small icon, group key and auto-cancel. buildNotification,
 * buildAlertNotification and buildSpeedNotification attach a PendingIntent from getLaunchIntent,
 * while buildActionNotification uses an intent with a caller-supplied action. Every method that
 * posts uses the fixed id 199, so each new notification replaces the one already shown. The app
 * name, package and large icon are read into static fields when the class loads.
 */
package com.free.base.misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.base.AppConfig;
import com.free.base.R;
import com.free.base.bean.NotificationBaseParam;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.BitmapLoader;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import logging.Log2;

public class NotificationHelper {

    /**
     * Used as the group key on every notification built here, so the system bundles them together.
     */
    public final static String notificationTypeKey = AppUtils.getPackageName() + ".notification_type";

    // Unique ID for our notification channel
    private static final String CHANNEL = "my_channel_01";
    /**
     * appName is both the channel's visible name and the title of showNotification and
     * buildActionNotification.
     */
    public static String appName = AppUtils.getAppName();
    public static String appPackage = AppUtils.getPackageName();
    /**
     * Converted from the app icon once, at class load, and shared by every notification except the
     * speed one, which shows a country flag instead.
     */
    public static Bitmap largeIcon = BitmapLoader.drawableToBitmap(AppUtils.getAppIcon());
    /**
     * Stays null until the first getLaunchIntent call creates it.
     */
    public static Intent launchIntent = null;

    /**
     * Builds a default-importance notification whose channel vibrates, shows lights and may bypass
     * Do Not Disturb. Android does not reapply those channel settings to an id that already
     * exists, so they only take effect if this method creates CHANNEL first. level selects the
     * accent color: 0 error, 1 warning, 2 success; any other value leaves the default.
     */
    public static Notification buildNotification(Context context, NotificationManager notificationManager,
                                                  String title, String content, boolean enableVibrateSound, int level) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL, appName, importance);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});
            channel.setBypassDnd(true); // 在请勿打扰状态下也显示
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setGroup(notificationTypeKey);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // DEFAULT_ALL adds sound, vibration and lights on versions before O; from O on, alert
        // behavior comes from the channel instead.
        if (enableVibrateSound) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        switch (level) {
            case 0:
                builder.setColor(ContextCompat.getColor(context, R.color.error_text));
                break;
            case 1:
                builder.setColor(ContextCompat.getColor(context, R.color.warning_text));
                break;
            case 2:
                builder.setColor(ContextCompat.getColor(context, R.color.success_text));
                break;
            default:
                break;
        }
        // Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT, so a matching
        // earlier PendingIntent is reused and updated rather than duplicated. FLAG_IMMUTABLE keeps
        // the receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getLaunchIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }


    /**
     * Mirrors buildNotification, but creates the channel with low importance and none of the
     * vibration, light or Do Not Disturb settings, and never calls setDefaults. The level colors
     * are the same.
     */
    public static Notification buildAlertNotification(Context context, NotificationManager notificationManager,
                                                       String title, String content, boolean enableVibrateSound, int level) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When this call creates CHANNEL, notifications on it make no sound on O and later.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL, appName, importance);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setGroup(notificationTypeKey);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);

        switch (level) {
            case 0:
                builder.setColor(ContextCompat.getColor(context, R.color.error_text));
                break;
            case 1:
                builder.setColor(ContextCompat.getColor(context, R.color.warning_text));
                break;
            case 2:
                builder.setColor(ContextCompat.getColor(context, R.color.success_text));
                break;
            default:
                break;
        }
        // Priority only affects versions before O; from O on, the channel's importance decides how
        // intrusive the notification is.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getLaunchIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Returns the "notifications off" alert without posting it. The title is formatted with the
     * app name and the color is the error color.
     */
    public static Notification createOffNotification(Context context) {
        String title = context.getString(R.string.notify_is_off_title, appName);
        String content = Utils.getApp().getString(R.string.notify_is_off_content);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return buildAlertNotification(context, notificationManager, title, content, false, 0);
    }

    /**
     * Builds the same alert as createOffNotification and posts it under id 199. Any exception from
     * building or posting is printed and swallowed.
     */
    public static void showOffNotification(Context context) {
        try {
            String title = context.getString(R.string.notify_is_off_title, appName);
            String content = Utils.getApp().getString(R.string.notify_is_off_content);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = buildAlertNotification(context, notificationManager, title, content, false, 0);
            notificationManager.notify(199, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the intent once and hands back the same object afterwards. It names no component, so
     * it resolves to an activity in appPackage that handles ACTION_VIEW.
     */
    public static Intent getLaunchIntent() {

        if (launchIntent == null) {
            launchIntent = new Intent();
            launchIntent.setAction(Intent.ACTION_VIEW);
            launchIntent.setPackage(appPackage);
        }
        return launchIntent;
    }

    /**
     * The argument named title becomes the body text, appName is the title, and the color is the
     * warning color (level 1).
     */
    public static void showNotification(Context context, String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildAlertNotification(context, notificationManager, appName, title, false, 1);
        notificationManager.notify(199, notification);
    }

    public static void notifyNetChangeQuietly(Context context) {
        notifyNetChange(context, false);
    }

    /**
     * Posts the network-change alert under id 199 with the error color. soundAndVibrate is
     * forwarded to buildNotification as its enableVibrateSound flag.
     */
    public static void notifyNetChange(Context context, boolean soundAndVibrate) {
        try {
            boolean appForeground = AppUtils.isAppForeground();
            Log2.debug("startNetChangeNotify soundAndVibrate = " + soundAndVibrate
                    + " appForeground = " + appForeground);
            // No notification is shown while the app is in the foreground.
            if (appForeground) {
                return;
            }
            String title = context.getString(R.string.notify_net_changed_title);
            String content = context.getString(R.string.notify_net_changed_content);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = buildNotification(context, notificationManager, title, content,
                    soundAndVibrate, 0);

            notificationManager.notify(199, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null param is ignored; otherwise the notification is posted through the param's own
     * NotificationManager.
     */
    public static void showSpeedNotification(NotificationBaseParam param) {
        if (param != null) {
            Notification notification = buildSpeedNotification(param.getContext(), param);
            param.getNotificationManager().notify(199, notification);
        }
    }

    /**
     * Builds an ongoing low-importance notification. Its title names the current country, its
     * large icon is that country's flag, and its body is the param's extra text.
     */
    private static Notification buildSpeedNotification(Context context, NotificationBaseParam param) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, appName,
                    NotificationManager.IMPORTANCE_LOW);
            param.getNotificationManager().createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setSmallIcon(R.drawable.ic_notification);
        long timestamp = AppConfig.getInstance().getTimestamp();
        String title = context.getString(R.string.notify_network_speed_title, param.getCurrentCountryName());

        // A stored timestamp above zero appends the elapsed time after two spaces. For example,
        // 3725 seconds renders as "01:02:05", and 125 seconds as "02:05".
        if (timestamp > 0) {
            long duration = TimeUtils.getTimeSpanByNow(timestamp, TimeConstants.SEC);
            String durationStr = TimeFormatter.formatDuration(duration);
            if (!TextUtils.isEmpty(durationStr)) {
                title = title + "  " + durationStr;
            }
        }
        builder.setLargeIcon(param.getCurrentCountryFlag());
        builder.setContentTitle(title);
        builder.setContentText(param.getExtra());
        // Ongoing means the user cannot swipe it away; auto-cancel still removes it when tapped.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setGroup(notificationTypeKey);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getLaunchIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Builds a low-importance notification that is not posted. It carries appName as the title and
     * the success color, and tapping it fires the given action.
     */
    public static Notification buildActionNotification(Context context, String content, String action) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(NotificationHelper.appName);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setGroup(notificationTypeKey);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));
        // The intent is limited to appPackage, so only this app's activities can receive the
        // action.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(appPackage);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
