/*
 * Dims the lock screen activity and then sends the user to the home screen after the configured
 * finish time, unless the user is active or turn-off is prevented. start posts dimTask to fire
 * five seconds before finishInSec, and dimTask posts turnOffTask for five seconds later and halves
 * the window brightness. stop, and the first switch to the active state, restore the saved
 * brightness and remove both posted tasks. All tasks go through the one Handler given to the
 * constructor, while brightness changes run on the activity's UI thread.
 */
package com.zenvitec.buzzscreen.sdk.model.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLocker;

public class ScreenTurnOffTimer implements Timer {

    public enum UserState {
        InActive,
        Active,
    }

    private Activity activity;
    private Handler handler;
    private Interactor interactor;
    private boolean preventTurnOff;

    /**
     * -1 equals WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so restoring before any dim
     * leaves the window on the system brightness.
     */
    private float originalBrightness = -1;
    private UserState userState = UserState.InActive;

    private Runnable turnOffTask = new Runnable() {
        public void run() {
            goToHome();
        }
    };

    private Runnable dimTask = new Runnable() {
        public void run() {
            // The interactor and preventTurnOff are checked again here because either may have
            // changed while the dim was pending; with no interactor set, nothing is scheduled.
            if (isInteractorShowing() && !preventTurnOff) {
                // Schedule turn off, then dim the screen
                scheduleTurnOff();

                dimScreen();
            } else {
                LogHelper.d(ScreenTurnOffTimer.class.getSimpleName(), "ScreenTurnOffTimer stopped in dimTimeout, user is not in lock screen");
            }
        }
    };

    private boolean isInteractorShowing() {
        if (interactor != null) {
            return interactor.isShowing();
        } else {
            return false;
        }
    }

    public ScreenTurnOffTimer(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

    }

    @Override
    public void start() {
        // While the user is Active, start does nothing, so setUserStateInActive must be called
        // before a new countdown can begin.
        if (UserState.InActive == userState) {
            int finishInSec = BuzzLocker.getInstance().getConfig().finishInSec();
            if(finishInSec > 0){
                // The dim comes five seconds early so that the whole run matches finishInSec: with
                // 30 it dims at 25000 ms and leaves at 30000 ms, and with 3 the delay clamps to 0,
                // so it dims at once and leaves after five seconds. A value of 0 or below starts
                // no timer.
                scheduleDim(Math.max(0L, finishInSec * 1000L - 5000L));
            }
        } else {
            LogHelper.d(ScreenTurnOffTimer.class.getSimpleName(), "user is active ScreenTurnOffTimer will not be triggered");
        }
    }

    @Override
    public void stop() {
        restoreScreenBrightness();
        cancelAllTimers();
    }

    public void setInteractor(Interactor interactor) {
        this.interactor = interactor;
    }

    public interface Interactor {
        void finishLocker();

        boolean isShowing();
    }

    private void scheduleTurnOff() {
        // Clearing both tasks first keeps at most one turn-off pending; when dimTask calls this it
        // has already been taken off the queue.
        cancelAllTimers();
        handler.postDelayed(turnOffTask, 5000);
    }

    private void cancelTurnOff() {
        handler.removeCallbacks(turnOffTask);
    }

    private void scheduleDim(long dimScreenAfter) {
        // preventTurnOff only blocks new countdowns here; a dimTask that is already pending checks
        // the flag again when it runs.
        if (preventTurnOff) {
            return;
        }
        restoreScreenBrightness();
        cancelAllTimers();
        handler.postDelayed(dimTask, dimScreenAfter);
    }

    private void cancelDim() {
        handler.removeCallbacks(dimTask);
    }

    private void cancelAllTimers() {
        cancelTurnOff();
        cancelDim();
    }

    private void dimScreen() {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ScreenTurnOffTimer.this.activity.isFinishing()) {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        // Saved before the change so that restoreScreenBrightness can put it back.
                        originalBrightness = lp.screenBrightness;
                        // Fallback used when the system brightness setting cannot be read.
                        int userScreenBrightness = 204;
                        try {
                            userScreenBrightness = Settings.System.getInt(activity.getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The system value is divided by 256 and then halved, so the fallback 204
                        // becomes 204 / 256 / 2, about 0.398.
                        lp.screenBrightness = (toBrightnessFloat(userScreenBrightness) / 2);
                        activity.getWindow().setAttributes(lp);

                    }
                }
            });
        }
    }

    private void restoreScreenBrightness() {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ScreenTurnOffTimer.this.activity.isFinishing()) {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.screenBrightness = originalBrightness;
                        activity.getWindow().setAttributes(lp);
                    }
                }
            });
        }
    }

    private void goToHome() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If launching the home screen throws, the interactor's finishLocker is the fallback
            // way to leave the lock screen.
            e.printStackTrace();
            if (interactor != null) {
                interactor.finishLocker();
            }
        }
    }

    public void setPreventTurnOff(boolean preventTurnOff) {
        this.preventTurnOff = preventTurnOff;
    }

    public void setUserStateInActive() {
        userState = UserState.InActive;
    }

    public void setUserStateActive() {
        // stop runs only on the change from InActive to Active, so repeated calls while Active do
        // not post more brightness restores.
        if (userState == UserState.InActive) {
            stop();
            userState = UserState.Active;
        }
    }

    private float toBrightnessFloat(int value) {
        return value / 256f;
    }
}
