// Stand-in for the Altamob ad SDK (com.mobi.sdk): not served by any registry; only the members this project calls.
// No network: ads are made up from the placement id they are asked for; no placement id means no fill.
package com.mobi.sdk;

/** One native ad. */
public class AD {
    private final String title;
    private final String desc;
    private final String adAction;
    private final String iconUrl;
    private final String coverUrl;
    private final String clickUrl;

    public AD(String title, String desc, String adAction, String iconUrl, String coverUrl, String clickUrl) {
        this.title = title;
        this.desc = desc;
        this.adAction = adAction;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdAction() {
        return adAction;
    }

    public String getIcon_url() {
        return iconUrl;
    }

    public String getCover_url() {
        return coverUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
