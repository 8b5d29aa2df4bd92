package ru.welvovel.truefalse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.welvovel.truefalse.Player.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import phone.ShadowAssetSoundPool;
import ru.welvovel.sub.ClampText;
import ru.welvovel.sub.Screen;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Pixel colours read from frames: the result cat when the verdict is bad or nice, the figures
     * drawn in Figures questions, and question text.
     */
    private static final int CAT_BAD = 0xFF82828C, CAT_NICE = 0xFFF59628, FIGURE = 0xFF1E50BE, TEXT = 0xFF262626;
    private static final int VERDICT = Color.argb(255, 200, 255, 200);

    /** Every question names what it shows, so True is the right answer and False the wrong one. */
    @Before
    public void everyQuestionIsTrue() {
        // Question.random is static, so it is replaced again before every test; forcing
        // nextBoolean to true makes every question's statement match its picture.
        Question.random = new Random() {
            @Override
            public boolean nextBoolean() {
                return true;
            }
        };
    }

    private static int cat(Bitmap frame) {
        // Samples the pixel where the result cat is drawn: half the width and 7/20 of the height,
        // so a 480 by 800 screen gives (240, 280).
        return frame.getPixel(Screen.getWidth() / 2, Screen.getHeight() * 7 / 20);
    }

    /** Waits for the cat and the OK button of the round's end. */
    private static Bitmap awaitOk(Activity game) throws InterruptedException {
        // Each pass blocks for one new posted frame, so the wait is measured in frames: at most 2
        // * GAME_TIME of them.
        for (int tick = 0; tick < 2 * Game.GAME_TIME; tick++) {
            Bitmap frame = frame(game);
            // The round has ended only when the cat shows one of its two verdict colours and white
            // pixels (the OK label) appear in the same frame.
            if ((cat(frame) == CAT_BAD || cat(frame) == CAT_NICE) && pixels(frame, Color.WHITE) > 0) {
                return frame;
            }
        }
        throw new AssertionError("the round does not end");
    }

    /** Scores that many points, ends the round as Game does when the time is up, and waits for OK. */
    private static Bitmap playTo(Activity game, int points) throws InterruptedException {
        Pole pole = awaitPlay(game);
        for (int i = 0; i < points; i++) {
            answer(game, pole, true);
        }
        // Switches straight to the pre-result screen instead of waiting for the timer, so the
        // round ends right after the points are scored.
        MainLoop.setScreenNum(MainLoop.SCREEN_PRE_RESULT);
        return awaitOk(game);
    }

    private static int savedRecord(Activity game, int mode) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(game.openFileInput("param.bin"))) {
            // Records are kept per mode with a zero-based index, so mode 1 reads entry 0.
            return ((Param) in.readObject()).getRecMax(mode - 1);
        }
    }

    /**
     * Tells the question kind from the picture: 2 for more than 500 figure pixels, 1 when the
     * field's centre at a quarter of its height is coloured over, 3 for more than 100 text pixels,
     * and 0 for none of these.
     */
    private static int kind(Bitmap frame, Pole pole) {
        if (pixels(frame, FIGURE) > 500) return 2;
        if (frame.getPixel(pole.left + pole.width / 2, pole.top + pole.height / 4) != FIELD) return 1;
        return pixels(frame, TEXT) > 100 ? 3 : 0;
    }

    @Test
    public void roundCountsDownScoresAndEndsAfterGameTime() throws Exception {
        ActivityController<GameActivity> controller = startRound(1);
        GameActivity game = controller.get();
        Pole pole = new Pole();
        // Before the countdown ends, the fog covers the field, so its left edge is not yet the
        // field colour.
        assertNotEquals(FIELD, frame(game).getPixel(pole.left + 2, pole.top + pole.height / 2));
        awaitPlay(game);
        long start = System.currentTimeMillis();
        for (boolean truth : new boolean[] {true, true, false, true, true, true, true, true, false, true}) {
            answer(game, pole, truth);
        }
        awaitOk(game);
        // The round may not end early: from the first answer to the OK screen, at least GAME_TIME
        // ticks of 33 ms must pass.
        assertTrue(System.currentTimeMillis() - start >= Game.GAME_TIME * 33L);
        assertEquals(3, savedRecord(game, 1));
        controller.pause().stop();
    }

    @Test
    public void eachModeShowsItsKindOfQuestion() throws Exception {
        // Modes 1 to 3 must each show only their own kind; mode 4 must show all three kinds within
        // 60 answers.
        for (int mode = 1; mode <= 3; mode++) {
            ActivityController<GameActivity> controller = startRound(mode);
            Pole pole = awaitPlay(controller.get());
            assertEquals(mode, kind(frame(controller.get()), pole));
            controller.pause().stop();
        }
        ActivityController<GameActivity> controller = startRound(4);
        Pole pole = awaitPlay(controller.get());
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < 60 && kinds.size() < 3; i++) {
            kinds.add(kind(frame(controller.get()), pole));
            answer(controller.get(), pole, true);
        }
        assertEquals(Set.of(1, 2, 3), kinds);
        controller.pause().stop();
    }

    @Test
    public void roundEndShowsVerdictKeepsRecordAndPlaysSound() throws Exception {
        ActivityController<GameActivity> controller = startRound(3);
        GameActivity game = controller.get();
        List<byte[]> played = ShadowAssetSoundPool.played();
        // The speaker list is static and shared, so sounds from earlier rounds or tests are
        // cleared first.
        played.clear();
        // The verdict is measured at the size the game draws it: 0.09 of the scale factor.
        float size = 0.09f * TitleActivity.getK();
        // Each row holds the points to score, the cat colour, the verdict text and the sound file,
        // or null to switch sound off. Because the first row scores 30, the saved record stays 30
        // through the lower rounds.
        Object[][] rounds = {
            {30, CAT_NICE, R.string.t_perfectly, "wow"},
            {12, CAT_NICE, R.string.t_good, "apl"},
            {5, CAT_BAD, R.string.t_bad, "boo"},
            {12, CAT_NICE, R.string.t_good, null},
        };
        for (Object[] round : rounds) {
            if (round[3] == null) {
                TitleActivity.getParam().setSoundOn(false);
            }
            Bitmap frame = playTo(game, (Integer) round[0]);
            assertEquals(round[1], cat(frame));
            String verdict = game.getString((Integer) round[2]);
            int expected = pixels(VERDICT, c -> new ClampText(verdict, VERDICT, size, 21).draw(c));
            // Allows a 5% difference: for 2000 expected pixels, anything from 1900 to 2100 passes.
            assertEquals(verdict, expected, pixels(frame, VERDICT), expected / 20);
            assertEquals(30, savedRecord(game, 3));
            if (round[3] != null) {
                byte[] sound = game.getAssets().open("sounds/" + round[3] + ".wav").readAllBytes();
                assertArrayEquals(sound, played.remove(0));
            }
            // A round plays at most one sound, and none once sound is switched off.
            assertTrue(played.isEmpty());

            tapButton(game, OK);
            // The first frame after tapping OK may still show the result, so it is dropped before
            // the menu is measured.
            frame(game);
            int menu = labels(game, Color.WHITE, TRY_AGAIN, R.string.bt_try_again, R.string.bt_share, R.string.bt_exit);
            assertEquals(menu, pixels(frame(game), Color.WHITE), menu / 20);
            // Starts the next row's round in the same activity.
            tapButton(game, TRY_AGAIN);
        }
        controller.pause().stop();
    }

    /**
     * Share must open a chooser that wraps an ACTION_SEND intent; the returned text is what would
     * be sent.
     */
    private static String share(Activity game) {
        tapButton(game, SHARE);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void resultMenuTriesAgainSharesAndExits() throws Exception {
        ActivityController<GameActivity> controller = startRound(2);
        GameActivity game = controller.get();
        playTo(game, 3);
        tapButton(game, OK);
        // Mode 2 is named "Figures mode" in the English text.
        assertEquals("I scored 3 points in game True or False (Figures mode). And how many you will be able?", share(game));
        tapButton(game, TRY_AGAIN);
        playTo(game, 0);
        tapButton(game, OK);
        assertTrue(share(game).startsWith("I scored 0 points"));
        tapButton(game, EXIT);
        assertTrue(game.isFinishing());
        controller.pause().stop();
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianLocaleGivesRussianPicturesLabelsAndShare() throws Exception {
        ActivityController<TitleActivity> title = startTitle();
        assertEquals("Старт", title.get().getString(R.string.bt_start));
        assertTitleScreen(title.get(), 0xFF5AAADC);
        title.pause().stop();
        ActivityController<GameActivity> controller = startRound(1);
        GameActivity game = controller.get();
        playTo(game, 2);
        tapButton(game, OK);
        assertEquals("Я набрал 2 баллов в режиме «Цвета». А сколько наберёшь ты?", share(game));
        controller.pause().stop();
    }

    @Test
    public void leavingTheRoundEndsIt() {
        ActivityController<GameActivity> controller = startRound(1);
        controller.pause();
        assertTrue(controller.get().isFinishing());
        controller.stop();
    }
}
