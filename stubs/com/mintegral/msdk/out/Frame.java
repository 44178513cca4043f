// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk.out;

/** A group of campaigns loaded together (this project only names the type). */
public class Frame {
}
