/*
 * Shows a loading spinner for the lock action area, whose visibility showLoading and hideLoading
 * toggle.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenvitec.buzzscreen.sdk.R;

public class LockActionLoadingFragment extends Fragment {

    public static LockActionLoadingFragment newInstance() {
        return new LockActionLoadingFragment();
    }
    ProgressBar loadingProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bs_cardview_lock_action_loading, container, false);
        loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.lock_action_loading);

        return rootView;
    }

    /**
     * Valid only after onCreateView has set the progress bar; GONE in hideLoading also frees the
     * space the spinner took in the layout.
     */
    public void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingProgressBar.setVisibility(View.GONE);
    }
}
