/*
 * Runs the title and mode-selection menus, drawing them on a SurfaceView from a timer task at a
 * fixed rate and routing every touch to the buttons of whichever screen screenNum selects. onStart
 * loads the saved Param and builds the background, images and buttons before onResume starts the
 * timer, and onStop drops them again, so the draw and touch paths depend on that order. Static
 * fields expose the chosen mode, language flag, scale factor and Param through static getters.
 * Settings are saved to a private file by Java serialization after each change, and leaving
 * through the exit button may first ask the user to vote.
 */
package ru.welvovel.truefalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import ru.welvovel.sub.ClampButton;
import ru.welvovel.sub.ClampImage;
import ru.welvovel.sub.FullScreenImage;
import ru.welvovel.sub.Images;
import ru.welvovel.sub.Screen;

public class TitleActivity extends Activity implements View.OnTouchListener {
	
	private static final int SCREEN_TITLE        = 1;
	private static final int SCREEN_MODE         = 2;
	
	private static final int AD_CLICK_VOTE       = 1;

	// Variables
	private static Activity activity;
	/**
	 * Null until loadParam runs in onStart, so getParam and saveParam need onStart to have run
	 * first.
	 */
	private static Param param;
	private static int screenNum;
	/**
	 * Set to 1 to 4 from the mode buttons just before GameActivity is started; stays 0 until a
	 * mode is picked.
	 */
	private static int modeIndex;
	private static boolean russian;
	
	/**
	 * Layout scale built in prepares from the screen's height-to-width ratio; see the worked
	 * example there.
	 */
	private static float k;
	
	// Visual objects
	private Paint paint = new Paint();
	private SurfaceView surf;
	private static Bitmap fon;
	private ClampImage title, mode;
	private ClampButton btStart, btMore, btExit;
	private ClampButton btColors, btFigures, btMath, btMix;
	private ClampButton btSoundOn, btSoundOff;
	
	// Timer
	private Timer timer;
	private MyTimerTask tTask;
	
	// Get
	public static Activity getActivity() {
		return activity;
	}
	
	public static Param getParam() {
		return param;
	}
	
	public static int getModeIndex() {
		return modeIndex;
	}
	
	public static boolean isRussian() {
		return russian;
	}
		
