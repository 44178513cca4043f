// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK.Entities;

/** One recommended item (paid here: a sponsored link with its disclosure). */
public class OBRecommendation {
    private final String content;
    private final String sourceName;
    private final String advertiserName;
    private final Thumbnail thumbnail;
    private final boolean paid;
    private final boolean rtb;
    private final Disclosure disclosure;
    private final String url;

    public OBRecommendation(String content, String sourceName, String advertiserName, Thumbnail thumbnail,
                            boolean paid, boolean rtb, Disclosure disclosure, String url) {
        this.content = content;
        this.sourceName = sourceName;
        this.advertiserName = advertiserName;
        this.thumbnail = thumbnail;
        this.paid = paid;
        this.rtb = rtb;
        this.disclosure = disclosure;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isRTB() {
        return rtb;
    }

    public Disclosure getDisclosure() {
        return disclosure;
    }

    public String getUrl() {
        return url;
    }

    public static class Thumbnail {
        private final String url;

        public Thumbnail(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Disclosure {
        private final String iconUrl;
        private final String clickUrl;

        public Disclosure(String iconUrl, String clickUrl) {
            this.iconUrl = iconUrl;
            this.clickUrl = clickUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}
