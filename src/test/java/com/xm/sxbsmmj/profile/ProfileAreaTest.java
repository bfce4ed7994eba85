package com.xm.sxbsmmj.profile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.my.MyFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.Png;

/** Ways into the profile area's screens as a user takes them: app start, the My tab, an entry. */
abstract class ProfileAreaTest extends AppTestBase {

    HomeTabActivity home;
    View myTab;

    /** Opens the home screen and the My tab, waits until the entry shows (some need My/index) and taps it. */
    <T extends Activity> T openFromMy(Class<T> screen, int entry) {
        home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tvTabMy).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                myTab = f.getView();
            }
        }
        View entryView = myTab.findViewById(entry);
        await(() -> entryView.getVisibility() == View.VISIBLE && entryView.isShown());
        entryView.performClick();
        return follow(home, screen);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays the list out
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the album and camera permission checks ask for, granted, all-files access included. */
    static void grantPicturePermissions() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(context().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context().getApplicationInfo().uid, context().getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** A real PNG file, as a gallery picture or a crop result. */
    static Uri png(File file, int size, int rgb) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Png.solid(size, size, rgb));
        }
        return Uri.fromFile(file);
    }
}