	public static float getK() {
		return k;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // loadParam and saveParam open files through this static reference, so it must be set
	    // before onStart calls them.
	    activity = this;
	    Screen.init(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	    System.gc();

	    loadParam();
		screenNum = SCREEN_TITLE;
		surf = new SurfaceView(this);
		surf.setOnTouchListener(this);
		setContentView(surf);
		prepares();
	}
	
	@Override
	public void onPause() {
		// A cancelled Timer cannot be scheduled again, which is why onResume builds a new Timer
		// and task each time.
		timer.purge();
		timer.cancel();		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		timer = new Timer();
		tTask = new MyTimerTask();
		// The first tick comes after 333 ms, then one every 50 ms, about 20 frames per second.
		timer.scheduleAtFixedRate(tTask, 333, 50);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		timer.purge();
		timer.cancel();
		// These are dropped here and rebuilt by prepares() from onStart, so draw() and touch()
		// rely on onStart running before the timer or any touch after a stop. A tick that is
		// still running waits for this and then skips drawing.
		synchronized (this) {
			fon = null;
			title = null;
			btExit = btMore = btStart = null;
			mode = null;
			btMix = btMath = btFigures = btColors = null;
			btSoundOff = btSoundOn = null;
		}
		// The next start always opens on the title screen, even if the mode screen was showing.
		screenNum = SCREEN_TITLE;
		System.gc();
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touch(event);
		return true;
	}
	
	private void startGameActivity() {
		Intent i = new Intent(this, GameActivity.class);
		startActivity(i);
	}
	
	private void prepares() {
		fon = FullScreenImage.get(Images.load(this, "pixs/fon"));
		// The language flag picks the title and mode images below and is read by other code
		// through isRussian.
		russian = getString(R.string.country_code).equals("ru");
		if (russian) {
			title   = new ClampImage(this, "pixs/title_ru", 0.42f, 1);
			mode    = new ClampImage(this, "pixs/mode_ru", 0.16f, 1);
		} else {			
			title   = new ClampImage(this, "pixs/title_en", 0.42f, 1);
			mode    = new ClampImage(this, "pixs/mode_en", 0.16f, 1);
		}
		// k is 1 for a 4:3 height-to-width screen; for height 854 and width 480 the ratio is about
		// 1.779, so k is about 0.749 and btSize about 0.0525.
		k = 1.33333f / ((float) Screen.getHeight() / Screen.getWidth());
		float btSize = 0.07f * k;
		btStart = new ClampButton(getString(R.string.bt_start), Color.WHITE, Color.RED, btSize, 17);
		btMore = new ClampButton(getString(R.string.bt_more_games), Color.WHITE, Color.RED, btSize, 21);			
		btExit = new ClampButton(getString(R.string.bt_exit), Color.WHITE, Color.RED, btSize, 25);
		btColors  = new ClampButton(getString(R.string.bt_colors),  Color.WHITE, Color.RED, btSize, 9);			
		btFigures = new ClampButton(getString(R.string.bt_figures), Color.WHITE, Color.RED, btSize, 13);			
		btMath = new ClampButton(getString(R.string.bt_math), Color.WHITE, Color.RED, btSize, 17);			
		btMix  = new ClampButton(getString(R.string.bt_mix),  Color.WHITE, Color.RED, btSize, 21);
		// Both sound buttons share the same last argument; draw and touch use only the one
		// matching param.getSoundOn(), so only one is shown and only that one gets events.
		btSoundOn  = new ClampButton(getString(R.string.bt_sound_on),  Color.argb(0xFF, 70, 240, 70), Color.RED, btSize, 26);
		btSoundOff = new ClampButton(getString(R.string.bt_sound_off), Color.argb(0xFF, 70, 240, 70), Color.RED, btSize, 26);
	}
	
	private void draw(Canvas c) {
		switch (screenNum) {
		case SCREEN_TITLE:
			c.drawBitmap(fon, 0, 0, paint);
			title.draw(c, 0xFF);
			btStart.draw(c);
			btMore.draw(c);
			btExit.draw(c);
			break;
		case SCREEN_MODE:
			c.drawBitmap(fon, 0, 0, paint);
			mode.draw(c, 0xFF);
			btColors.draw(c);
			btFigures.draw(c);
			btMath.draw(c);
			btMix.draw(c);
			if (param.getSoundOn()) {
				btSoundOn.draw(c);
			} else {
				btSoundOff.draw(c);
			}
			break;
		}
	}

	/**
	 * Buttons update from every event, and pressedUp reports the release; a screen change made
	 * here applies from the next event and the next frame.
	 */
	private void touch(MotionEvent event) {
		switch (screenNum) {
		case SCREEN_TITLE:
			btStart.newState(event);
			btMore.newState(event);
			btExit.newState(event);
			if (btExit.pressedUp()) {
				param.setRunCount(param.getRunCount() + 1);
				saveParam();
				// Run count goes up on each exit, so the question appears from the third exit
				// onward until a dialog button sets voted; otherwise the activity just finishes.
				if (param.getRunCount() > 2 && !param.getVoted()) {
					dlgYesNoConfirm(getString(R.string.question), AD_CLICK_VOTE);
				} else {
					finish();
				}
			}
			// After this switch, the mode buttons begin reacting only with the next touch event,
			// because they were not fed this one.
			if (btStart.pressedUp()) screenNum = SCREEN_MODE;
			if (btMore.pressedUp()) {
				goToMore();
			}
			break;
		case SCREEN_MODE:
			btColors.newState(event);
			btFigures.newState(event);
			btMath.newState(event);
			btMix.newState(event);
			if (btColors.pressedUp()) {
				modeIndex = 1;
				startGameActivity();
			}		
			if (btFigures.pressedUp()) {
				modeIndex = 2;
				startGameActivity();
			}		
			if (btMath.pressedUp()) {
				modeIndex = 3;
				startGameActivity();
			}		
			if (btMix.pressedUp()) {
				modeIndex = 4;
				startGameActivity();
			}		
			// Only the visible sound button is fed the event, and pressing it flips the setting
			// and saves it at once.
			if (param.getSoundOn()) {
				btSoundOn.newState(event);
				if (btSoundOn.pressedUp()) {
					param.setSoundOn(false);
					saveParam();
				}
			} else {
				btSoundOff.newState(event);
				if (btSoundOff.pressedUp()) {
					param.setSoundOn(true);
					saveParam();
				}
			}
			break;
		}
	}
	
	private void dlgYesNoConfirm(String message, final int clickID) {
    	String title = getString(R.string.confirm);
    	String button1String = getString(R.string.yes);
    	String button2String = getString(R.string.no);
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setTitle(title);
    	ad.setMessage(message);
    	// Both answers mark voted and finish, so the question will not return; only Yes opens the
    	// store page first.
    	ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int arg1) {
    			switch (clickID) {
    			case AD_CLICK_VOTE:
    				param.setVoted(true);
    				saveParam();
    				goToMarket();
    				finish();
    				break;
    			}
    	    }
    	});
    	ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int arg1) {
    			switch (clickID) {
    			case AD_CLICK_VOTE:
    				param.setVoted(true);
    				saveParam();
    				finish();
    				break;
    			}
    	    }
    	});
    	// Cancelling with back or an outside tap runs neither listener, so voted stays false and
    	// the activity keeps running.
    	ad.setCancelable(true);
    	ad.show();
    }
	
	public void goToMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=ru.welvovel.truefalse"));  
		// With no app able to open the market URI, the exception is swallowed and nothing happens.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public void goToMore() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=ru.artemd.labirintus"));  
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled;
    	switch (keyCode) 	{
    	// Back on the mode screen returns to the title instead of leaving; on the title it takes
    	// the normal back action.
    	case KeyEvent.KEYCODE_BACK:
	    	switch (screenNum) 	{
	    	case SCREEN_TITLE:
	    		onBackPressed();
		    	handled = true;
	    		break;    		
	    	case SCREEN_MODE:
	    		screenNum = SCREEN_TITLE;
		    	handled = true;
	    		break;    		
	    	default:
		    	// Any other screen value still consumes the back key.
		    	handled = true;
	    		break;    		
	    	}
    		break;
    	default:
	    	handled = super.onKeyDown(keyCode, event);
    		break;
    	}
    	return handled;
    }
	
	public static void loadParam() {
		FileInputStream fis = null;
		try
        {
        	// Any failure here, including a missing file on the first run or a class that no
        	// longer deserializes, falls back to a fresh Param.
        	fis = activity.openFileInput("param.bin");
        	ObjectInputStream is = new ObjectInputStream(fis);
             param = (Param) is.readObject();
             is.close();
        } catch (Exception e ) {
             param = new Param();
             try { if (fis != null) fis.close(); } catch (Exception e2) {}
        }	
	}

	public static void saveParam() {
		// The version is stamped on every save so the stored object carries Param.VERSION.
		param.setVersion(Param.VERSION);
		FileOutputStream fos = null;
		try {
    	    // MODE_PRIVATE replaces the previous file; an error is ignored, leaving the in-memory
    	    // Param as the only copy of the change.
    	    fos = activity.openFileOutput("param.bin", Context.MODE_PRIVATE);
    	    ObjectOutputStream os = new ObjectOutputStream(fos);
    	    os.writeObject(param);
    	    os.flush();
    	    os.close();
    	} catch (Exception e) {
    	    try { if (fos != null) fos.close(); } catch (Exception e2) {}
    	}
	}
	
	// Таймер
	class MyTimerTask extends TimerTask {
		public void run() {
			// lockCanvas returns null while the surface is not yet created or already destroyed,
			// so a tick in that window skips drawing instead of failing, as does a tick after onStop.
			synchronized (TitleActivity.this) {
				Canvas c = fon == null ? null : surf.getHolder().lockCanvas();
				if ( c != null) {
					draw(c);
					surf.getHolder().unlockCanvasAndPost(c);
			    }
			}
		}
	}
}
