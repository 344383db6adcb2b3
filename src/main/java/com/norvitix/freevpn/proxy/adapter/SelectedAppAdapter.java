/*
 * Drives the fixed row of selection slots. A null entry is drawn as a disabled plus with a hint,
 * and a filled entry shows the app's icon, label and a delete icon. The helper methods edit the
 * adapter's data list in place: removals take an app out and fillPlaceholders pads the end back to
 * five nulls, while replaceEmptySlot puts an app into the first null slot.
 */
package com.norvitix.freevpn.proxy.adapter;

import android.content.pm.PackageManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.appmanager.info.AppItem;

import de.blinkt.openvpn.R;

import java.util.List;

public class SelectedAppAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder>{

    private PackageManager manager;

    public SelectedAppAdapter(PackageManager manager, List<AppItem> data) {
        super(R.layout.layout_selected_app_item, data);
        this.manager = manager;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppItem item) {
        View deleteView  = helper.getView(R.id.iv_delete);

        if (item == null) {
            deleteView.setVisibility(View.GONE);
            helper.setImageResource(R.id.iv_app_icon, R.drawable.ic_plus_disable);
            helper.setText(R.id.tv_app_name, R.string.select_app_item_desc);
        } else {
            helper.setImageDrawable(R.id.iv_app_icon, item.getApplicationInfo().loadIcon(manager));
            helper.setText(R.id.tv_app_name, item.getLabel());
            deleteView.setVisibility(View.VISIBLE);

            // Only filled slots register the delete icon for child clicks, so a delete click
            // always refers to a slot that holds an app.
            helper.addOnClickListener(R.id.iv_delete);
        }
    }

    /**
     * remove(Object) takes out the first matching entry and shifts later apps left, and unchecking
     * clears its mark in the full grid; e.g. removing B from [A, B, C, null, null] gives [A, C,
     * null, null, null] after padding.
     */
    public void removeSelectedApp(AppItem removeApp) {
        getData().remove(removeApp);
        removeApp.setChecked(false);

        fillPlaceholders();
    }

    public boolean hasSelection() {
        boolean found = false;
        List<AppItem> data = getData();
        for (AppItem app : data) {
            if (app != null) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 填充空数据
     */
    public void fillPlaceholders() {
        List<AppItem> data = getData();
        // Pads only when the list is short; a list that already has five or more entries is left
        // as it is.
        if (data.size() < 5) {
            int remain = 5 - data.size();
            for (int i = 0; i < remain; i ++) {
                data.add(null);
            }
        }
        notifyDataSetChanged();
    }

    public void removeIfPresent(AppItem app) {
        List<AppItem> data = getData();
        // Unlike removeSelectedApp, this leaves the item's checked flag unchanged.
        if (data.contains(app)) {
            data.remove(app);
        }
        fillPlaceholders();
    }

    public int countSelected() {
        int count = 0;
        List<AppItem> data = getData();
        for (AppItem app : data) {
            if (app != null) {
                count++;
            }
        }
        return count;
    }

    public void replaceEmptySlot(AppItem clicked) {
        List<AppItem> data = getData();
        int pos = 0;
        // Finds the first null slot, then the remove and add at that index keep the size at five;
        // e.g. for [A, null, null, null, null] the clicked app lands at index 1.
        for (int i = 0; i < data.size(); i ++) {
            AppItem app = data.get(i);
            if (app == null) {
                pos = i;
                break;
            }
        }
        data.remove(pos);
        data.add(pos, clicked);

        notifyDataSetChanged();
    }
}
