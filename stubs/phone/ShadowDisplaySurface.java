/*
 * Stand-in for the phone's display surface, which Robolectric lacks (its holder gives no canvas).
 * The holder's lockCanvas() gives a Canvas on a Bitmap of the display's size, and
 * unlockCanvasAndPost() keeps that Bitmap as the posted frame, so the game's own timer draws and
 * advances as on a phone; tap() is the finger on its touch screen. Registered in src/test/resources/robolectric.properties.
 */
package phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {
    private final Display display = new Display();

    /** The stand-in behind the SurfaceView that an activity shows as its content. */
    public static ShadowDisplaySurface of(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return Shadow.extract(content.getChildAt(0));
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return display;
    }

    /** A finger down and up at x, y. */
    public void tap(float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            realView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Waits for the next posted frame and gives it. */
    public Bitmap nextFrame() throws InterruptedException {
        return display.next();
    }

    private class Display extends FakeSurfaceHolder {
        private Bitmap drawing, posted;

        @Override
        public synchronized Canvas lockCanvas() {
            DisplayMetrics m = realView.getResources().getDisplayMetrics();
            // Sized to the whole display, not to the view as a real surface is.
            drawing = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // The canvas argument is ignored; the bitmap of the last lockCanvas is posted.
            posted = drawing;
            notifyAll();
        }

        synchronized Bitmap next() throws InterruptedException {
            Bitmap last = posted;
            long end = System.currentTimeMillis() + 5000;
            while (posted == last && System.currentTimeMillis() < end) {
                wait(500);
            }
            if (posted == last) {
                throw new IllegalStateException("no frame posted");
            }
            return posted;
        }
    }
}
