/*
 * Stand-in for CoordinatorLayout of the old design support library (com.android.support:design), which no
 * reachable registry serves. SmartRefreshLayout's kernel (io.github.scwang90, built against the support
 * library) only tests its content with instanceof CoordinatorLayout; the app has none, so this is an empty
 * ViewGroup that is never inflated.
 */
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public class CoordinatorLayout extends ViewGroup {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
