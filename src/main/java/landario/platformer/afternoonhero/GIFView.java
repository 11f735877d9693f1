/*
 * A View that decodes one GIF asset into a Movie when it is built and loops it forever. Each
 * onDraw picks the frame from the time elapsed since the first draw, scales the movie to the
 * canvas width and centres it vertically. It fills the background white and draws the frame, both
 * at the alpha given to SetAlpha. It then invalidates itself so the next frame is drawn. Alpha
 * starts at 0, so nothing shows until SetAlpha is called with a value above 0; 1.0 maps to 255.
 */
package landario.platformer.afternoonhero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends View {
    private Movie movie;
    private float Alpha;
    private long moviestart;

    public GIFView(Context context) throws IOException {
        super(context);
        // The stream is closed by try-with-resources once decoding ends; an IOException from
        // opening the asset propagates to whoever builds the view.
        try (InputStream in = getResources().getAssets().open("Resource/FlagMedium.gif")) {
            movie = Movie.decodeStream(in);
        }
    }

    public GIFView(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        try (InputStream in = getResources().getAssets().open("Resource/FlagMedium.gif")) {
            movie = Movie.decodeStream(in);
        }
    }

    public GIFView(Context context, AttributeSet attrs, int defStyle) throws IOException {
        super(context, attrs, defStyle);
        try (InputStream in = getResources().getAssets().open("Resource/FlagMedium.gif")) {
            movie = Movie.decodeStream(in);
        }
    }

    public void SetAlpha(float alpha) {
        Alpha = alpha;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long now = SystemClock.uptimeMillis();

        if (moviestart == 0) {
            moviestart = now;
        }

        // The modulo makes playback wrap: with a 1000 ms movie and 2500 ms elapsed, the frame time
        // is 500.
        int relTime = (int)((now - moviestart) % movie.duration());
        movie.setTime(relTime);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int mw = movie.width();
        int mh = movie.height();

        // The scale fits the movie to the canvas width: a 1080-pixel canvas and a 540-pixel movie
        // give 2.
        float scale = (float) w / mw;

        // Vertical offset that centres the scaled movie in the canvas
        float top = (h - (float) h / mw - mh * scale) * 0.5f;

        canvas.drawARGB((int)(255.0f * Alpha), 255, 255, 255);

        canvas.scale(scale, scale);

        Paint paint = new Paint();
        paint.setAlpha((int) (255.0f * Alpha));
        // After canvas.scale the coordinates are in movie units, so the offset is divided by the
        // scale.
        movie.draw(canvas, 0, top / scale, paint);

        invalidate();
    }
}
