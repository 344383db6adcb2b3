/*
 * Builds a custom toast that describes one ad for debugging. It inflates a layout and fills in the
 * app name, ad place, source, placement id and a format label, which it picks from the ad's
 * runtime class. Depending on mode, it also shows load timings and an error message. Mode also
 * chooses where the toast appears on screen.
 */
package com.free.ads.debug;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;

public class DebugToast extends Toast {

    /**
     * Mode 0 shows only the basic fields, at the top. Mode 1 adds load timings and centres the
     * toast. Mode 2 adds timings and a non-empty message and places the toast at the bottom. Any
     * other mode shows the basic fields at the bottom.
     */
    public DebugToast(AdObject adObject, int mode, String message) {
        super(Utils.getApp());
        // The layout is inflated with a null parent because the toast supplies its own window.
        View view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_debug_toast_view, null);
        TextView appName = view.findViewById(R.id.ad_debug_app_name);
        appName.setText(Utils.getApp().getString(R.string.ad_debug_ad_app_name, com.free.base.helper.util.AppUtils.getAppName()));

        TextView adPlaceId = view.findViewById(R.id.ad_debug_ad_place_id);
        adPlaceId.setText(Utils.getApp().getString(R.string.ad_debug_ad_place_id, adObject.getAdPlaceId()));

        TextView source = view.findViewById(R.id.ad_debug_ad_source);
        source.setText(Utils.getApp().getString(R.string.ad_debug_ad_source, adObject.getAdSourcesBean().getAdSourceName()));

        TextView placementId = view.findViewById(R.id.ad_debug_ad_placement_id);
        placementId.setText(Utils.getApp().getString(R.string.ad_debug_ad_placement_id, adObject.getAdSourcesBean().getAdPlaceID()));

        String format;
        // The label depends only on the runtime class, so any other AdObject subtype gets the
        // unknown label.
        if (adObject instanceof AdmobIntAd) {
            format = "Admob Int";
        } else if (adObject instanceof AdmobUnifiedAdvanceAd) {
            format = "Admob Advance";
        } else {
            format = "Unknown Format";
        }
        TextView adFormat = view.findViewById(R.id.ad_debug_ad_format);
        adFormat.setText(Utils.getApp().getString(R.string.ad_debug_ad_format, format));

        // Modes 1 and 2 make the timing rows visible and fill them from the ad's recorded start
        // and finish times.
        if (2 == mode || 1 == mode) {


            TextView adStartLoadTime = view.findViewById(R.id.ad_debug_ad_start_load_time);
            adStartLoadTime.setVisibility(View.VISIBLE);
            adStartLoadTime.setText(Utils.getApp().getString(R.string.ad_debug_ad_start_load_time, TimeUtils.formatTime(adObject.getStartLoadTime())));

            TextView adFinishLoadTime = view.findViewById(R.id.ad_debug_ad_finish_load_time);
            adFinishLoadTime.setVisibility(View.VISIBLE);
            adFinishLoadTime.setText(Utils.getApp().getString(R.string.ad_debug_ad_finish_load_time, TimeUtils.formatTime(adObject.getLoadFinishTime())));

            TextView adLoadConsumeTime = view.findViewById(R.id.ad_debug_ad_load_consume_time);
            adLoadConsumeTime.setVisibility(View.VISIBLE);
            // Elapsed time is shown in whole seconds, so a 2500 ms load shows as 2.
            adLoadConsumeTime.setText(Utils.getApp().getString(R.string.ad_debug_ad_consume_time, TimeUtils.getTimeSpan(adObject.getStartLoadTime(), adObject.getLoadFinishTime(), TimeConstants.SEC)));
        }

        // Error text appears only in mode 2. A null or empty message leaves the error row as the
        // layout defines it.
        if (2 == mode && !TextUtils.isEmpty(message)) {
            TextView errorMsg = view.findViewById(R.id.ad_debug_ad_error_msg);
            errorMsg.setVisibility(View.VISIBLE);
            errorMsg.setText(message);
        }
        setView(view);
        // For example, mode 2 resolves to Gravity.BOTTOM and mode 1 to CENTER, both with zero
        // offsets.
        setGravity(mode == 0 ? Gravity.TOP : ((mode == 1) ? Gravity.CENTER : Gravity.BOTTOM), 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }
}
