/*
 * Exposes the locker module's VideoOverlayActivity under this package without adding behavior.
 */
package com.zenvitec.buzzscreen.sdk;

public class VideoOverlayActivity extends com.zenvitec.locker.VideoOverlayActivity {
}
