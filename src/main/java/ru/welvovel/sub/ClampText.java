/*
 * Draws one line of bold, anti-aliased text sized as a fraction of the screen height, centred
 * horizontally, with its baseline set in thirtieths of the screen height. setNewText recentres the
 * new string but keeps the baseline.
 */
package ru.welvovel.sub;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ClampText {
    private Paint paint = new Paint();
    private String str;
    private float x, y;

    public ClampText(String str, int color, float relHeight, int align) {
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setColor(color);
        paint.setTextScaleX(1.2f);
        paint.setTextSize(Screen.getHeight() * relHeight);
        this.str = str;
        x = (Screen.getWidth() - paint.measureText(str)) / 2f;
        // y is the text baseline, so glyphs rise above it; integer math with align 3 on a
        // 1200-pixel screen puts the baseline at 120.
        y = Screen.getHeight() * align / 30;
    }

    public void setNewText(String str) {
        this.str = str;
        x = (Screen.getWidth() - paint.measureText(str)) / 2f;
    }

    public void draw(Canvas c) {
        c.drawText(str, x, y, paint);
    }

}
