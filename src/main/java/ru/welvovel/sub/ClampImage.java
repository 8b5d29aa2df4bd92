/*
 * Loads an asset bitmap once and scales it to a fraction of the screen height, keeping its aspect
 * ratio. It then centres the image horizontally and draws it at a fixed vertical slot with an
 * alpha chosen by the caller.
 */
package ru.welvovel.sub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ClampImage {
    private Bitmap bitmap;
    private int x, y;
    private Paint paint = new Paint();

    public ClampImage(Activity activity, String path, float relHeight, int align) {
        Bitmap bmp = Images.load(activity, path);
        float w = Screen.getWidth();
        float h = Screen.getHeight();
        float hh = h * relHeight;
        float k = (float) bmp.getWidth() / (float) bmp.getHeight();
        float ww = k * hh;
        // Example: on a 1080x1920 screen with relHeight 0.4 and a 2:1 image, hh = 768 and ww =
        // 1536, which exceeds 972, so the image becomes 972x486.
        if (ww >= w * 0.9) {    //  fit image to screen size
            ww = w * 0.9f;
            hh = w * 0.9f / k;
        }
        bitmap = Bitmap.createScaledBitmap(bmp, (int) ww, (int) hh, true);   //filter
        x = (int) (w / 2f - bitmap.getWidth() / 2);
        // Here align counts twentieths of the screen height, unlike the thirtieths used by
        // ClampText and ClampButton.
        y = (int) (align * h / 20f);
    }

    public void draw(Canvas c, int tr) {
        // tr is an alpha from 0 (invisible) to 255 (opaque).
        paint.setAlpha(tr);
        c.drawBitmap(bitmap, x, y, paint);
    }
}
