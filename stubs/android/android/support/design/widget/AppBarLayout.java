/*
 * Stand-in for AppBarLayout of the old design support library (com.android.support:design), which no
 * reachable registry serves. SmartRefreshLayout's kernel calls these members on an AppBarLayout found inside a
 * CoordinatorLayout; the app has neither, so they are never reached.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public final int getTotalScrollRange() {
        return 0;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
