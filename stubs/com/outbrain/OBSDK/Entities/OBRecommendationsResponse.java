// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    private final ArrayList<OBRecommendation> all;

    public OBRecommendationsResponse(ArrayList<OBRecommendation> all) {
        this.all = all;
    }

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }
}
