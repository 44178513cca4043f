/*
 * Turns four view flags into a single onShow event. Each notify method writes one flag into a
 * ViewState that this handler observes, and after every actual change onShow fires if all four
 * flags are true.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view;

import java.util.Observable;
import java.util.Observer;

public class ViewEventHandler implements Observer {
    private ViewState viewState;
    private ViewEventListener viewEventListener;

    public ViewEventHandler() {
        this.viewState = new ViewState();
        this.viewState.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof ViewState) {
            ViewState viewState = (ViewState) observable;

            // Any change made while all four are true turns one of them false, so onShow fires
            // only on the change that sets the last flag to true. If no listener is set at that
            // moment, the event is lost and not replayed.
            if (viewState.isCreated() && viewState.isResumed() && viewState.isAttached() && viewState.isSelected() && viewEventListener != null) {
                viewEventListener.onShow();
            }
        }
    }

    public void notifyCreated(boolean isCreated) {
        this.viewState.setCreated(isCreated);
    }

    public void notifyResumed(boolean isResumed) {
        this.viewState.setResumed(isResumed);
    }

    public void notifyAttached(boolean isAttached) {
        this.viewState.setAttached(isAttached);
    }

    public void notifySelected(boolean isSelected) {
        this.viewState.setSelected(isSelected);
    }

    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    public interface ViewEventListener {
        void onShow();
    }
}
