/*
 * The start: does the phone's part and no more. Starts TitleActivity in Robolectric, lets the
 * activity's own timer draw, writes the posted frame to target/screen.png and prints that path.
 * The player's hand: -Dtaps="x,y back yes no 4000" taps the screen at x,y, presses Back, answers
 * a dialog, or waits that many milliseconds, in that order. What the game asks the phone to open
 * (another screen of the game, a store link, a share chooser) is printed; the game's own screens
 * are then shown; when a screen closes, the game starts again.
 * Run it with: mvn -B -q test -Dtest=Start -Dtaps="..."
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.welvovel.truefalse.TitleActivity;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> phone = Robolectric.buildActivity(TitleActivity.class).setup();
        Activity screen = phone.get();
        for (String step : System.getProperty("taps", "").trim().split("\\s+")) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (step.contains(",")) {
                String[] xy = step.split(",");
                ShadowDisplaySurface.of(screen).tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (step.equals("back")) {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("yes") || step.equals("no")) {
                dialog.getButton(step.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (!step.isEmpty()) {
                Thread.sleep(Long.parseLong(step));
            }
            ShadowLooper.idleMainLooper();
            ShadowDisplaySurface.of(screen).nextFrame();
            Intent next = shadowOf(screen).getNextStartedActivity();
            for (Intent asked = next; asked != null; asked = asked.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("opens " + asked.toUri(0));
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> game = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                phone.pause().stop();
                phone = Robolectric.buildActivity(game, next).setup();
                screen = phone.get();
            }
            if (ShadowAlertDialog.getLatestDialog() != dialog) {
                System.out.println("asks " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
            if (screen.isFinishing()) {
                System.out.println("closes; the player starts the game again");
                phone.pause().stop();
                phone = Robolectric.buildActivity(TitleActivity.class).setup();
                screen = phone.get();
            }
        }
        Bitmap frame = ShadowDisplaySurface.of(screen).nextFrame();
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getAbsolutePath());
        phone.pause().stop();
    }
}
