// Stand-in for android.support.customtabs (support library customtabs): not among the served support aars; only the members this project calls.
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;

/** A view intent that asks a browser to open the page in a custom tab (falls back to any browser). */
public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public CustomTabsIntent build() {
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent);
        }
    }
}
