/*
 * Holds one loading flag that subclasses set and read; NativeAdFragment uses it to decide whether
 * broadcast ad-load results apply to it.
 */
package com.free.ads.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseAdFragment extends Fragment {

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
