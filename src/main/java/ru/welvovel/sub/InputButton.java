/*
 * A rectangular touch button, drawn either as a normal/pressed bitmap pair or as centred text that
 * changes colour while pressed. newState is fed every touch event, hit-tests pointers against the
 * box set by left, top, width and height, and updates three flags that the game then polls.
 * pressed reports a current hold or a latched hit, pressedUp reports a release inside the box
 * during the latest event, and pressedUpOne consumes that release. setLeft and setTop move the box
 * after construction, and both drawing and hit-testing use the new position.
 */
package ru.welvovel.sub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class InputButton {
    protected Bitmap bitmap;
    protected Bitmap bitmapPress;
    /**
     * Hit box in screen pixels. For bitmap buttons it matches the scaled bitmap; for text buttons
     * it is wider and taller than the glyphs.
     */
    private float left, top, width, height;
    /**
     * True while a pointer is down or moving inside the box. Cleared on ACTION_UP anywhere, by
     * reset, by a release inside the box, or by a move with no pointer inside.
     */
    private boolean press;
    private boolean pressOne;       //  after button press
    /**
     * True only when the latest event released a pointer inside the box.
     */
    private boolean pressUp;
    private Paint paint = new Paint();
    private String str;             //  for text button
    private int color;              //  color text button
    private int pressColor;         //  press color for text button
    private boolean textButton;
    /**
     * Measured size of the string, used to centre it inside the box.
     */
    private float textWidth, textHeight;

    /**
     * height is the wanted pixel height. The bitmap keeps its aspect ratio unless it would then
     * exceed 80% of the screen width; in that case the width is capped and the height recomputed.
     */
    public InputButton(Activity activity, String sBitmap, String sBitmapPress, int height, int left, int top) {
        textButton = false;

        bitmap = Images.load(activity, sBitmap);
        bitmapPress = Images.load(activity, sBitmapPress);
        this.left = left;
        this.top = top;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        float k = (float) bmpWidth / (float) bmpHeight;
        this.height = height;
        width = height * k;
        // Example: a 4:1 image asked to be 300 pixels high on a 1080-wide screen would be 1200
        // wide, so width becomes 864 and height 216.
        if (width > Screen.getWidth() * 0.8) {    //  fit image to screen size
            width = (int) (Screen.getWidth() * 0.8);
            this.height = width / k;
            height = (int) this.height;
        }

        // The pressed image is scaled to the normal image's size, so swapping them does not shift
        // or resize the button.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (height * k), height, true);   //filter
        bitmapPress = Bitmap.createScaledBitmap(bitmapPress, (int) (height * k), height, true);   //filter
    }

    //  For text button
    public InputButton(String str, int color, int pressColor, float height, int left, int top) {
        textButton = true;
        this.left = left;
        this.top = top;
        this.str = str;
        this.color = color;
        this.pressColor = pressColor;
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setColor(color);
        paint.setTextScaleX(1.2f);
        Rect textBoundRect = new Rect();
        // The box gets horizontal padding equal to the text size, which draw splits evenly on both
        // sides, and a height of 1.2 times the text size.
        float padding = height;
        this.height = height * 1.2f;
        paint.setTextSize(height);
        textWidth = paint.measureText(str);
        width = textWidth + padding;
        // textHeight is the ink height of this specific string, taken from its bounds, and is used
        // for vertical centring.
        paint.getTextBounds(str, 0, str.length(), textBoundRect);
        textHeight = textBoundRect.height();
    }

    public void draw(Canvas c) {
        if (!textButton) {
            if (press) {
                c.drawBitmap(bitmapPress, left, top, paint);
            } else {
                c.drawBitmap(bitmap, left, top, paint);
            }
        } else {
            if (press) {
                paint.setColor(pressColor);
            } else {
                paint.setColor(color);
            }
            float xT = left + (width - textWidth) / 2f;
            // drawText takes a baseline, so the box middle plus half the ink height centres the
            // glyphs. Example: a 120-pixel box at top 500 with 70-pixel ink puts the baseline at
            // 595.
            float yT = top + (height + textHeight) / 2f;
            c.drawText(str, xT, yT, paint);
        }
    }

    public float  getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * pressOne latches a down or move that landed inside the box, so a touch that started and
     * ended between two polls is still reported once; reading clears the latch.
     */
    public boolean pressed() {
        boolean pr = pressOne;
        pressOne = false;
        return pr | press;
    }

    /**
     * Does not clear the flag; it stays set until the next newState call.
     */
    public boolean pressedUp() {
        return pressUp;
    }

    /**
     * Returns pressUp and clears it, so one release is reported only once even when polled every
     * tick.
     */
    public boolean pressedUpOne() {
        boolean pr;
        if (pressUp) {
            pressUp = false;
            pr = true;
        } else {
            pr = false;
        }
        return pr;
    }

    /**
     * Clears only the held state; pressOne and pressUp are left as they are.
     */
    public void reset() {
        press = false;
    }

    /**
     * Call for every touch event; hit-tests every pointer, and the first one inside the box
     * decides the state. A release counts only for the finger that was lifted.
     */
    public void newState(final MotionEvent event) {
        boolean isUp = false;
        boolean isDown = false;
        boolean isMove = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                // pressOne is set before hit-testing; if no pointer lies inside the box, it is
                // cleared again at the end.
                pressOne = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isDown = true;
                pressOne = true;
                break;
            // A secondary finger lifting counts as a release, and only that finger is hit-tested
            // below; unlike ACTION_UP, it does not end the hold by itself.
            case MotionEvent.ACTION_POINTER_UP:
                isUp = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                pressOne = true;
                break;
            case MotionEvent.ACTION_UP:
                // The last finger lifting always ends the held state, whether or not it was inside
                // the box.
                press = false;
                isUp = true;
                break;
        }

        // Cleared on every event, including actions such as ACTION_CANCEL that the switch ignores.
        pressUp = false;

        if (isUp || isDown || isMove) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // For a release, getActionIndex picks the lifted pointer. For down and move, every
                // pointer is checked, so a finger already inside keeps the button pressed while
                // another lands elsewhere.
                if (isUp && i != event.getActionIndex()) continue;
                float x = event.getX(i);
                float y = event.getY(i);
                if ((x >= left) && (x <= left + width) && (y >= top) && (y <= top + height)) {
                    // The first pointer found inside decides the result: a down or move holds the
                    // button, and a release marks pressUp and drops the hold. The early return
                    // keeps pressOne set.
                    press = isDown | isMove;
                    pressUp = isUp;
                    return;
                }
            }
        }

        // A move with no pointer inside drops the hold, so sliding off cancels the press. A
        // secondary down or up that misses leaves press unchanged.
        if (isMove ) {
            press = false;
        }
        pressOne = false;
    }
}
