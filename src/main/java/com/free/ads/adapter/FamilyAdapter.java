/*
 * Binds each related-app entry to one row: the name, an icon loaded by Picasso, and a button whose
 * text depends on whether the package is installed. Six child views are registered for clicks, and
 * BaseQuickAdapter delivers these to the item child click listener that the activity sets.
 */
package com.free.ads.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.base.helper.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<ContentAdsBean, BaseViewHolder> {

    public FamilyAdapter(List<ContentAdsBean> contentAdsList) {
        super(R.layout.item_product_layout, contentAdsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentAdsBean item) {
        try {
            helper.setText(R.id.tv_app_name, item.getTitle());
            ImageView iconView = helper.getView(R.id.iv_app_icon);
            Picasso.get().load(item.getIcon()).into(iconView);
            // The installed state is checked on every bind, so notifyDataSetChanged is enough to
            // refresh this label.
            helper.setText(R.id.call_to_action, AppUtils.isAppInstalled(item.getPackageName())
                    ? R.string.call_to_action_text_use
                    : R.string.call_to_action_text);

            helper.addOnClickListener(R.id.tv_app_name);
            helper.addOnClickListener(R.id.iv_app_icon);
            helper.addOnClickListener(R.id.call_to_action);
            helper.addOnClickListener(R.id.tv_free_marker);
            helper.addOnClickListener(R.id.stars_layout);
            helper.addOnClickListener(R.id.tv_store_marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
