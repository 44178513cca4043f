// Stand-in for the YouTube Android Player API: not served by any registry; only the members this project calls.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialised.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INVALID_API_KEY
}
