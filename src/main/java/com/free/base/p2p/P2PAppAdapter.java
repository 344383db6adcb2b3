/*
 * Binds each AppUtils.AppItem to a BaseQuickAdapter list row, putting its name in the app-name
 * text view and its icon drawable in the icon image view.
 */
package com.free.base.p2p;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.R;
import com.free.base.helper.util.AppUtils;

public class P2PAppAdapter extends BaseQuickAdapter<AppUtils.AppItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, AppUtils.AppItem item) {
        helper.setText(R.id.tv_app_name, item.getName());
        helper.setImageDrawable(R.id.iv_app_icon, item.getIcon());
    }

    protected P2PAppAdapter() {
        super(0);
    }
}
