/*
 * Static checks on a Player that treat a null player as not finished but muted.
 */
package com.zenvitec.exoplayer2;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class VideoUtils {

    public static boolean isVideoFinished(Player player) {
        if (player == null) {
            return false;
        }
        // Requires both the ended state and a position at or past the duration.
        return player.getPlaybackState() == Player.STATE_ENDED
                && player.getCurrentPosition() >= player.getDuration();
    }

    public static boolean isMuted(Player player) {
        if (player == null) {
            return true;
        } else {
            // Only a SimpleExoPlayer exposes its volume, so any other player counts as unmuted.
            if (!(player instanceof SimpleExoPlayer)) {
                return false;
            } else {
                return ((SimpleExoPlayer) player).getVolume() == 0.0f;
            }
        }
    }
}
