package com.norvitix.freevpn.proxy;

import com.free.base.appmanager.info.AppItem;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the scanned app list on the main thread and refreshes both grids.
 */
class InstalledAppsObserver implements Observer<ArrayList<AppItem>> {
    private final SelectProxyActivity activity;

    InstalledAppsObserver(SelectProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ArrayList<AppItem> apps) {
        // Refills the same list instance the adapter holds.
        activity.allApps.clear();
        activity.allApps.addAll(apps);
        activity.allAppAdapter.notifyDataSetChanged();
        // Runs after the refill, so it reads the new items.
        activity.updateSelectedApps();
        activity.updateConfirmButton();
    }

    @Override
    public void onError(Throwable e) {
        // After a failed scan, both grids and the button keep their previous state.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
