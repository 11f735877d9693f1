/*
 * Puts an OpenGLPanel under a GIFView overlay in a FrameLayout and hands lifecycle and back
 * presses to the panel. The panel receives a main-looper handler for engine requests and whether
 * the device has the amazon.hardware.fire_tv feature. Pausing stops both music and effects, but
 * resuming restarts only music.
 */
package landario.platformer.afternoonhero;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The launcher activity: the GL panel with the loading overlay above it. The engine's calls land
 * in HeroEngine.
 */
public class HeroActivity extends HeroEngine {
    public AssetManager assetManager;
    OpenGLPanel Panel;
    GIFView Loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assetManager = getAssets();

        // Engine requests arrive from the GL thread and are shown on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the UI thread; msg.obj must be a String, because the cast accepts
                // nothing else.
                Panel.ShowDialog((String) msg.obj);
            }
        };
        Panel = new OpenGLPanel(handler, this, this, getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"));

        try {
            Loading = new GIFView(this);
        } catch (IOException e) {
            // If the GIFView cannot load, onCreate ends with an unchecked exception before any
            // view is set.
            throw new RuntimeException(e);
        }
        FrameLayout layout = new FrameLayout(this);
        layout.addView(Panel);
        layout.addView(Loading);
        Panel.SetLoading(Loading);
        setContentView(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Panel.onPause();
        Panel.StopMusic();
        Panel.StopSFX();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Panel.onResume();
        Panel.ResumeMusic();
    }

    @Override
    public void onBackPressed() {
        // True from OnBack means the panel used the key; otherwise the default action finishes the
        // activity.
        if (!Panel.OnBack()) {
            super.onBackPressed();
        }
    }
}
