// Stand-in for Google Play services (ads identifier): not served by any registry; only the members this project calls.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
