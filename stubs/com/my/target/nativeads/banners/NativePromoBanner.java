// Stand-in for the myTarget SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the slot id it is asked for; no slot id (0) means no fill.
package com.my.target.nativeads.banners;

/** The texts and images of one loaded native ad. */
public class NativePromoBanner {
    private final String title;
    private final String description;
    private final String ctaText;
    private final ImageData icon;
    private final ImageData image;

    public NativePromoBanner(String title, String description, String ctaText, ImageData icon, ImageData image) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.icon = icon;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getIcon() {
        return icon;
    }

    public ImageData getImage() {
        return image;
    }

    public static class ImageData {
        private final String url;

        public ImageData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
