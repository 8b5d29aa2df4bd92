/*
 * Places an InputButton at construction. A text button is centred horizontally at a vertical slot
 * counted in thirtieths of the screen height. A bitmap button sits in the bottom-left or
 * bottom-right corner, with a margin of a tenth of its width.
 */
package ru.welvovel.sub;

import android.app.Activity;

public class ClampButton extends InputButton {

    public ClampButton(String str, int color, int pressColor, float relHeight, int align) {
        super(str, color, pressColor, relHeight * Screen.getHeight(), 1, 1);
        int sh = Screen.getHeight();
        int x = (int) ((Screen.getWidth() - getWidth()) / 2f);
        setLeft(x);
        // align counts thirtieths of the height in integer math: align 25 on a 1200-pixel screen
        // gives y = 25*1200/30 = 1000.
        int y = align * sh / 30;
        setTop(y);
    }

    public ClampButton(Activity activity, String bmp, String bmpPress, boolean left) {
        super(activity, bmp, bmpPress, (int) (Screen.getWidth() * 0.35), 1, 1);
        float x;
        if (left) {
            x = bitmap.getWidth() * 0.1f;
        } else {
            x = Screen.getWidth() - bitmap.getWidth() * 1.1f;
        }
        setLeft(x);
        float y = Screen.getHeight() - bitmap.getHeight() * 1.1f;
        setTop(y);
    }

}
