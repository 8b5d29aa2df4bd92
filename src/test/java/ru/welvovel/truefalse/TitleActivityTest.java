/*
 * Drives TitleActivity through the Player helpers, and through raw touch and key events. It checks
 * the title screen and the modes screen opened by Start, multi-touch handling and Back. It also
 * checks that the sound switch persists across starts, the store links, and the rate question on
 * exit. State carried across activity starts is read back through TitleActivity's static Param,
 * which is loaded from param.bin.
 */
package ru.welvovel.truefalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.welvovel.truefalse.Player.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.welvovel.sub.Screen;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {
    /**
     * TITLE is the picture colour at a quarter of the height on the title screen; MODE is the
     * colour at a tenth of the height on the modes screen; GREEN is the sound label colour.
     */
    private static final int TITLE = 0xFFEBB928, MODE = 0xFF3CB4A0;
    private static final int GREEN = Color.argb(0xFF, 70, 240, 70);

    @Test
    public void titleScreenShowsBackgroundPictureAndButtons() throws Exception {
        ActivityController<TitleActivity> title = startTitle();
        assertTitleScreen(title.get(), TITLE);
        title.pause().stop();
    }

    @Test
    public void startOpensModesWhoseButtonsStartTheGameAndBackReturns() throws Exception {
        ActivityController<TitleActivity> title = startTitle();
        // A finger holds Start while a second one touches and leaves the corner: only the first one's lift counts.
        float x = Screen.getWidth() / 2f, y = START * Screen.getHeight() / 30f + 5;
        title.get().onTouch(null, fingers(MotionEvent.ACTION_DOWN, x, y));
        // The pointer index 1 stored above ACTION_POINTER_INDEX_SHIFT marks the second finger, at
        // (2, 2), as the one going down and up.
        title.get().onTouch(null, fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 2, 2));
        title.get().onTouch(null, fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 2, 2));
        // A frame drawn before the touches were handled is dropped, so the next frame reflects
        // them.
        frame(title.get());
        // Still the title screen: the second finger's lift did not press Start.
        assertEquals(TITLE, frame(title.get()).getPixel(Screen.getWidth() / 2, Screen.getHeight() / 4));
        title.get().onTouch(null, fingers(MotionEvent.ACTION_UP, x, y));
        frame(title.get());
        assertEquals(MODE, frame(title.get()).getPixel(Screen.getWidth() / 2, Screen.getHeight() / 10));
        // The mode buttons sit 4 thirtieths apart from 9: 9, 13, 17 and 21. Each tap starts
        // GameActivity and stores the mode, while the title activity stays on the modes screen.
        for (int mode = 1; mode <= 4; mode++) {
            tapButton(title.get(), 5 + 4 * mode);
            Intent started = shadowOf(title.get()).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(mode, TitleActivity.getModeIndex());
        }
        // Back on the modes screen returns to the title without finishing; Back on the title
        // finishes the activity.
        title.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame(title.get());
        assertEquals(TITLE, frame(title.get()).getPixel(Screen.getWidth() / 2, Screen.getHeight() / 4));
        assertFalse(title.get().isFinishing());
        title.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(title.get().isFinishing());
        title.pause().stop();
    }

    @Test
    public void soundSwitchIsSavedForTheNextStart() throws Exception {
        ActivityController<TitleActivity> title = startTitle();
        tapButton(title.get(), START);
        // Switches sound off; the new TitleActivity below must show the same setting.
        tapButton(title.get(), SOUND);
        title.pause().stop();
        ActivityController<TitleActivity> next = startTitle();
        tapButton(next.get(), START);
        frame(next.get());
        int shown = pixels(frame(next.get()), GREEN);
        // The sound-off label is compared with the green pixels the frame shows, within 5%.
        assertEquals(labels(next.get(), GREEN, SOUND, R.string.bt_sound_off), shown, shown / 20);
        tapButton(next.get(), SOUND);
        next.pause().stop();
        // Reloads the saved parameters, so the second tap turning sound back on is checked as
        // saved.
        TitleActivity.loadParam();
        assertTrue(TitleActivity.getParam().getSoundOn());
    }

    @Test
    public void moreGamesOpensTheStoreLink() {
        ActivityController<TitleActivity> title = startTitle();
        tapButton(title.get(), MORE);
        Intent started = shadowOf(title.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=ru.artemd.labirintus", started.getDataString());
        // With activity checking on, an intent that no installed activity handles is not opened;
        // the second tap must leave nothing started and not end the game.
        shadowOf(title.get().getApplication()).checkActivities(true);
        tapButton(title.get(), MORE);
        assertNull("no store app: nothing opens and the game goes on", shadowOf(title.get()).getNextStartedActivity());
        title.pause().stop();
    }

    /** A touch event of the fingers at x, y pairs. */
    private static MotionEvent fingers(int action, float... xy) {
        // Pointer ids run 0 to n-1 in the order of the x, y pairs; a trailing odd value is dropped
        // by the integer division.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time, event time and meta state are 0, and both precisions are 1.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Exits until the rate question shows, answers it, then exits once more. */
    private static void exitAndAnswer(int button, String link) {
        // Each run starts a fresh TitleActivity and taps Exit. Every run must finish and raise the
        // run count to the run's number, and only the third run asks the rate question.
        for (int run = 1; run <= 4; run++) {
            ActivityController<TitleActivity> title = startTitle();
            tapButton(title.get(), EXIT);
            // Runs the looper so that a dialog posted by Exit is showing before it is looked up.
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (run == 3) {
                assertTrue(dialog.isShowing());
                assertEquals(title.get().getString(R.string.question), shadowOf(dialog).getMessage());
                assertFalse(title.get().isFinishing());
                dialog.getButton(button).performClick();
                ShadowLooper.idleMainLooper();
                Intent started = shadowOf(title.get()).getNextStartedActivity();
                // No leaves nothing started, so the link is null; Yes must open the game's own
                // store page.
                assertEquals(link, started == null ? null : started.getDataString());
                dialog.dismiss();
            } else {
                // On other runs the latest dialog is either absent or one already dismissed.
                assertTrue(dialog == null || !dialog.isShowing());
            }
            assertTrue(title.get().isFinishing());
            assertEquals(run, TitleActivity.getParam().getRunCount());
            title.pause().stop();
        }
    }

    @Test
    public void exitCountsRunsAndAsksForTheVoteOnce() {
        exitAndAnswer(DialogInterface.BUTTON_NEGATIVE, null);
        // Deleting param.bin resets the run count and vote, so the second pass asks again on its
        // third run; resetting the dialog shadow keeps the first pass's dialog from being taken as
        // the new one.
        TitleActivity.getActivity().deleteFile("param.bin");
        ShadowAlertDialog.reset();
        exitAndAnswer(DialogInterface.BUTTON_POSITIVE, "market://details?id=ru.welvovel.truefalse");
        assertTrue(TitleActivity.getParam().getVoted());
    }
}
