package com.zenvitec.buzzscreen.sdk;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideConfig;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideListener;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide.MigrationInteractiveGuideState;
import com.zenvitec.locker.BuzzLocker;

/**
 * The interactive guide over the lock screen: a hint box with the step's text, its gesture and
 * next / close buttons, while every other touch goes through to the lock screen below. It tells
 * the presenter about the user's moves there (page selected, landing, landing closed, unlock, back
 * on the screen) and carries out what the presenter asks of the lock screen.
 */
public class InteractiveGuideView extends FrameLayout implements InteractiveGuideContract.View, LockerInteractiveGuideListener {
    private final CoreLockerActivity activity;
    private final InteractiveGuideContract.Presenter presenter;
    private final LockerInteractiveGuidePreferenceHelper preferenceHelper;
    private final String[] stepTexts;
    private final String[] gestures;
    private final SparseArray<String> descriptions = new SparseArray<>();
    private final TextView stepText;
    private final TextView gestureText;
    private final ImageView imageView;
    private int shownStep = -1;
    // An in-app landing stays on the lock screen until it is closed; other landings leave it.
    private boolean landingGoingOn;

    private final LockerActionListener actionListener = new LockerActionListener() {
        @Override
        public void onLanding(LandingType landingType) {
            landingGoingOn = landingType == LandingType.IN_APP;
            presenter.onLanding(landingType);
        }

        @Override
        public void onUnlock() {
            presenter.onUnlock();
        }

        @Override
        public void onResume() {
            presenter.updateStepIfNeeded();
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                presenter.onFirstScreenSelected();
            } else {
                presenter.onContentSelected();
            }
        }
    };

    public InteractiveGuideView(CoreLockerActivity activity, InteractiveGuideContract.Presenter presenter,
                                LockerInteractiveGuidePreferenceHelper preferenceHelper) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
        this.preferenceHelper = preferenceHelper;
        stepTexts = getResources().getStringArray(preferenceHelper.getType() == InteractiveGuideConfig.Type.Migration
                ? R.array.bs_interactive_guide_migration_steps : R.array.bs_interactive_guide_navigation_steps);
        gestures = getResources().getStringArray(R.array.bs_interactive_guide_gestures);

        LayoutInflater.from(activity).inflate(R.layout.view_interactive_guide, this, true);
        stepText = (TextView) findViewById(R.id.guide_step_text);
        gestureText = (TextView) findViewById(R.id.guide_gesture);
        imageView = (ImageView) findViewById(R.id.guide_image);
        findViewById(R.id.guide_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveGuideView.this.presenter.nextButtonClicked();
            }
        });
        findViewById(R.id.guide_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveGuideView.this.presenter.closeButtonClicked();
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveGuideView.this.presenter.imageClicked();
            }
        });

        presenter.setView(this);
        presenter.setListener(this);
    }

    /**
     * Puts the guide over the given container and starts it at its current step.
     */
    public void show(ViewGroup container) {
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        presenter.recordStart();
        presenter.fetchPromotion();
        presenter.showCurrentStep();
    }

    /**
     * Told by the lock screen about each of the user's moves, with its other action listeners.
     */
    public LockerActionListener getLockerActionListener() {
        return actionListener;
    }

    /**
     * An unlock the guide takes as its own step instead of leaving the lock screen.
     */
    public boolean consumeUnlock() {
        if (presenter.shouldConsumeUnlock()) {
            presenter.onUnlock();
            return true;
        }
        return false;
    }

    /**
     * Called by the lock screen when its card view closes.
     */
    public void onLandingClosed() {
        landingGoingOn = false;
        presenter.onLandingClosed();
    }

    // InteractiveGuideContract.View

    @Override
    public void showStep(int step) {
        String description = descriptions.get(step);
        stepText.setText(description != null ? description : stepTexts[step]);
        gestureText.setText(gestures[presenter.getAnimationType(step).ordinal()]);
        if (preferenceHelper.getType() == InteractiveGuideConfig.Type.Migration
                && step == MigrationInteractiveGuideState.LandingAd.getValue()) {
            if (preferenceHelper.getLandingImageResourceId() != 0) {
                imageView.setImageResource(preferenceHelper.getLandingImageResourceId());
            } else if (preferenceHelper.getLandingImageUrl() != null) {
                BuzzScreenImageLoader.getInstance().displayImage(preferenceHelper.getLandingImageUrl(), imageView);
            }
        }
        shownStep = step;
    }

    @Override
    public boolean isLandingGoingOn() {
        return landingGoingOn;
    }

    @Override
    public void goToContents() {
        ((ViewPager) activity.getViewHelper().getVerticalSwipeTargetView()).setCurrentItem(1, true);
    }

    @Override
    public void landing() {
        activity.landing();
    }

    @Override
    public void landing(String url) {
        BuzzLocker.getInstance().landing(url);
    }

    @Override
    public void dismissLanding() {
        if (activity instanceof LockCardViewFragment.LockCardViewInterface) {
            ((LockCardViewFragment.LockCardViewInterface) activity).closeCardView();
        } else {
            onLandingClosed();
        }
    }

    @Override
    public void unlock() {
        activity.unlock();
    }

    @Override
    public void hideGuides() {
        setVisibility(GONE);
    }

    @Override
    public void ensureVisibility() {
        // Kept above a card view that has just opened over the lock screen.
        bringToFront();
    }

    /**
     * The description may come from a network thread (the promotion's answer), so the text is
     * set on the view's thread.
     */
    @Override
    public void setDescriptionForStep(final int step, final String description) {
        post(new Runnable() {
            @Override
            public void run() {
                descriptions.put(step, description);
                if (step == shownStep) {
                    stepText.setText(description);
                }
            }
        });
    }

    // LockerInteractiveGuideListener

    @Override
    public void onInteractiveGuideStepDone(int step) {
        // Each next step is shown by the presenter itself.
    }

    @Override
    public void onInteractiveGuideComplete() {
        preferenceHelper.setCompleted(true);
        hideGuides();
    }
}
