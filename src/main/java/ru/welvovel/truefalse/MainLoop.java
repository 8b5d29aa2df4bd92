/*
 * Drives the four screens of a game session from the timer tick: a countdown, the round itself, an
 * animated pre-result with a verdict picture and sound, and a result screen with the record and
 * buttons. draw renders the current screen, action advances its counters, and onTouch sends
 * touches to the Pole during play and to the buttons afterwards. screenNum and delayWin are static
 * so Game can switch screens through setScreenNum. Most labels and buttons are built once in the
 * constructor, and later only their text changes.
 */
package ru.welvovel.truefalse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import ru.welvovel.sub.ClampButton;
import ru.welvovel.sub.ClampImage;
import ru.welvovel.sub.ClampText;
import ru.welvovel.sub.Screen;

public class MainLoop {
    /**
     * Screen ids stored in screenNum; play moves from 1 to 4, and Try again returns to 1.
     */
    public static final int SCREEN_PRE_GAME = 1;
    public static final int SCREEN_GAME = 2;
    public static final int SCREEN_PRE_RESULT = 3;
    public static final int SCREEN_RESULT = 4;
    private static int screenNum;
    /**
     * Pre-result tick counter, set to 70 by setScreenNum. Above 40 the finished round stays
     * visible, at exactly 40 the result is computed once, below 40 the verdict shows, and at 0 the
     * OK button appears and accepts touches.
     */
    private static int delayWin;
    private ClampText tRecord, tResult, tPointsPreResult, textPreResult;
    private ClampImage imagePreResult;
    private int preGameCount = 99, timeVal;                        //counting for the beginning of the game, displays time before set the start of the game
    private Pole pole;
    private GameActivity activity;
    private Paint fogPaint = new Paint();
    private Paint textPaint;                //for counting
    private Rect textBoundRect = new Rect();
    private Game game;
    private float k;                        //  scale
    private ClampButton btTryAgain, btShare, btOK, btExit;
    /**
     * Mode index minus one, so modes 1 to 4 map to record slots 0 to 3.
     */
    private int recIndex;
    private Param param;

    /**
     * Runs from GameActivity.onStart after the static activity is set, which Game.prepare depends
     * on.
     */
    public MainLoop(GameActivity activity) {
        this.activity = activity;
        // screenNum is static, so it is reset here for each new session.
        screenNum = SCREEN_PRE_GAME;
        pole = new Pole();
        param = TitleActivity.getParam();
        k = TitleActivity.getK();
        Sounds.init(activity);
        Sounds.setParam(param);
        game = new Game();
        game.prepare(pole);

        String str = activity.getString(R.string.t_result) + " " + Integer.toString(game.points);
        tPointsPreResult = new ClampText(str, Color.argb(255, 255, 240, 50), 0.07f * k, 3);
        // Both result labels start at zero points and are refreshed when delayWin reaches 40.
        // tPointsPreResult sits high for the verdict screen, tResult lower for the result screen.
        tResult = new ClampText(str, Color.argb(255, 255, 240, 50), 0.08f * k, 7);

        //  setup record
        recIndex = TitleActivity.getModeIndex() - 1;
        int rec = param.getRecMax(recIndex);
        str = activity.getString(R.string.t_record) + " " + Integer.toString(rec);
        // Shows the stored best for this mode; the label is updated and the value saved when a
        // round beats it.
        tRecord = new ClampText(str, Color.argb(255, 200, 255, 200), 0.08f * k, 11);

        float btSize = 0.07f * k;
        btOK = new ClampButton(activity.getString(R.string.bt_ok), Color.WHITE, Color.RED, btSize, 25);
        btTryAgain = new ClampButton(activity.getString(R.string.bt_try_again), Color.WHITE, Color.RED, btSize, 17);
        btShare = new ClampButton(activity.getString(R.string.bt_share), Color.WHITE, Color.RED, btSize, 21);
        // btOK and btExit share slot 25 but never appear on the same screen.
        btExit = new ClampButton(activity.getString(R.string.bt_exit), Color.WHITE, Color.RED, btSize, 25);

        textPaint = new Paint();
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        int cText = Color.argb(255, 230, 230, 230);
        textPaint.setColor(cText);
        // Countdown digits are half the Pole's height.
        textPaint.setTextSize(pole.height/2);
        textPaint.setTextScaleX(1.2f);
    }

    public static void setScreenNum(int screenNum) {
        MainLoop.screenNum = screenNum;
        if (screenNum == SCREEN_PRE_RESULT) {
            // 70 ticks is about 2.3 seconds at the 33 ms tick before OK appears.
            delayWin = 70;
        }
    }

    private void fogDraw(Canvas c, int tr) {
        fogPaint.setColor(Color.BLACK);
        fogPaint.setAlpha(tr);
        // The rectangle reaches 5 pixels past every edge, so the fog covers the whole canvas.
        c.drawRect(-5, -5, Screen.getWidth() + 5, Screen.getHeight() + 5, fogPaint);
    }

    /**
     * Picks the verdict by score: below 10 is bad, 10 to 29 good, and 30 or more perfect, with the
     * nice picture used for both of the last two.
     */
    private void loadCat() {
        float tSize = 0.09f * k;
        int tPas = 21, col = Color.argb(255,200, 255, 200);
        if (game.points < 10) {
            String str = activity.getString(R.string.t_bad);
            textPreResult = new ClampText(str, col, tSize , tPas);
            imagePreResult = new ClampImage(activity, "pixs/cat_bad", 0.4f, 3);
        } else {
            imagePreResult = new ClampImage(activity, "pixs/cat_nice", 0.4f, 3);
            if (game.points >= 30) {
                String str = activity.getString(R.string.t_perfectly);
                textPreResult = new ClampText(str, col, tSize , tPas);
            } else {
                String str = activity.getString(R.string.t_good);
                textPreResult = new ClampText(str, col, tSize , tPas);
            }
        }
    }

