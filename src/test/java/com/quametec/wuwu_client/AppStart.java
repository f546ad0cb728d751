/*
 * Runs the app from its launcher intent and keeps opening whatever activity the current one
 * starts, until ten seconds pass with nothing new. Each screen goes through show(), which idles
 * the main looper and prints the visible texts and hints by walking the view tree in print().
 * show() then lays the window out and draws it into a numbered image file. The only field is the
 * shot counter, so file names follow the order in which screens were shown. The login steps only
 * run when a number was given.
 */
package com.quametec.wuwu_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quametec.wuwu_client.activity.home.StartActivity;
import com.quametec.wuwu_client.activity.home.WelcomActivity;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The program's start under the Android host: starts the backend replacement, gives the device a
 * location, launches StartActivity and follows the screens that open, printing what each shows and
 * saving a PNG of each under target/screens. With -Dstart.tel=<11 digits> it goes on through the
 * guide and logs that number in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Pre-incremented in show(), so the first file is 01-StartActivity.png and later screens count
     * up from there.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        BackendServer backend = Screens.backend();
        System.out.println("backend replacement at " + backend.url());
        Screens.setLocation(Screens.LAT, Screens.LNG);
        String tel = System.getProperty("start.tel", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = show(Screens.open(StartActivity.class, launcher));
        // The host only records started services and never runs them, so LocationService is built
        // and given one start command by hand. This is skipped when the start screen asked for
        // none.
        Intent service = shadowOf(Screens.app()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        }
        while (true) {
            Intent next;
            try {
                next = Screens.waitForStarted("the next screen");
            } catch (AssertionError settled) {
                // waitForStarted throws AssertionError once ten seconds pass with no new activity;
                // here that is the normal end of the run.
                break;
            }
            screen = show(Screens.open(next));
            // With no number given, screens are only shown and printed; nothing is tapped.
            if (tel.isEmpty()) continue;
            if (screen instanceof WelcomActivity) {
                // to_next is looked up on the pager's last child, the final page of the guide.
                ViewGroup pager = (ViewGroup) screen.findViewById(R.id.dislay_photo_page_viewPage);
                pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.to_next).performClick();
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.edTel)).setText(tel);
                Screens.click(screen, R.id.btnCode);
                // The code is taken from the backend replacement's record of codes sent to this
                // number, once the request for it has arrived.
                Screens.waitFor("the SMS code", () -> backend.smsCodes.containsKey(tel));
                ((EditText) screen.findViewById(R.id.edPwd)).setText(backend.smsCodes.get(tel));
                Screens.click(screen, R.id.btnLogin);
            }
        }
        System.out.println("settled on " + screen.getClass().getSimpleName());
    }

    private Activity show(Activity screen) throws Exception {
        // An already-true condition makes waitFor idle the looper for one 10 ms step, so posted
        // work runs before the window is read.
        Screens.waitFor("the screen to settle", () -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        // Measured and laid out by hand at a fixed 480 by 800 so that drawing has sizes to work
        // with and every image has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
        return screen;
    }

    private void print(View v) {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Non-empty text is printed as is; for an empty field the hint is printed in brackets
            // instead, and nothing is printed when both are missing.
            if (text.length() > 0) System.out.println("   " + text);
            else if (hint != null) System.out.println("   [" + hint + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
