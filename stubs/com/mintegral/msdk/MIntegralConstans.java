// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean INIT_UA_IN = true;
    public static final String PROPERTIES_UNIT_ID = "unit_id";
    public static final String PROPERTIES_AD_NUM = "ad_num";
}
