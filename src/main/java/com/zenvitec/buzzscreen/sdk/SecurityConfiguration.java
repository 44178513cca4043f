/*
 * Holds the lock screen's security and background appearance settings, built through a fluent
 * `Builder`. The builder starts with these defaults: security off, dim alpha 0.7, clock and
 * description shown, the bundled wallpaper drawable, FIT_XY scaling and a white background color.
 * Each setter returns the builder so calls can be chained. `build` copies the current values into
 * a new configuration.
 */
package com.zenvitec.buzzscreen.sdk;

import android.graphics.Color;
import android.widget.ImageView;

public class SecurityConfiguration {

    private static final int DEFAULT_BACKGROUND_RESOURCE_ID = R.drawable.bg_wallpaper;

    private final boolean securityEnabled;
    private final int backgroundResourceId;
    private final ImageView.ScaleType backgroundImageScaleType;
    private final int backgroundColor;
    private float backgroundDimAlpha;
    private boolean showClock;
    private boolean showDescription;

    /**
     * Copies every value, so changing the builder afterwards does not affect a configuration
     * already built; the constructor is package-private, so other code goes through Builder.
     */
    SecurityConfiguration(final Builder builder) {
        this.securityEnabled = builder.securityEnabled;
        this.backgroundResourceId = builder.backgroundResourceId;
        this.backgroundImageScaleType = builder.backgroundImageScaleType;
        this.backgroundColor = builder.backgroundColor;
        this.backgroundDimAlpha = builder.backgroundDimAlpha;
        this.showClock = builder.showClock;
        this.showDescription = builder.showDescription;
    }


    public boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    public ImageView.ScaleType getBackgroundImageScaleType() {
        return backgroundImageScaleType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundDimAlpha() {
        return backgroundDimAlpha;
    }

    public boolean isShowClock() {
        return showClock;
    }

    public boolean isShowDescription() {
        return showDescription;
    }

    /**
     * One builder can produce several configurations, each a snapshot of its values at the moment
     * build is called.
     */
    public static final class Builder {

        boolean securityEnabled = false;
        float backgroundDimAlpha = 0.7f;
        boolean showClock = true;
        boolean showDescription = true;
        int backgroundResourceId = DEFAULT_BACKGROUND_RESOURCE_ID;
        ImageView.ScaleType backgroundImageScaleType = ImageView.ScaleType.FIT_XY;
        int backgroundColor = Color.WHITE;

        public Builder() {
        }

        public Builder withSecurity(boolean securityEnabled) {
            this.securityEnabled = securityEnabled;
            return this;
        }

        public Builder backgroundResourceId(int backgroundResourceId) {
            this.backgroundResourceId = backgroundResourceId;
            return this;
        }

        public Builder backgroundImageScaleType(ImageView.ScaleType backgroundImageScaleType) {
            this.backgroundImageScaleType = backgroundImageScaleType;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The value is stored as given; nothing here checks its range.
         */
        public Builder backgroundDimAlpha(final float backgroundDimAlpha) {
            this.backgroundDimAlpha = backgroundDimAlpha;
            return this;
        }

        public Builder showClock(final boolean showClock) {
            this.showClock = showClock;
            return this;
        }

        public Builder showDescription(final boolean showDescription) {
            this.showDescription = showDescription;
            return this;
        }

        public SecurityConfiguration build() {
            return new SecurityConfiguration(this);
        }
    }
}
