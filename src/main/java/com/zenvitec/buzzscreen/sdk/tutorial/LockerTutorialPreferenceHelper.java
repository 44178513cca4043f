/*
 * Stores whether the lock-screen tutorial is used and whether it has been shown, along with the
 * tutorial's image and button resource ids, in a PreferenceStore. The store has no list type, so
 * the image list is saved as a count key plus one indexed int key per image, and read back the
 * same way.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class LockerTutorialPreferenceHelper {
    private final PreferenceStore preferenceStore;

    public LockerTutorialPreferenceHelper(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public boolean isUseTutorial() {
        return preferenceStore.getBoolean("use_lockscreen_tutorial", false) ;
    }

    public void setUseTutorial(boolean useTutorial) {
        preferenceStore.putBooleanAndSync("use_lockscreen_tutorial", useTutorial) ;
    }

    public boolean isTutorialShown() {
        return preferenceStore.getBoolean("lockscreen_tutorial_shown", false);
    }

    public void setTutorialShown(boolean tutorialShown) {
        preferenceStore.putBooleanAndSync("lockscreen_tutorial_shown", tutorialShown);
    }

    /**
     * Reads the stored count, then each indexed key; a missing key yields 0. With nothing stored
     * the count is 0 and the list is empty.
     */
    public ArrayList<Integer> getTutorialImageResIds() {
        int imageCount = preferenceStore.getInt("lockscreen_tutorial_image_count", 0);
        ArrayList<Integer> imageResIds = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            int imageResId = preferenceStore.getInt(imageResIdKey(i), 0);
            imageResIds.add(imageResId);
        }
        return imageResIds;
    }

    /**
     * Writes the count first, then keys 0 to n-1; for [a, b] that is a count of 2 and keys ending
     * in 0 and 1. Keys beyond n left from a longer earlier list stay stored but are never read,
     * since the count bounds the reads.
     */
    public void setTutorialImageResIds(List<Integer> imageResIds) {
        preferenceStore.putIntAndSync("lockscreen_tutorial_image_count", imageResIds.size());
        int i = 0;
        for (int imageResId : imageResIds) {
            preferenceStore.putIntAndSync(imageResIdKey(i++), imageResId);
        }
    }

    private String imageResIdKey(int index) {
        return "lockscreen_tutorial_image_res_id" + String.valueOf(index);
    }

    public int getTutorialButtonResId() {
        return preferenceStore.getInt("lockscreen_tutorial_button_res_id", 0);
    }

    public void setTutorialButtonResId(int buttonResId) {
        preferenceStore.putIntAndSync("lockscreen_tutorial_button_res_id", buttonResId);
    }
}
