/*
 * Observable holder of four visibility flags, all starting false. Each setter stores a new value
 * and notifies observers only when the value actually changes, so repeated equal writes are
 * silent.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view;

import java.util.Observable;

public class ViewState extends Observable {
    private boolean isCreated;
    private boolean isResumed;
    private boolean isAttached;
    private boolean isSelected;

    public boolean isCreated() {
        return isCreated;
    }

    public void setCreated(boolean created) {
        if (this.isCreated != created) {
            this.isCreated = created;
            // Observable.notifyObservers does nothing unless setChanged was called first, and it
            // clears that changed mark after notifying.
            setChanged();
            notifyObservers();
        }
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void setResumed(boolean resumed) {
        if (this.isResumed != resumed) {
            this.isResumed = resumed;
            setChanged();
            notifyObservers();
        }
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        if (this.isAttached != attached) {
            this.isAttached = attached;
            setChanged();
            notifyObservers();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        if (this.isSelected != selected) {
            this.isSelected = selected;
            setChanged();
            notifyObservers();
        }
    }
}
