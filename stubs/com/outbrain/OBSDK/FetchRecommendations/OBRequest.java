// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK.FetchRecommendations;

/** What to recommend for: the page URL, the widget index on that page and the widget id (the only one kept). */
public class OBRequest {
    private final String widgetId;

    public OBRequest(String url, int widgetIndex, String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
