/*
 * Runs one timed round. prepare picks the question source for the selected mode, action runs once
 * per tick to advance a progress bar and score the Pole's True and False buttons, and draw renders
 * the points label, the bar and the current question. After GAME_TIME ticks, action switches
 * MainLoop to the pre-result screen. repeat resets points and progress so the same question
 * objects serve another round.
 */
package ru.welvovel.truefalse;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Date;
import java.util.Random;

import ru.welvovel.sub.ClampText;

public class Game {
    /**
     * Round length in ticks; with the 33 ms timer in GameActivity this is about 33 seconds.
     */
    public static final int GAME_TIME = 1000;
    private Pole pole;
    private ClampText tPoints;
    private ProgressBar progressBar;
    private int progress;
    /**
     * Seeded from the current time, so the question-type order in mix mode differs between
     * sessions.
     */
    private Random random = new Random(new Date().getTime());
    public int points, mode;
    private Activity activity;
    private QColor qColor;
    private QFigure qFigure;
    private QMath qMath;
    private Question question;

    /**
     * Used only in mode 4. Each of the three prepared question objects is equally likely, and the
     * same type can come up twice in a row.
     */
    private void nextRandomQ() {
        switch (random.nextInt(3)) {
            case 0:
                question = qColor;
                break;
            case 1:
                question = qFigure;
                break;
            case 2:
                question = qMath;
                break;
        }
    }

    /**
     * Must run before draw, action or repeat, because it builds the points label and progress bar
     * and prepares the question.
     */
    public void prepare(Pole pole) {
        this.pole = pole;
        activity = GameActivity.getActivity();

        tPoints = new ClampText(activity.getString(R.string.t_points) + " 0", Color.argb(255, 255, 240, 50), 0.07f, 3);
        progressBar = new ProgressBar(pole, GAME_TIME);
        progress = 0;
        // The mode comes from the title screen: 1 selects QColor, 2 QFigure, 3 QMath, and 4 mixes
        // all three.
        mode = TitleActivity.getModeIndex();

        switch (mode) {
            case 1:
                question = new QColor();
                break;
            case 2:
                question = new QFigure();
                break;
            case 3:
                question = new QMath();
                break;
            case 4:
                // Mix mode prepares and advances each question type up front, so switching between
                // them later needs no further setup.
                qColor = new QColor();
                qColor.prepare(activity, pole);
                qColor.next();
                qFigure = new QFigure();
                qFigure.prepare(activity, pole);
                qFigure.next();
                qMath = new QMath();
                qMath.prepare(activity, pole);
                qMath.next();
                nextRandomQ();
                // This return skips the shared prepare below, since question already points at one
                // of the prepared objects.
                return;
        }

        question.prepare(activity, pole);
        question.next();
    }

    public void draw(Canvas c, boolean qDraw) {
        tPoints.draw(c);
        progressBar.draw(c);
        // qDraw false hides the question, as on the countdown screen.
        if (qDraw) {
            question.draw(c);
        }
    }

    /**
     * The question is not advanced here, so the next round starts on the question left showing.
     */
    public void repeat() {
        points = 0;
        progress = 0;
        progressBar.set(progress);
        tPoints.setNewText(activity.getString(R.string.t_points) + " " + Integer.toString(points));
    }

    /**
     * Called once per timer tick; the time-out skips answer handling.
     */
    public void action() {
        // progress runs from 1 to GAME_TIME + 1, and the tick that passes GAME_TIME ends the
        // round.
        progress++;    //  move progress bar
        progressBar.set(progress);

        if (progress > GAME_TIME) {
            MainLoop.setScreenNum(MainLoop.SCREEN_PRE_RESULT);
            // Resetting both buttons keeps a finger still held from carrying its pressed state
            // into the result screens.
            pole.btTrue.reset();
            pole.btFalse.reset();
            return;
        }

        // pressedUpOne consumes the release, so each tap scores once. A correct answer adds 1 and
        // a wrong one takes 3, floored at 0: 2 points and a wrong answer give 0.
        if (pole.btTrue.pressedUpOne()) {
            if (question.correctAnswer(true)) {
                points++;
            } else {
                points -= 3;
                if (points < 0) {points = 0;}
            }
            tPoints.setNewText(activity.getString(R.string.t_points) + " " + Integer.toString(points));
            // In mix mode the type is chosen before next(), so the new question comes from the
            // newly chosen object.
            if (mode == 4) {nextRandomQ();}
            question.next();
        }

        // Both buttons are checked in the same tick, so releases of both within one tick are
        // scored against two successive questions.
        if (pole.btFalse.pressedUpOne()) {
            if (question.correctAnswer(false)) {
                points++;
            } else {
                points -= 3;
                if (points < 0) {points = 0;}
            }
            tPoints.setNewText(activity.getString(R.string.t_points) + " " + Integer.toString(points));
            if (mode == 4) {nextRandomQ();}
            question.next();
        }
    }
}
