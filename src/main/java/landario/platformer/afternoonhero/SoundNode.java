/*
 * Per-sound record that HeroEngine.GetSound fills with ID, Path and IsLoop; the rest is playback
 * state that the sound handling keeps between frames.
 */
package landario.platformer.afternoonhero;

import android.media.MediaPlayer;

/**
 * One sound the engine listed. Looping sounds play through Music, the others through the
 * SoundPool as SoundID, last started as StreamID.
 */
public class SoundNode {
    public int ID;
    public String Path;
    public boolean IsLoop;

    public MediaPlayer Music;
    public int SoundID;
    public int StreamID;

    /**
     * SoundTest waits on this flag to know the player finished preparing.
     */
    public boolean IsPrepared;
    public boolean Resume;
    public boolean Dead;
    public boolean RequestPlay;
    public boolean IsNextAdjust;
    public boolean IsAdjustFirst;
    public double NextVolumeAdjust;
    public double LastAdjustTime;
}
