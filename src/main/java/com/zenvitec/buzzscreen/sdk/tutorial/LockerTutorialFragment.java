/*
 * Shows a full-screen sequence of tutorial images that blocks touches to the locker, moving one
 * image forward per press of a next button and removing itself after the last. newInstance passes
 * the image resource ids and the button background in through the fragment's arguments, and
 * onCreate copies them out. onViewCreated then shows the first image and wires the button. Each
 * press logs an analytics event tagged with the index being left; after the final image the
 * fragment removes itself through the activity's support fragment manager and notifies an optional
 * Listener.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LockerTutorialFragment extends Fragment {
    private static final String TAG = LockerTutorialFragment.class.getSimpleName();

    private static final String ARG_IMAGES = "ARG_IMAGES";
    private static final String ARG_BUTTON_DRAWABLE = "ARG_BUTTON_DRAWABLE";

    /**
     * Defaults to an empty list when no arguments were given, but onViewCreated still reads index
     * 0, so at least one id must be supplied.
     */
    private List<Integer> imageResIds = new ArrayList<>();
    /**
     * Index of the image currently shown, reset to 0 whenever the view is created.
     */
    private int currentIndex;
    private int buttonDrawableResId;

    private ImageView imageView;
    private TextView nextButton;

    private Listener listener;

    public LockerTutorialFragment() {
    }

    /**
     * Values go into the argument bundle rather than into fields, so they are available again if
     * the framework recreates the fragment.
     */
    public static LockerTutorialFragment newInstance(ArrayList<Integer> images, int buttonDrawableResId) {
        LockerTutorialFragment fragment = new LockerTutorialFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IMAGES, images);
        args.putInt(ARG_BUTTON_DRAWABLE, buttonDrawableResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Copied into a new list so that later changes to the bundle's list don't affect the
            // sequence.
            imageResIds = new ArrayList<>(getArguments().getIntegerArrayList(ARG_IMAGES));
            buttonDrawableResId = getArguments().getInt(ARG_BUTTON_DRAWABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locker_tutorial, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches so they don't pass through the tutorial.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.tutorial_image_view);
        imageView.setImageResource(imageResIds.get(0));
        currentIndex = 0;

        nextButton = (TextView) view.findViewById(R.id.tutorial_next);
        nextButton.setBackgroundResource(buttonDrawableResId);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the index before advancing: with three images the presses log 0, 1 and 2,
                // and the third press ends the tutorial.
                BuzzScreen.getInstance().simpleEvent("NextButtonTutorial" + String.valueOf(currentIndex));

                if (currentIndex < imageResIds.size()-1) {
                    currentIndex++;
                    imageView.setImageResource(imageResIds.get(currentIndex));
                } else {
                    // Reached on the last image. Removal happens before the listener call, and
                    // that call is skipped when no listener was set.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(LockerTutorialFragment.this)
                            .commit();

                    if (listener != null) {
                        listener.onTutorialFinished();
                    }
                }
            }
        });
    }

    /**
     * Kept only in a field, not in the arguments, so it must be set again on a recreated fragment.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onTutorialFinished();
    }
}
