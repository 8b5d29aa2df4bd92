package ru.welvovel.truefalse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import phone.ShadowDisplaySurface;
import ru.welvovel.sub.ClampButton;
import ru.welvovel.sub.InputButton;
import ru.welvovel.sub.Screen;

/** What the player does in the tests: starts the game, taps its surface and looks at its frames. */
final class Player {
    /**
     * Aligns in thirtieths of the height: the title and the result menu share 17, 21 and 25.
     */
    static final int START = 17, MORE = 21, EXIT = 25, SOUND = 26;
    static final int TRY_AGAIN = 17, SHARE = 21, OK = 25;
    static final int FIELD = 0xFFBBADA0, FON = 0xFF192350;

    static ActivityController<TitleActivity> startTitle() {
        return Robolectric.buildActivity(TitleActivity.class).setup();
    }

    static Bitmap frame(Activity activity) throws InterruptedException {
        return ShadowDisplaySurface.of(activity).nextFrame();
    }

    static void tap(Activity activity, float x, float y) {
        ShadowDisplaySurface.of(activity).tap(x, y);
    }

    /** Taps the text button that ClampButton puts at align thirtieths of the height. */
    static void tapButton(Activity activity, int align) {
        // The tap falls 5 pixels below the align line: align 17 on an 800-pixel screen taps y =
        // 458.3.
        tap(activity, Screen.getWidth() / 2f, align * Screen.getHeight() / 30f + 5);
    }

    /** Start, then the mode's button (Colors 1 .. Mix 4), then the activity that it asks for. */
    static ActivityController<GameActivity> startRound(int mode) {
        ActivityController<TitleActivity> title = startTitle();
        tapButton(title.get(), START);
        // Modes 1 to 4 sit at aligns 9, 13, 17 and 21.
        tapButton(title.get(), 5 + 4 * mode);
        Intent intent = shadowOf(title.get()).getNextStartedActivity();
        title.pause().stop();
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Waits out the countdown: until the field shows without the fog. */
    static Pole awaitPlay(Activity game) throws InterruptedException {
        Pole pole = new Pole();
        for (int tick = 0; tick < 300; tick++) {
            if (frame(game).getPixel(pole.left + 2, pole.top + pole.height / 2) == FIELD) {
                return pole;
            }
        }
        throw new AssertionError("the countdown does not end");
    }

    /** Taps True or False, then waits until a tick has taken the answer. */
    static void answer(Activity game, Pole pole, boolean truth) throws InterruptedException {
        InputButton button = truth ? pole.btTrue : pole.btFalse;
        // True sits at the bottom right and False at the bottom left; the tap lands 0.6 of a
        // button in from the corner.
        float x = truth ? Screen.getWidth() - button.getWidth() * 0.6f : button.getWidth() * 0.6f;
        tap(game, x, Screen.getHeight() - button.getHeight() * 0.6f);
        // The first frame may have been drawn before the tap was taken, so a second one is
        // awaited.
        frame(game);
        frame(game);
    }

    /** The title screen: background, the title picture of that colour, and the three labels. */
    static void assertTitleScreen(TitleActivity title, int picture) throws InterruptedException {
        Bitmap frame = frame(title);
        assertEquals(FON, frame.getPixel(2, Screen.getHeight() - 2));
        assertEquals(picture, frame.getPixel(Screen.getWidth() / 2, Screen.getHeight() / 4));
        int white = labels(title, Color.WHITE, START, R.string.bt_start, R.string.bt_more_games, R.string.bt_exit);
        assertEquals(white, pixels(frame, Color.WHITE), white / 20);
    }

    /** How many pixels of that colour the labels give, drawn as TitleActivity draws them from align on. */
    static int labels(Activity activity, int color, int align, int... strings) {
        float size = 0.07f * TitleActivity.getK();
        return pixels(color, c -> {
            for (int i = 0; i < strings.length; i++) {
                // Each label sits 4 aligns below the one before.
                new ClampButton(activity.getString(strings[i]), color, Color.RED, size, align + 4 * i).draw(c);
            }
        });
    }

    static int pixels(Bitmap bitmap, int color) {
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : all) {
            if (pixel == color) n++;
        }
        return n;
    }

    /** How many pixels of that colour the drawing gives on an empty screen. */
    static int pixels(int color, Consumer<Canvas> drawing) {
        // A fresh bitmap is fully transparent, so only drawn pixels can match the colour.
        Bitmap bitmap = Bitmap.createBitmap(Screen.getWidth(), Screen.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.accept(new Canvas(bitmap));
        return pixels(bitmap, color);
    }
}
