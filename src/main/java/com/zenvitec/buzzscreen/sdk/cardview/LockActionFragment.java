/*
 * Hosts the lock action area of a card view. When created, it inflates its layout, applies any
 * background colour set earlier, and moves the host's shared slider indicator into its root
 * layout. The host supplies that indicator only if it implements LockActionInterface, which
 * onAttach checks before the view is built.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.widget.v2.SliderIndicator;

public class LockActionFragment extends Fragment {

    LockActionInterface lockActionInterface;
    RelativeLayout rootView;

    /**
     * Zero stands for no colour chosen, so a colour of 0 is not applied in onCreateView and the
     * layout's own background stays.
     */
    private int backgroundColor = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LockActionInterface) {
            lockActionInterface = (LockActionInterface) context;
        }
    }

    public static LockActionFragment newInstance() {
        return new LockActionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bs_cardview_lock_action, container, false);
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.root_view);

        if (backgroundColor != 0) {
            this.rootView.setBackgroundColor(backgroundColor);
        }

        if (lockActionInterface != null) {
            SliderIndicator rightIndicator = lockActionInterface.getSliderRightIndicator();
            // An Android view can have only one parent, so the indicator is detached from wherever
            // it sits before being added here.
            if (rightIndicator.getParent() != null) {
                ((ViewGroup)rightIndicator.getParent()).removeView(rightIndicator);
            }
            this.rootView.addView(rightIndicator);
        }
        return rootView;
    }

    /**
     * Works before or after the view exists: the colour is kept for onCreateView and applied at
     * once if the root layout is already there.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (rootView != null) {
            rootView.setBackgroundColor(backgroundColor);
        }
    }

    public interface LockActionInterface {
        SliderIndicator getSliderRightIndicator();
    }
}
