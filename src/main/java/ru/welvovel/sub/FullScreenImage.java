/*
 * Scales a bitmap uniformly so that it is at least as wide and as tall as the screen, with one
 * dimension matching exactly.
 */
package ru.welvovel.sub;

import android.graphics.Bitmap;

public class FullScreenImage {

    public static Bitmap get(Bitmap mBmp)  {
        double width = Screen.getWidth();
        double height = Screen.getHeight();
        double bmpWidth = mBmp.getWidth();
        double bmpHeight = mBmp.getHeight();
        double k = width / bmpWidth;
        double newWidth = k * bmpWidth;
        double newHeight = k * bmpHeight;
        // Example: a 1000x1000 bitmap on a 1080x1920 screen first scales to 1080x1080, which is
        // too short, so it is rescaled by height to 1920x1920.
        if (newHeight < height) {
            k = height / bmpHeight;
            newHeight = k * bmpHeight;
            newWidth = k * bmpWidth;
        }
        return Bitmap.createScaledBitmap(mBmp, (int) newWidth, (int) newHeight, false);
    }
}
