/*
 * Builds the launcher activity, waits, and captures it with any showing dialog. It then taps the
 * dialog's agree button, builds the activity that tap starts, waits and captures that too. Waiting
 * is wall-clock time with the main looper idled between checks, so network replies can land.
 */
package com.xm.sxbsmmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does, under Robolectric, against the stand-in server: the launcher activity
 * from the manifest, then what it opens. Each screen is written to target/app-run/ as a PNG of the
 * window and a text file of the texts it shows (also printed). Run: mvn test -Dtest=AppRun
 * (not part of the test suite: its name does not end in Test). -Dapp.run.agree=false stops at the
 * privacy dialog.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The output directory comes from app.run.dir, defaulting to target/app-run; mkdirs also
        // creates missing parents.
        File out = new File(System.getProperty("app.run.dir", "target/app-run"));
        out.mkdirs();
        // Resolved from the manifest's launcher entry; an app with none gives null here, and the
        // run fails.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity from create through resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still on screen is captured; a latest dialog already dismissed counts as
        // none.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        write(out, "1-start", activity, top);
        if (top == null || !Boolean.parseBoolean(System.getProperty("app.run.agree", "true"))) {
            return;
        }
        View agree = top.findViewById(R.id.tvAgreeContinue);
        System.out.println("[app-run] tap: " + ((TextView) agree).getText());
        agree.performClick();
        // The agree tap is expected to start the next screen; if it starts none, next is null and
        // the run fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        settle(4000);
        write(out, "2-" + home.getClass().getSimpleName(), home, null);
    }

    /** Lets the app run: the main looper turns while the server's replies come in. */
    private static void settle(long millis) {
        // Stays clear of await's 15-second limit only while millis is below it, as the 3000 and
        // 4000 used here are.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }

    private static void write(File dir, String name, Activity activity, View dialog) throws Exception {
        View window = activity.getWindow().getDecorView();
        // Fallback for a window not yet laid out: 720x1280 is the qualifiers' 360x640dp at xhdpi's
        // factor of 2.
        int width = window.getWidth() > 0 ? window.getWidth() : 720;
        int height = window.getHeight() > 0 ? window.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        if (dialog != null) {
            // Black at alpha 120 of 255 dims the activity under the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centres the dialog: a 600x400 dialog on 720x1280 is drawn at (60, 440).
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
            texts.add("--- dialog ---");
            collect(dialog, texts);
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            System.out.println("[app-run] " + name + " (" + activity.getClass().getSimpleName() + "):");
            for (String text : texts) {
                txt.println(text);
                System.out.println("[app-run]   " + text);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // Skips INVISIBLE and GONE views with all their children. Texts come out depth-first with
        // empty ones left out, and an EditText counts as a TextView.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
