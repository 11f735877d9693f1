/*
 * Preparation callback for a new SoundNode's player. When ready it starts the track silent and
 * looping, marks the node prepared and resumed, then releases the semaphore so a waiting caller
 * can continue.
 */
package landario.platformer.afternoonhero;

import android.media.MediaPlayer;

class PrepareNewNode implements MediaPlayer.OnPreparedListener {
    SoundNode node;
    java.util.concurrent.Semaphore semaphore;

    public PrepareNewNode(SoundNode node, java.util.concurrent.Semaphore semaphore) {
        this.semaphore = semaphore;
        this.node = node;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        node.Music.start();
        node.Music.setVolume(0, 0);
        node.Music.setLooping(true);
        node.IsPrepared = true;
        node.Resume = true;

        this.semaphore.release();
    }
}
