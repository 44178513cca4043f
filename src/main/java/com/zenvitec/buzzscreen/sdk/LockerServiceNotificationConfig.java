/*
 * Holds the settings for the locker service's notification as plain mutable properties: two icons,
 * a title, a text, an always-show flag and an Intent. The package-private constructor fills
 * defaults from the host app, using its icon as the small icon and its label as the title, with
 * empty text.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.AppUtils;

public class LockerServiceNotificationConfig {
    private int smallIconResourceId = 0;
    /**
     * 0 is never a valid resource id, so it stands for no large icon until a setter supplies one.
     */
    private int largeIconResourceId = 0;
    private String title;
    private String text;
    private boolean showAlways = false;
    /**
     * Null until setIntent is called.
     */
    private Intent intent;

    LockerServiceNotificationConfig(Context context) {
        smallIconResourceId = AppUtils.getApplicationIconId(context);
        title = AppUtils.getApplicationLabel(context);
        text = "";
    }

    public int getSmallIconResourceId() {
        return smallIconResourceId;
    }

    public void setSmallIconResourceId(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
    }

    public int getLargeIconResourceId() {
        return largeIconResourceId;
    }

    public void setLargeIconResourceId(int largeIconResourceId) {
        this.largeIconResourceId = largeIconResourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowAlways() {
        return showAlways;
    }

    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
