/*
 * Manual run rather than a check: it asserts nothing and only prints whether the panel is shown
 * and whether the engine reports init. The frames are driven on a 1280 by 720 surface.
 */
package landario.platformer.afternoonhero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and plays the GL thread's part for about
 * 1.5 s: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws InterruptedException {
        HeroActivity activity = Robolectric.buildActivity(HeroActivity.class).setup().get();
        OpenGLPanel panel = activity.Panel;
        System.out.println("Panel up: " + panel.isShown() + ", loading overlay above it: " + (activity.Loading != null));

        panel.onSurfaceCreated(null, null);
        panel.onSurfaceChanged(null, 1280, 720);
        int frames = 0;
        // Each pass sleeps 16 ms after its frame, so at most about 93 frames fit in 1500 ms.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ++frames) {
            panel.onDrawFrame(null);
            Thread.sleep(16);
        }
        System.out.println("Frames run: " + frames + ", engine reports the game initialised: " + activity.IsGameInit());
    }
}
