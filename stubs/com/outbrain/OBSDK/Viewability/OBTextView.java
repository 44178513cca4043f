// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.widget.TextView;

/** An empty text view placed in a widget so that its viewability can be measured. */
public class OBTextView extends TextView {
    public OBTextView(Context context) {
        super(context);
    }
}
