package com.free.base;

import androidx.fragment.app.Fragment;

import com.free.base.dialog.SafeProgressDialog;

public class BaseFragment extends Fragment {
    /**
     * 进度条
     */
    private SafeProgressDialog progressDialog;
    /**
     * fragment是否是在resume中
     */
    protected boolean resumed;

    protected void showProgressById(int id) {
        showProgress(getString(id));
    }

    protected void showProgress(String msg) {
        // Needs an attached activity; before attach or after detach getActivity returns null.
        // A dialog that is still showing is dismissed first, so hideProgress reaches the only one.
        hideProgress();
        progressDialog = new SafeProgressDialog(getActivity(), R.style.DarkDialog);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (isProgressShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the dialog on stop, matching the behaviour of BaseActivity.
        hideProgress();
    }
}
