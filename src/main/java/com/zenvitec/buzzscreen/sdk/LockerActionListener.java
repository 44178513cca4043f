package com.zenvitec.buzzscreen.sdk;

/**
 * A class used to respond to Locker view's events.
 */
public abstract class LockerActionListener {
    /**
     * A method called when the user lands on a campaign.
     *
     * @param landingType The landing type
     */
    public abstract void onLanding(LandingType landingType);

    /**
     * A method called when Locker is changed to unlocked.
     */
    public abstract void onUnlock();

    /**
     * Called when Locker is resumed.
     */
    public abstract void onResume();

    /**
     * Called when a campaign showing in Locker has changed.
     *
     * @param position current campaign position
     */
    public abstract void onPageSelected(int position);
}
