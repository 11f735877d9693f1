/*
 * Shared setup: each test starts with HeroActivity built and resumed through setup(), the panel's
 * engine thread object taken by reflection, the surface created and the Calls log emptied. The GL
 * and SoundPool shadows return fixed values and log one line per call, so tests compare exact
 * strings. Helpers add sounds and play requests to the engine's public lists, read private fields
 * and run the main looper.
 */
package landario.platformer.afternoonhero;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.GLES20;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Launches HeroActivity as the program does, with its surface created, and records the GL and
 * SoundPool calls that Robolectric leaves empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HeroTestBase.GL.class, HeroTestBase.Pool.class})
public abstract class HeroTestBase {
    /** A stored asset, which opens as a file descriptor; the shadow player does not decode it. */
    static final String ASSET = "Resource/FlagMedium.gif";
    // Static and shared by all tests, so launch clears it after setup; calls made while launching
    // are never checked.
    static final List<String> Calls = new ArrayList<String>();

    ActivityController<HeroActivity> controller;
    HeroActivity activity;
    MainOpenGL engine;

    @Before
    public void launch() throws Exception {
        // Every source reports a 1000 ms duration and no preparation delay, so any path can be
        // prepared by the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(HeroActivity.class).setup();
        activity = controller.get();
        // The panel's private thread field holds the MainOpenGL that tests drive as the engine.
        engine = (MainOpenGL) field(activity.Panel, "thread");
        // Called by hand so every test starts from a created surface.
        activity.Panel.onSurfaceCreated(null, null);
        Calls.clear();
    }

    // Climbs from the runtime class until a class declares the name, so private superclass fields
    // are found; at Object the NoSuchFieldException is rethrown.
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    // Only adds to the engine's list; the Java layer fetches the sound on its next frame or Handle
    // step.
    void sound(int id, String path, boolean loop) {
        SoundNode s = new SoundNode();
        s.ID = id;
        s.Path = path;
        s.IsLoop = loop;
        activity.Sounds.add(s);
    }

    // Rate is always 1.5, which the SoundPool shadow logs as "rate 7 1.5".
    void request(int id, double v, boolean play, boolean stop, boolean adjust) {
        PlayNode p = new PlayNode();
        p.ID = id;
        p.v = v;
        p.Rate = 1.5;
        p.IsPlay = play;
        p.IsStop = stop;
        p.IsAdjust = adjust;
        activity.Plays.add(p);
    }

    @SuppressWarnings("unchecked")
    Map<Integer, SoundNode> sounds() throws Exception {
        // SoundList maps each sound ID to its node.
        return (Map<Integer, SoundNode>) field(engine, "SoundList");
    }

    ShadowMediaPlayer music(int id) throws Exception {
        return shadowOf(sounds().get(id).Music);
    }

    static void idle() {
        // Runs everything queued on the main looper, such as messages posted from the engine.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(GLES20.class)
    public static class GL {
        @Implementation
        protected static void glGenBuffers(int n, int[] buffers, int offset) {
            // Gives out ids 10, 11 and so on, so VBO's two buffers are 10 and 11.
            for (int k = 0; k < n; ++k) buffers[offset + k] = 10 + k;
        }

        @Implementation
        protected static void glBufferData(int target, int size, Buffer data, int usage) {
            // Logs data.remaining(), so an uploaded buffer must be positioned at its start.
            Calls.add("data " + target + " " + size + " " + data.remaining());
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
            Calls.add("attrib " + index + " " + size + " " + stride + " " + offset);
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, int offset) {
            Calls.add("draw " + mode + " " + count);
        }

        @Implementation
        protected static void glDeleteBuffers(int n, int[] buffers, int offset) {
            Calls.add("delete " + buffers[offset] + " " + buffers[offset + 1]);
        }

        @Implementation
        protected static void glClearColor(float r, float g, float b, float a) {
            Calls.add("clear " + r + " " + g + " " + b + " " + a);
        }
    }

    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerIId) {
            Calls.add("play " + soundID + " " + left + " " + right + " " + loop);
            // Every play returns stream 7, the id that the rate and stop calls later show.
            return 7;
        }

        @Implementation
        protected void setRate(int streamID, float rate) {
            Calls.add("rate " + streamID + " " + rate);
        }

        @Implementation
        protected void stop(int streamID) {
            Calls.add("stop " + streamID);
        }
    }
}
