/*
 * Caches the size and density of the default display in static fields once init is given an
 * Activity, and serves them to layout code. init must run before any getter, otherwise the sizes
 * read as zero. getRefreshRate also relies on the stored Activity.
 */
package ru.welvovel.sub;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Screen {
    private static int height, width, dpi;
    private static Activity activity;

    private static void getScreenParam() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The values are read once here and kept until init is called again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dpi = metrics.densityDpi;
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * ClampText, ClampImage and InputButton read these sizes in their constructors, so this must
     * run before any of them is built.
     */
    public static void init(Activity activity) {
        Screen.activity = activity;
        getScreenParam();
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static int getDPI() {
        return dpi;
    }

    /**
     * Converts millimetres to pixels from densityDpi, using the 25.6 in this formula; for example,
     * 10 mm at 320 dpi gives 3200/25.6 = 125 pixels.
     */
    public static int getPixelsFromMM(int mm) {
        return (int) (dpi * mm / 25.6);
    }

    /**
     * Queried from the display on each call, not cached.
     */
    public static float getRefreshRate() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        float refreshRate = display.getRefreshRate();
        return refreshRate;
    }

}
