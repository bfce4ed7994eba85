package com.xm.sxbsmmj.ui.my.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.view.TopBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.hy.android.http.BuildConfig;

/**
 * Location picker: shows the server's location page. When the page goes to BACK_URL carrying
 * latng ("lat,lng") and addr, that whole URL goes back URL-encoded in the "url" extra with
 * RESULT_OK, which AddOrEditAddressActivity decodes and reads.
 */
public class LocationAddressActivity extends BaseActivity {
    /**
     * Where the page goes once a place is picked. It is never loaded, only caught.
     */
    public static final String BACK_URL = BuildConfig.OTHER_URL + "/pages/location/back";
    private FrameLayout flWeb;
    private WebView webView;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_location_address, null);
        flWeb = view.findViewById(R.id.flWeb);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View view) {
        TopBarView rootTopBarView = getTopBarView();
        rootTopBarView.setTitle(getResources().getString(R.string.select_address));
        rootTopBarView.setHideLeft(false);
        rootTopBarView.setOnLeftClickListener(v -> finish());

        // made with this activity as its context (the layout is inflated with the application's)
        webView = new WebView(this);
        flWeb.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (url.startsWith(BACK_URL) && uri.getQueryParameter("latng") != null && uri.getQueryParameter("addr") != null) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("url", URLEncoder.encode(url, "UTF-8"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        try {
            webView.loadUrl(BuildConfig.OTHER_URL + "/pages/location?back=" + URLEncoder.encode(BACK_URL, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
