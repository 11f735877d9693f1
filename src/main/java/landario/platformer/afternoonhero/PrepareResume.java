/*
 * Preparation callback that restarts a SoundNode's looping music. It applies NextVolumeAdjust when
 * IsAdjustFirst is set, pauses again unless Resume is set, and then marks the node prepared.
 */
package landario.platformer.afternoonhero;

import android.media.MediaPlayer;

class PrepareResume implements MediaPlayer.OnPreparedListener {
    SoundNode node;

    public PrepareResume(SoundNode node) {
        this.node = node;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        node.Music.start();
        if (node.IsAdjustFirst) {
            node.Music.setVolume((float)node.NextVolumeAdjust, (float)node.NextVolumeAdjust);
        }
        node.Music.setLooping(true);
        if (!node.Resume) {
            node.Music.pause();
        }

        node.IsPrepared = true;
    }
}
