/*
 * Checks that a second progress dialog replaces the first instead of stacking on it, so one
 * hideProgress leaves none showing. The check runs on FaqActivity, mixing showProgress and
 * showLoading. It also runs on a BaseFragment placed in the test's fragment host, using two
 * showProgress calls.
 */
package com.free.base;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import com.free.base.dialog.SafeProgressDialog;
import com.free.base.faq.FaqActivity;
import com.norvitix.freevpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

    @Test
    public void aSecondProgressReplacesTheFirstSoHideLeavesNoneShowing() {
        AppHost.launch();
        FaqActivity page = (FaqActivity) AppHost.start(new Intent(AppHost.app(), FaqActivity.class));
        page.showProgress("first");
        page.showLoading();
        page.hideProgress();
        assertNoneShowing();

        // FragmentHost instantiates the fragment from its class name and adds it with commitNow,
        // so it is attached by the time it is fetched.
        AppHost.FragmentHost host = (AppHost.FragmentHost) AppHost.start(AppHost.FragmentHost.intent(BaseFragment.class));
        BaseFragment fragment = host.fragment(BaseFragment.class);
        fragment.showProgress("first");
        fragment.showProgress("second");
        fragment.hideProgress();
        assertNoneShowing();
    }

    /**
     * Goes over every dialog ever shown; only a SafeProgressDialog that is still showing fails.
     */
    private static void assertNoneShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SafeProgressDialog && dialog.isShowing());
        }
    }
}
