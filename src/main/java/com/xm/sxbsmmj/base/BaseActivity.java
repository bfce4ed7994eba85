package com.xm.sxbsmmj.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import org.hy.android.http.BaseApplication;

/**
 * Screen frame: onCreate puts a TopBarView above the content when showToolBar() is true, takes the
 * content from getLayoutView() and then calls initView() with it. getTopBarView() is null when
 * showToolBar() is false. Screens for which isAddToApplicationStack() is true are kept in
 * BaseApplication's activity stack until they are destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TopBarView topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAddToApplicationStack()) {
            BaseApplication.getInstance().addActivity(this);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (showToolBar()) {
            topBarView = new TopBarView(this);
            root.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View contentView = getLayoutView();
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAddToApplicationStack()) {
            BaseApplication.getInstance().finishActivity(this);
        }
    }

    public TopBarView getTopBarView() {
        return topBarView;
    }

    /**
     * Shows msg as a short toast.
     */
    public void display(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * Builds the content view; its fields may be looked up here, as initView runs after it.
     */
    public abstract View getLayoutView();

    public abstract void initView(View view);

    public abstract boolean showToolBar();

    public abstract boolean isAddToApplicationStack();
}
