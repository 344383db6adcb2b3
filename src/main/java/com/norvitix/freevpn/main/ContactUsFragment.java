/*
 * Shows a feedback screen whose single button passes the current activity to
 * FeedbackUtils.sendFeedback.
 */
package com.norvitix.freevpn.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvitix.freevpn.R;
import com.norvitix.freevpn.util.FeedbackUtils;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        rootView.findViewById(R.id.tv_feedback_btn).setOnClickListener(this);
        return rootView;
    }

    /**
     * Only the feedback button is wired to this listener; other ids fall through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback_btn:
                FeedbackUtils.sendFeedback(getActivity());
                break;
        }
    }
}
