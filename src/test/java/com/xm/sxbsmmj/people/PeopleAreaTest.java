package com.xm.sxbsmmj.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Ways into the customer, meeting and detail screens as a user takes them: app start, a tab, an entry. */
abstract class PeopleAreaTest extends AppTestBase {

    /** Opens the home screen, taps the tab, then the entry in that tab's fragment, and shows the screen it starts. */
    static <T extends Activity> T openFrom(int tab, Class<? extends Fragment> fragment, int entry, Class<T> screen) {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(tab).performClick();
        View page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                page = f.getView();
            }
        }
        View entryView = page.findViewById(entry);
        await(entryView::isShown);
        entryView.performClick();
        return follow(home, screen);
    }

    /** The row at that position, scrolled into view as a user would. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The value of the name/value row named so in a nested list (rvDes) of a row. */
    static String des(View row, String name) {
        RecyclerView rv = row.findViewById(R.id.rvDes);
        for (int i = 0; i < count(rv); i++) {
            View r = row(rv, i);
            if (text(r, R.id.tvName).startsWith(name)) {
                return text(r, R.id.tvValue);
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Waits until the latest dialog is a shown one of that class. */
    @SuppressWarnings("unchecked")
    static <D extends Dialog> D awaitDialog(Class<D> type) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (D) ShadowDialog.getLatestDialog();
    }
}
