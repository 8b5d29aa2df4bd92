/*
 * Loads bitmaps from the app's assets by a path without extension, trying a lowercase .png suffix
 * and then an uppercase .PNG suffix. It can also rescale the result to a height given as a
 * fraction of the screen height.
 */
package ru.welvovel.sub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Images {

    public static Bitmap load(Activity activity, String fileName ) {
        Bitmap bmp = null;

        try {    //  load png
            InputStream is = activity.getAssets().open(fileName + ".png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {}

        // Any failure in the first attempt, including a missing asset, leaves bmp null and falls
        // through to the uppercase name; if both attempts fail, null is returned.
        if (bmp == null) {
            try {    //  load PNG
                InputStream is = activity.getAssets().open(fileName + ".PNG");
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {}
        }

        return bmp;
    }

    public static Bitmap loadScaled(Activity activity, float relHeight, String fileName  ) {

        Bitmap bitmap = load(activity, fileName );
        Bitmap bmp = null;

        // A missing asset makes loadScaled return null as well, rather than throwing.
        if (bitmap != null) {

            float h = Screen.getHeight();
            h = h * relHeight;
            float k = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            // Width follows the aspect ratio: relHeight 0.1 on a 1920-pixel screen gives h = 192,
            // so a 3:2 image becomes 288x192.
            bmp = Bitmap.createScaledBitmap(bitmap, (int) (k * h) , (int) h, true);   //filter

        }

        return bmp;
    }

}