    /**
     * Centres the countdown digit in the Pole by lowering the baseline half the ink height below
     * the middle. Example: a Pole at top 400 and 300 high, with 110-pixel ink, gives y = 605.
     */
    private void timeDraw(Canvas c) {
        int x, y, h;
        String str = Integer.toString(timeVal);
        textPaint.getTextBounds(str, 0, str.length(), textBoundRect);
        h = textBoundRect.height();
        x = (int) (pole.left + (pole.width - textPaint.measureText(str)) / 2);
        y = pole.top + (pole.height + h) / 2;
        c.drawText(str, x, y, textPaint);
    }


    public void draw(Canvas c) {
        switch (screenNum) {
            case SCREEN_PRE_GAME:
                pole.draw(c, false);
                game.draw(c, false);
                // The fog dims the Pole and points behind the digit; the question is not drawn
                // during the countdown.
                fogDraw(c, 123);
                timeDraw(c);
                break;
            case SCREEN_GAME:
                pole.draw(c, false);
                game.draw(c, true);
                break;
            case SCREEN_PRE_RESULT:
                // For the first 30 ticks the finished round stays visible; after that the Pole
                // alone is drawn, with true passed instead of false.
                if (delayWin > 40) {
                    pole.draw(c, false);
                    game.draw(c, true);
                } else {
                    pole.draw(c, true);
                }
                // The result is computed inside draw on the one tick where delayWin equals 40.
                // action decrements it only after draw, so this block runs once per round.
                if (delayWin == 40) {
                    loadCat();
                    tResult.setNewText(activity.getString(R.string.t_result) + " " + Integer.toString(game.points));
                    tPointsPreResult.setNewText(activity.getString(R.string.t_result) + " " + Integer.toString(game.points));
                    //  save record
                    if (game.points > param.getRecMax(recIndex)) {
                        tRecord.setNewText(activity.getString(R.string.t_record) + " " + Integer.toString(game.points));
                        param.setRecMax(recIndex, game.points);
                        TitleActivity.saveParam();
                        // BOO for fewer than 10 points; otherwise WOW for a new record and APL for
                        // no record.
                        if (game.points < 10) {
                            Sounds.play(Sounds.BOO, 1, 1);
                        } else {
                            Sounds.play(Sounds.WOW, 1, 1);
                        }
                    } else {
                        if (game.points < 10) {
                            Sounds.play(Sounds.BOO, 1, 1);
                        } else {
                            Sounds.play(Sounds.APL, 1, 1);
                        }
                    }
                }
                // loadCat ran at 40, so imagePreResult and textPreResult exist by the time they
                // are drawn here.
                if (delayWin < 40) {
                    fogDraw(c, 100);
                    imagePreResult.draw(c, 0xFF);
                    tPointsPreResult.draw(c);
                    textPreResult.draw(c);
                    // OK is drawn only once delayWin reaches 0, matching onTouch, which ignores it
                    // before then.
                    if (delayWin == 0) {
                        btOK.draw(c);
                    }
                }
                break;
            case SCREEN_RESULT:
                pole.draw(c, true);
                fogDraw(c, 100);
                tResult.draw(c);
                tRecord.draw(c);
                btTryAgain.draw(c);
                btShare.draw(c);
                btExit.draw(c);
                break;
        }
    }

    /**
     * Called after each frame is posted; SCREEN_RESULT has no timed state.
     */
    public void action() {
        switch (screenNum) {
            case SCREEN_PRE_GAME:
                // The countdown takes 100 ticks: preGameCount falls from 99 to 0, and the switch
                // to play resets it to 99 for a later round.
                if (preGameCount == 0) {
                    screenNum = SCREEN_GAME;
                    preGameCount = 99;
                } else {
                    preGameCount--;
                    // Maps the remaining count to a 3-2-1 digit in integer math: 98 gives
                    // 98*3/100+1 = 3, 66 gives 2, and 33 down to 0 give 1.
                    timeVal = preGameCount * 3 / 100 + 1;
                }
                break;
            case SCREEN_GAME:
                game.action();
                break;
            case SCREEN_PRE_RESULT:
                // Stops at 0, where the OK button becomes active.
                if (delayWin > 0) {
                    delayWin--;
                }
                break;
        }
    }

    /**
     * Runs under the activity lock; the countdown screen ignores touches.
     */
    public void onTouch(MotionEvent event) {
        switch (screenNum) {
            case SCREEN_GAME:
                pole.onTouch(event);
                break;
            case SCREEN_PRE_RESULT:
                if (delayWin <= 0){
                    btOK.newState(event);
                    // The screen advances only when a finger is lifted inside OK, not on touch
                    // down.
                    if (btOK.pressedUp()) {
                        screenNum = SCREEN_RESULT;
                    }
                }
                break;
            case SCREEN_RESULT:
                // All three buttons see each event before any of them is checked, so each keeps
                // its own state up to date.
                btTryAgain.newState(event);
                btShare.newState(event);
                btExit.newState(event);
                if (btExit.pressedUp()) {
                    // finish leads to onPause and onStop, which cancel the timer and drop the
                    // MainLoop.
                    GameActivity.getActivity().finish();
                }
                if (btTryAgain.pressedUp()) {
                    screenNum = SCREEN_PRE_GAME;
                    // repeat zeroes points and progress. The record and result labels keep their
                    // old text until the next round's result.
                    game.repeat();
                }
                if (btShare.pressedUp()) {
                    // Sharing does not change the screen, so the result screen stays up after the
                    // chooser closes.
                    GameActivity.share(game.mode, game.points);
                }
                break;
        }
    }
}
