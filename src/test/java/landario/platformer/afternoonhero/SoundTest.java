/*
 * Tests the sound handling through MainOpenGL.Handle and onDrawFrame. Sounds and play requests go
 * into HeroEngine's lists, and results are read from the shadow player's state and volume or from
 * SoundPool lines in Calls. Looping sounds use a MediaPlayer, which finishes preparing once the
 * main looper runs; effects use the SoundPool shadow, whose play always returns stream 7.
 */
package landario.platformer.afternoonhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class SoundTest extends HeroTestBase {
    /** A frame of the engine's sound handling, ElapseTime seconds after the last. */
    void step(double ElapseTime) {
        engine.Handle(null, ElapseTime, 100, 100);
    }

    /** Loads looping sound 1 and lets its player prepare. */
    ShadowMediaPlayer prepared() throws Exception {
        sound(1, ASSET, true);
        activity.Panel.onDrawFrame(null);
        // The frame only loads the sound; idling lets the player's prepare complete.
        idle();
        return music(1);
    }

    @Test
    public void effectPlaysAtRequestAndStops() {
        sound(2, ASSET, false);
        request(2, 0.5, true, false, true);
        step(0.01);
        engine.StopSFX();
        // The pool's sound id is 0 here; it plays at 0.5 on both sides without looping, then rate
        // 1.5 goes to stream 7, which StopSFX stops.
        assertEquals(Arrays.asList("play 0 0.5 0.5 0", "rate 7 1.5", "stop 7"), Calls);
    }

    @Test
    public void musicStartsSilentPlaysAdjustsAndStops() throws Exception {
        ShadowMediaPlayer music = prepared();
        assertEquals(State.STARTED, music.getState());
        // A prepared looping player starts muted until a play request sets its volume.
        assertEquals(0f, music.getLeftVolume(), 0);
        assertTrue(sounds().get(1).Music.isLooping());

        request(1, 0.8, true, false, false);
        activity.Panel.onDrawFrame(null);
        assertEquals(0.8f, music.getLeftVolume(), 1e-6);

        request(1, 0.3, false, false, true);
        step(0.2);
        assertEquals(0.3f, music.getLeftVolume(), 1e-6);

        request(1, 0, false, true, false);
        step(0.01);
        // A stop request pauses the looping player rather than stopping it.
        assertEquals(State.PAUSED, music.getState());
    }

    @Test
    public void fireTvFrameWaitsUntilPlayerIsPrepared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("amazon.hardware.fire_tv", true);
        // A fresh activity is built after the feature is set, because onCreate reads the feature
        // when it makes the panel.
        activity = Robolectric.buildActivity(HeroActivity.class).setup().get();
        engine = (MainOpenGL) field(activity.Panel, "thread");
        sound(1, ASSET, true);

        // With the device flag set, Handle waits for the player to prepare, so it runs on its own
        // thread while the test idles the main looper; still alive after 300 ms shows it waited.
        Thread gl = new Thread(() -> step(0.01));
        gl.start();
        gl.join(300);
        assertTrue(gl.isAlive());
        while (gl.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            gl.join(10);
        }
        assertTrue(sounds().get(1).IsPrepared);
    }

    @Test
    public void releasedIdFreesOnlyMusic() throws Exception {
        ShadowMediaPlayer music = prepared();
        sound(2, ASSET, false);
        step(0.01);

        // Releasing ids 1 and 2 ends the music player and drops its node, while the effect's node
        // stays in SoundList.
        activity.Released.addAll(Arrays.asList(1, 2));
        step(0.01);
        assertEquals(State.END, music.getState());
        assertEquals(Arrays.asList(2), Arrays.asList(sounds().keySet().toArray()));
    }

    @Test
    public void pauseStopsSoundsResumePreparesAgainDestroyedSurfaceReleases() throws Exception {
        ShadowMediaPlayer music = prepared();
        sound(2, ASSET, false);
        request(2, 1, true, false, false);
        step(0.01);

        // pause reaches HeroActivity.onPause, which calls StopMusic and StopSFX.
        controller.pause();
        assertEquals(State.STOPPED, music.getState());
        assertTrue(Calls.contains("stop 7"));

        controller.resume();
        idle();
        assertEquals(State.STARTED, music.getState());

        activity.Panel.surfaceDestroyed(activity.Panel.getHolder());
        assertEquals(State.END, music.getState());
    }

    @Test
    public void playBeforePrepareIsDeferredAndSurvivesEarlyStop() throws Exception {
        sound(1, ASSET, true);
        request(1, 0.6, true, false, false);
        // The stop comes in the same step as the play, before the player is prepared; the node
        // keeps RequestPlay and Resume, so the play still happens once prepared, at 0.6.
        request(1, 0, false, true, false);
        step(0.01);
        SoundNode node = sounds().get(1);
        assertTrue(node.RequestPlay && node.Resume);

        idle();
        step(0.2);
        assertEquals(0.6f, music(1).getLeftVolume(), 1e-6);
    }

    @Test
    public void volumeChangesWaitATenthOfASecond() throws Exception {
        ShadowMediaPlayer music = prepared();
        request(1, 0.3, false, false, true);
        step(0.2);
        request(1, 0.5, false, false, true);
        step(0.05);
        assertEquals(0.3f, music.getLeftVolume(), 1e-6);
        // The first check comes 0.05 s after the last change, too soon; another 0.06 s makes 0.11
        // s, past 0.1, so 0.5 applies.
        step(0.06);
        assertEquals(0.5f, music.getLeftVolume(), 1e-6);
    }

    @Test
    public void whileMusicIsStoppedRequestsOnlyMarkResume() throws Exception {
        ShadowMediaPlayer music = prepared();
        request(1, 0, false, true, false);
        step(0.01);
        SoundNode node = sounds().get(1);
        assertFalse(node.Resume);

        engine.StopMusic();
        request(1, 0, false, true, false);
        step(0.01);
        // While StopMusic is in force, a stop keeps Resume false and a play only sets it, leaving
        // the player stopped until ResumeMusic.
        assertFalse(node.Resume);
        request(1, 0.7, true, false, false);
        step(0.01);
        assertTrue(node.Resume);
        assertEquals(State.STOPPED, music.getState());

        engine.ResumeMusic();
        idle();
        assertEquals(State.STARTED, music.getState());
    }

    @Test
    public void soundWhoseAssetCannotOpenStillTakesItsPlace() throws Exception {
        // A missing asset still gets a node in SoundList, and both indices are still fetched from
        // the engine.
        sound(3, "Missing.ogg", false);
        sound(4, "Missing.ogg", true);
        step(0.01);
        assertTrue(sounds().keySet().containsAll(Arrays.asList(3, 4)));
        assertEquals(Arrays.asList(0, 1), activity.Loaded);
    }
}
