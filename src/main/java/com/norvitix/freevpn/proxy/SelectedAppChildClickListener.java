package com.norvitix.freevpn.proxy;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.appmanager.info.AppItem;

/**
 * The delete mark on a selected slot removes that app and clears its mark in the installed list.
 */
class SelectedAppChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final SelectProxyActivity activity;

    SelectedAppChildClickListener(SelectProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A position left over from before a list change is ignored.
        if (position < 0 || position >= activity.selectedApps.size()) {
            return;
        }
        AppItem app = activity.selectedApps.get(position);
        // Empty slots hold null, so their delete mark does nothing.
        if (app == null) {
            return;
        }
        activity.selectedAdapter.removeSelectedApp(app);
        // The removed app's row position isn't known here, so the whole installed list is redrawn.
        activity.allAppAdapter.notifyDataSetChanged();
        activity.updateConfirmButton();
    }
}
