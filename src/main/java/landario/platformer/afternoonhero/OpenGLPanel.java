/*
 * Hosts the game on an OpenGL ES 2.0 surface and acts as its own renderer, forwarding input, frame
 * timing and drawing to the MainOpenGL object built in the constructor. Touch events become Hold,
 * Release and Scroll calls, with a counter of extra fingers separating pinches from drags. Each
 * frame derives a time step in seconds and fades a loading GIFView once the activity reports the
 * game initialised. It then calls Update, clears to ClearColor, and calls Handle with the surface
 * size. Surface creation enables drawing; destruction disables it and releases music through the
 * thread.
 */
package landario.platformer.afternoonhero;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLPanel extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceHolder.Callback, DialogInterface.OnClickListener, BasePanel {
    private static final String TAG = MainOpenGL.class.getSimpleName();

    private Context context;
    private HeroActivity activity;
    private MainOpenGL thread;

    /**
     * Seconds the loading overlay takes to fade out; onDrawFrame sets its alpha to LoadTime /
     * LoadLatency, so with 0.35 s left the alpha is 0.5.
     */
    private double LoadLatency = 0.7;
    private double LoadTime;
    private GIFView Loading;

    public float LastX = 0;
    public float LastY = 0;
    public int LastEvent = 0;
    public int ActivePointerId = 0;
    public float PosX = 0;
    public float PosY = 0;
    /**
     * Count of extra fingers down: raised on each pointer-down, lowered on each pointer-up, and
     * reset to 0 on ACTION_DOWN and ACTION_UP; while positive, moves are treated as pinch
     * scrolling.
     */
    public int Pinch = 0;
    /**
     * Scaled finger distance at the previous pinch sample, so each move reports only the change.
     */
    public float LastPinch = 0;
    public boolean IsDrag = true;

    /**
     * Surface size in pixels passed to Handle each frame; it stays 100 until onSurfaceChanged
     * reports the real size.
     */
    float w = 100;
    float h = 100;

    /**
     * InitFirst skips the fade step on the first frame that sees the game initialised, so that
     * frame's dt is not taken off LoadTime.
     */
    boolean First = true;
    boolean InitFirst = true;
    /**
     * Gates onDrawFrame; true from onSurfaceCreated until surfaceDestroyed.
     */
    boolean DrawEnable = false;

    /**
     * Wall-clock milliseconds of the previous and current frame.
     */
    double Last;
    double Current;

    AlertDialog CurrentDialog;

    CustomColor ClearColor = new CustomColor(1f, 1f, 1f);

    /**
     * GLSurfaceView requires the client version to be set before setRenderer, so the order of
     * these calls matters.
     */
    public OpenGLPanel(Handler m_Handler, Context context, HeroActivity activity, boolean IsFireTV) {
        super(context);
        this.context = context;
        this.activity = activity;

        getHolder().addCallback(this);

        setEGLContextClientVersion(2);

        this.thread = new MainOpenGL(m_Handler, getHolder(), this, activity, IsFireTV);
        setRenderer(this);
    }

    /**
     * Restarts the fade: LoadTime goes back to the full LoadLatency, and the next initialised
     * frame is skipped before fading begins.
     */
    public void SetLoading(GIFView view) {
        LoadTime = LoadLatency;
        Loading = view;
        InitFirst = true;
    }

    public void StartUpdate() {
        thread.StartUpdate();
    }

    @Override
    public void StopSFX() {
        if (thread != null) {
            thread.StopSFX();
        }
    }

    @Override
    public void StopMusic() {
        if (thread != null) {
            thread.StopMusic();
        }
    }

    @Override
    public void ResumeMusic() {
        if (thread != null) {
            thread.ResumeMusic();
        }
    }

    @Override
    public void Stop() {
        if (thread != null) {
            thread.ReleaseMusic();
        }
    }

    /**
     * Stops drawing before the surface goes away and releases music through Stop.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        DrawEnable = false;
        Log.d(TAG, "Surface is being destroyed");

        Stop();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Log.d(TAG, "Surface is being created");
    }

    /**
     * Distance between the first two pointers divided by 10, so fingers 300 px apart give 30; with
     * fewer than two pointers it returns 0.
     */
    private float PinchDistance(MotionEvent ev) {
        if (ev.getPointerCount() < 2) {
            return 0;
        }

        float x1 = ev.getX(0);
        float y1 = ev.getY(0);
        float x2 = ev.getX(1);
        float y2 = ev.getY(1);

        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) / 10f;
    }

    @Override
    public boolean OnBack() {
        return false;
    }

    public void onClick(DialogInterface dialog, int Num) {
    }

    @Override
    public void ShowDialog(String Message) {
        // This panel is the OK listener, and its onClick does nothing, so OK only dismisses the
        // dialog.
        CurrentDialog = new AlertDialog.Builder(context).setMessage(Message).setPositiveButton(android.R.string.ok, this).show();
    }

    /**
     * Touches reach the game only once the thread exists; otherwise the default view handling
     * applies.
     */
    public boolean onTouchEvent(final MotionEvent ev) {
        if (this.thread == null) {
            return super.onTouchEvent(ev);
        } else {
            return coreOnTouchEvent(ev);
        }
    }

    /**
     * Returns true after handling, so the view keeps getting the rest of the gesture; exceptions
     * from the thread calls are printed and swallowed.
     */
    public boolean coreOnTouchEvent(final MotionEvent ev) {
        try {
            /*** Get the action code of the motion event */
            final int action = ev.getAction();

            /*** Extract the action code from the bits */
            final int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN: {
                    IsDrag = true;
                    Pinch = 0;
                    LastX = ev.getX();
                    LastY = ev.getY();

                    thread.Hold(LastX, LastY, IsDrag);

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // While extra fingers are down, moves scroll by the change in scaled distance,
                    // e.g. 30 to 33 gives Scroll(3), and IsDrag goes false for the Hold below.
                    if (Pinch > 0) {
                        IsDrag = false;

                        if (ev.getPointerCount() >= 2) {
                            float Delta = PinchDistance(ev) - LastPinch;
                            thread.Scroll(Delta);
                            LastPinch = PinchDistance(ev);
                        }
                    }

                    LastX = ev.getX();
                    LastY = ev.getY();

                    thread.Hold(LastX, LastY, IsDrag);

                    // Besides the first-index Hold above, each pointer with id above 0 is reported
                    // with its own position and id.
                    for (int i = 0; i < ev.getPointerCount(); i++) {
                        final int pointerId = ev.getPointerId(i);

                        if (pointerId > 0) {
                            thread.Hold(ev.getX(i), ev.getY(i), pointerId);
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    IsDrag = true;
                    Pinch = 0;
                    // Releases at the last recorded position rather than this event's coordinates.
                    thread.Release(LastX, LastY);

                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (ev.getPointerCount() >= 2) {
                        // The baseline is taken only when the first extra finger lands, so a third
                        // finger does not reset it.
                        if (Pinch == 0) {
                            LastPinch = PinchDistance(ev);
                        }
                    }
                    Pinch++;

                    // Index of the pointer that changed, extracted from the action bits.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    LastX = ev.getX(pointerIndex);
                    LastY = ev.getY(pointerIndex);
                    final int pointerId = ev.getPointerId(pointerIndex);
                    thread.Hold(LastX, LastY, pointerId);

                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    Pinch--;

                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = ev.getPointerId(pointerIndex);
                    thread.Release(ev.getX(pointerIndex), ev.getY(pointerIndex), pointerId);

                    break;
                }
            }
        }

        catch (Exception exc) {
            exc.printStackTrace();
        }

        return true;
    }

    public void onDrawFrame(GL10 gl) {
        if (!DrawEnable) {
            return;
        }

        Last = Current;
        Current = System.currentTimeMillis();

        if (First) {
            // On the first frame after the surface is created dt would span from zero or from
            // before the surface went away, so Last is pinned to Current.
            Last = Current;
        }
        First = false;

        // Seconds since the last frame, floored at 0.001 so equal or backward timestamps still
        // give a positive step; a 16 ms gap gives 0.016.
        double dt = Math.max((Current - Last) / 1000, 0.001);

        if (activity.IsGameInit()) {
            if (LoadTime > 0) {
                if (InitFirst) {
                    InitFirst = false;
                } else {
                    LoadTime -= dt;
                    if (LoadTime <= 0) {
                        LoadTime = 0;
                    }
                    Loading.SetAlpha((float)(LoadTime / LoadLatency));
                }
            }
        }
        else {
            // Until the game reports initialised, the overlay is kept fully opaque.
            if (Loading != null) {
                Loading.SetAlpha(1f);
            }
        }

        if (thread != null) {
            thread.Update(dt);
        }

        // Clears with ClearColor, which SetClearColor can change; the white set in
        // onSurfaceCreated lasts only until the first frame.
        GLES20.glClearColor(ClearColor.r, ClearColor.g, ClearColor.b, ClearColor.a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (thread != null) {
            thread.Handle(gl, dt, w, h);
        }
    }

    // this method is called after the surface is created to reset the surface
    // size
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Stored for Handle; the viewport spans the whole surface, and blending uses source alpha.
        w = width;
        h = height;

        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    public void SetClearColor(float r, float g, float b) {
        ClearColor.r = r;
        ClearColor.g = g;
        ClearColor.b = b;
        // Alpha is always forced to opaque.
        ClearColor.a = 1;
    }

    /**
     * Runs for each new GL context, re-enabling drawing and resetting First so the first dt starts
     * fresh.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        DrawEnable = true;
        First = true;

        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);

        GLES20.glEnable(GL10.GL_COLOR_MATERIAL);

        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glEnable(GL10.GL_LIGHTING);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Now we are going to enable Culling
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        Log.d(TAG, "Max texture size:" + maxTextureSize[0]);
    }
}
