/*
 * Handles taps in the installed-app grid. It reads and writes the activity's allApps,
 * selectedAdapter and allAppAdapter directly, so those must exist before any tap. A checked app is
 * unchecked and removed from the slots. An unchecked app is checked and placed in an empty slot,
 * unless five are already selected, in which case the tap does nothing. After a change, the tapped
 * row is redrawn and the confirm button is refreshed.
 */
package com.norvitix.freevpn.proxy;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.appmanager.info.AppItem;

/**
 * Toggles an installed app in or out of the selected slots; a full set of five takes no more.
 */
class AllAppItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final SelectProxyActivity activity;

    AllAppItemClickListener(SelectProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions outside the current list, such as a stale position after the list was
        // refilled.
        if (position < 0 || position >= activity.allApps.size()) {
            return;
        }
        AppItem app = activity.allApps.get(position);
        if (app.isChecked()) {
            app.setChecked(false);
            activity.selectedAdapter.removeIfPresent(app);
        } else {
            // With five apps already selected, the method returns before setChecked, so no app is
            // marked without having a slot.
            if (activity.selectedAdapter.countSelected() >= 5) {
                return;
            }
            app.setChecked(true);
            activity.selectedAdapter.replaceEmptySlot(app);
        }
        // Only the tapped row is redrawn; the slots are updated through selectedAdapter.
        activity.allAppAdapter.notifyItemChanged(position);
        activity.updateConfirmButton();
    }
}
