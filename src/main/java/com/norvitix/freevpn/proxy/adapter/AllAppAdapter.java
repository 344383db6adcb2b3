/*
 * Binds each AppItem in the full installed-app grid: the icon is loaded through the given
 * PackageManager, then the label is set, and the select mark shows only while the item is checked.
 */
package com.norvitix.freevpn.proxy.adapter;

import android.content.pm.PackageManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.appmanager.info.AppItem;

import de.blinkt.openvpn.R;

import java.util.List;

public class AllAppAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {

    private PackageManager manager;

    public AllAppAdapter(PackageManager manager, List<AppItem> data) {
        super(R.layout.layout_all_app_item, data);
        this.manager = manager;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppItem item) {
        // Null entries are skipped and leave the row as it was bound before.
        if (item  == null) {
            return;
        }
        // The icon is loaded from the ApplicationInfo on every bind instead of being stored in the
        // item.
        helper.setImageDrawable(R.id.iv_app_icon, item.getApplicationInfo().loadIcon(manager));
        helper.setText(R.id.tv_app_name, item.getLabel());
        helper.getView(R.id.iv_select_mark).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
    }
}
