/*
 * Hosts the game on a SurfaceView. onStart builds the view and a MainLoop, onResume starts a Timer
 * whose ticks draw and advance the MainLoop, and touch events are forwarded to it. The tick,
 * onTouch and onStop all lock the activity, so drawing, updating, touch handling and teardown do
 * not overlap. Leaving the screen through onPause or onStop cancels the timer and finishes the
 * activity. share sends a result message to another app.
 */
package ru.welvovel.truefalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity implements View.OnTouchListener {

    /**
     * Static so that Game, MainLoop and share can reach the running activity; it is set in
     * onStart.
     */
    private static Activity activity;
    private SurfaceView surf;
    private MainLoop mainLoop;
    private ReTimerTask tT;
    private Timer timer;
    private static FrameLayout layout;

    public static Activity getActivity() {
        return activity;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set before MainLoop is built, because Game.prepare reads it through getActivity.
        activity = this;
        System.gc();
        surf = new SurfaceView(this);
        // The activity is its own touch listener, so every touch on the surface reaches onTouch.
        surf.setOnTouchListener(this);
        setContentView(surf);
        // Each start builds a fresh MainLoop, which sends the session back to the pre-game
        // countdown.
        mainLoop = new MainLoop(this);
    }

    @Override
    public void onResume() {
        timer = new Timer();
        tT = new ReTimerTask();
        // The first tick comes after 333 ms, then every 33 ms at a fixed rate, about 30 ticks a
        // second. A new Timer is made on each resume because a cancelled Timer cannot be
        // rescheduled.
        timer.scheduleAtFixedRate(tT, 333, 33);

        super.onResume();
    }


    @Override
    public void onPause() {
        // cancel stops future ticks, but a tick already running still completes.
        timer.purge();
        timer.cancel();
        super.onPause();
        // The activity does not outlive leaving the foreground, so a paused round is never
        // resumed.
        finish();
    }

    @Override
    public void onStop(){
        timer.purge();
        timer.cancel();
        // A tick that is still running waits for this and then skips the frame.
        synchronized (this) {
            mainLoop = null;
        }
        System.gc();
        super.onStop();
        finish();
    }

    @Override
    public void onDestroy(){
        System.gc();
        super.onDestroy();
    }

    @Override
    public synchronized boolean onTouch(final View v, MotionEvent event) {
        mainLoop.onTouch(event);
        return true;
    }

    /**
     * Relies on the static activity, so it works only after onStart. The message comes from
     * localized resources when the title screen reports Russian, and from fixed English text
     * otherwise.
     */
    public static void share(int mode, int points) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=ru.welvovel.truefalse");
        String mes;
        if (TitleActivity.isRussian()) {
            mes = activity.getString(R.string.nabral) + " " + Integer.toString(points) + " " + activity.getString(R.string.balov);
            switch (mode) {
                case 1:
                    mes += " " + activity.getString(R.string.rezim_1);
                    break;
                case 2:
                    mes += " " + activity.getString(R.string.rezim_2);
                    break;
                case 3:
                    mes += " " + activity.getString(R.string.rezim_3);
                    break;
                case 4:
                    mes += " " + activity.getString(R.string.rezim_4);
                    break;
            }
            mes += " " + activity.getString(R.string.u_tebya);
        } else {
            mes = "I scored " + Integer.toString(points) + " points in game True or False " ;
            switch (mode) {
                case 1:
                    mes += "(Colors mode). ";
                    break;
                case 2:
                    mes += "(Figures mode). ";
                    break;
                case 3:
                    mes += "(Math mode). ";
                    break;
                case 4:
                    mes += "(Mix mode). ";
                    break;
            }
            mes += "And how many you will be able?";
        }
        // The subject holds a fixed string and the text carries the score; createChooser lets the
        // user pick the receiving app.
        intent.putExtra(Intent.EXTRA_TEXT, mes);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * Runs on the Timer thread: draws, posts the frame, then advances game state. If no canvas is
     * available, state does not advance either. Touches wait until the tick is done.
     */
    class ReTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (GameActivity.this) {
                // mainLoop is null after onStop, and then no canvas is locked. lockCanvas can also
                // return null while the surface is not ready, which skips the whole tick.
                Canvas c = mainLoop == null ? null : surf.getHolder().lockCanvas();

                if (c != null) {
                    mainLoop.draw(c);
                    surf.getHolder().unlockCanvasAndPost(c);
                    // action runs after the frame is posted, so each frame shows the state left by
                    // the previous tick's action.
                    mainLoop.action();
                }
            }
        }
    }
}
