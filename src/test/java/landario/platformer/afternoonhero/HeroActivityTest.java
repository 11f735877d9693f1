/*
 * Robolectric tests of HeroActivity that call the panel's renderer, surface and touch methods
 * directly on the test thread. HeroTestBase's GL shadow logs each call into Calls, and
 * HeroEngine's public fields show what reached the engine. field() reads private state, such as
 * the panel's engine thread object or the overlay's Alpha.
 */
package landario.platformer.afternoonhero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HeroActivityTest extends HeroTestBase {
    @Test
    public void startShowsPanelWithOverlayAboveIt() throws Exception {
        FrameLayout layout = (FrameLayout) activity.Panel.getParent();
        assertSame(activity.Panel, layout.getChildAt(0));
        assertSame(activity.Loading, layout.getChildAt(1));
        assertTrue(activity.Panel.isShown());
        // field() finds mRenderer by walking the superclass chain; the panel serves as its own
        // renderer.
        assertSame(activity.Panel, field(activity.Panel, "mRenderer"));
    }

    @Test
    public void frameUpdatesClearsAndWorksThroughQueues() {
        // Alpha is zeroed first, so the expected 1.0 can only come from SetClearColor or the
        // frame, not from the old value.
        activity.Panel.ClearColor.a = 0;
        activity.Panel.SetClearColor(0.25f, 0.5f, 0.75f);
        sound(2, ASSET, false);
        activity.Request = "Hello";

        activity.Panel.onDrawFrame(null);

        assertTrue(activity.IsGameInit());
        assertTrue(Calls.contains("clear 0.25 0.5 0.75 1.0"));
        // GetSound records each index it copies in Loaded, so [0] shows the frame fetched the one
        // listed sound.
        assertEquals(Arrays.asList(0), activity.Loaded);
        // GetRequestString nulls Request as it reads it, so null shows the frame took the request.
        assertNull(activity.Request);
    }

    @Test
    public void firstFrameAfterSurfaceReturnsTakesShortStep() throws Exception {
        activity.Panel.onDrawFrame(null);
        activity.Panel.surfaceDestroyed(activity.Panel.getHolder());
        // A 300 ms gap would make a long step if timing carried over the lost surface; the frame
        // after must step only 0.001 s.
        Thread.sleep(300);
        activity.Panel.onSurfaceCreated(null, null);
        double before = (double) field(engine, "ElapsedTime");
        activity.Panel.onDrawFrame(null);
        assertEquals(0.001, (double) field(engine, "ElapsedTime") - before, 1e-9);
    }

    @Test
    public void overlayStaysOpaqueUntilInitThenFades() throws Exception {
        activity.Panel.onDrawFrame(null);
        // After the first frame the overlay is still fully opaque; the fade appears only over the
        // following frames.
        assertEquals(1f, (float) field(activity.Loading, "Alpha"), 0);

        activity.Panel.onDrawFrame(null);
        // Sleep timing is inexact, so the mid-fade alpha is checked against a wide range, and
        // after a further 600 ms it must be exactly 0.
        Thread.sleep(200);
        activity.Panel.onDrawFrame(null);
        float alpha = (float) field(activity.Loading, "Alpha");
        assertTrue("alpha " + alpha, alpha > 0.3f && alpha < 0.8f);

        Thread.sleep(600);
        activity.Panel.onDrawFrame(null);
        assertEquals(0f, (float) field(activity.Loading, "Alpha"), 0);
    }

    /**
     * Builds a MotionEvent from x, y pairs and gives the k-th pair pointer id k; an odd trailing
     * value is dropped by the halving. The action may carry a pointer index in its upper bits.
     */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int k = 0; k < ids.length; ++k) {
            ids[k] = new MotionEvent.PointerProperties();
            ids[k].id = k;
            at[k] = new MotionEvent.PointerCoords();
            at[k].x = xy[2 * k];
            at[k].y = xy[2 * k + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchReachesEngineAndPinchScrolls() {
        OpenGLPanel panel = activity.Panel;
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // A single finger goes to Hold2 under id -1, which also sets IsDrag.
        assertArrayEquals(new double[] {10, 20}, activity.Pointers.get(-1), 0);
        assertTrue(activity.IsDrag);

        // Shifting 1 into the pointer-index bits marks the second pair as the pointer that
        // changed.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 40, 60));
        // The second finger reaches Hold under its own pointer id 1.
        assertArrayEquals(new double[] {40, 60}, activity.Pointers.get(1), 0);

        // The fingers spread from 50 px to 70 px, then 80 px apart: Scroll gets each change, 7 - 5 and 8 - 7.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 20, 52, 76));
        assertEquals(2, activity.ScrollTotal, 1e-6);
        // Only Hold2 sets IsDrag, so false shows the pinch sent Hold2 with false.
        assertFalse(activity.IsDrag);
        assertArrayEquals(new double[] {52, 76}, activity.Pointers.get(1), 0);
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 20, 58, 84));
        assertEquals(3, activity.ScrollTotal, 1e-6);

        // The event still lists both pairs; the index bits say which one lifted.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 10, 20, 52, 76));
        assertFalse(activity.Pointers.containsKey(1));
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 20));
        // The last UP goes through ReleaseTouch2, which removes id -1 and leaves the map empty.
        assertTrue(activity.Pointers.isEmpty());
    }

    @Test
    public void engineRequestIsShownAsDialog() {
        activity.Request = "Save the game?";
        activity.Panel.onDrawFrame(null);
        // The request travels to the UI thread through the handler, so the main looper must run
        // before the dialog exists.
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(activity.Panel.CurrentDialog, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Save the game?", shadowOf(dialog).getMessage());
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void backKeyClosesActivityWhenPanelDoesNotUseIt() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The panel does not use the key, so Activity's default back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineCallsReachEngine() {
        // These calls go to the engine thread object and end up in the activity's Quit, Filled and
        // Back fields.
        assertFalse(engine.IsQuit());
        activity.Quit = true;
        assertTrue(engine.IsQuit());
        engine.FillRequest("Hero");
        assertEquals("Hero", activity.Filled);
        engine.HoldBack(true);
        assertTrue(activity.Back);
    }

    @Test
    public void meshUploadsDrawsAndDeletesBuffers() {
        // Two vertices of position and UV, the last two floats beyond DataAmount.
        float[][] vertices = {{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 9, 9}};
        GLMeshResource mesh = new GLMeshResource(vertices, new int[] {10}, new short[][] {{0, 1, 0, 1}}, new int[] {3}, 1, false, false, false, true, 1);
        mesh.draw();
        mesh.deleteBuffers();

        // Ten floats make 40 bytes and three indices 6 bytes; UV sits at slot 6 with offset 12 and
        // stride 20; the deleted ids 10 and 11 come from the shadow's glGenBuffers.
        assertEquals(Arrays.asList(
                "data " + GLES20.GL_ARRAY_BUFFER + " 40 10", "data " + GLES20.GL_ELEMENT_ARRAY_BUFFER + " 6 3",
                "attrib 0 3 20 0", "attrib 6 2 20 12", "draw " + GLES20.GL_TRIANGLES + " 3", "delete 10 11"), Calls);
    }
}
