/*
 * Shows a web page or a PDF in a WebView created in code and added to the frame layout, with the
 * title and address taken from intent extras. initView reads the extras before calling
 * initWebView, because initWebView picks PDF handling from the url. For the two agreement titles
 * it also asks the login-index endpoint for addresses and loads the matching one over the extra's
 * page.
 */
package com.xm.sxbsmmj.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.NetworkUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.LoginNetHelper;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.response.LoginIndexRsp;

public class ServiceAgreementActivity extends AppCompatActivity {
    private ImageView btnLeft;
    private TextView tvTitle;
    private FrameLayout frameLayout;
    private WebView web;
    /**
     * Empty by default so endsWith and loadUrl still work when no url extra is given.
     */
    private String url = "";
    /**
     * Compared with the two agreement titles to decide whether loginIndex runs and which of its
     * addresses is used.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        initView();
    }

    public void initView() {
        btnLeft = findViewById(R.id.btnLeft);
        tvTitle = findViewById(R.id.tvTitle);
        frameLayout = findViewById(R.id.frameLayout);
        btnLeft.setOnClickListener(v -> finish());
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // A missing or empty url extra keeps the empty default.
            if (intent.getStringExtra("url") != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
                url = intent.getStringExtra("url");
            }
        }
        initWebView();
    }

    private void loginIndex() {
        LoginNetHelper loginNetHelper = new LoginNetHelper();
        ApiService service = loginNetHelper.getService(ApiService.class);
        service.loginIndex().enqueue(new AbstractResultCallback<LoginIndexRsp>() {
            @Override
            public void onSucc(LoginIndexRsp data) {
                if (data == null) return;
                // url1 goes with the first agreement title and url2 with the second; an empty
                // address or any other title leaves the current page.
                if ("用户协议".equals(title) && data.getUrl1() != null && !TextUtils.isEmpty(data.getUrl1())) {
                    web.loadUrl(data.getUrl1());
                } else if ("隐私政策".equals(title) && data.getUrl2() != null && !TextUtils.isEmpty(data.getUrl2())) {
                    web.loadUrl(data.getUrl2());
                }
            }

            // A failed request is ignored, so the page from the extra stays shown.
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void disLoading() {

            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initWebView() {
        web = new WebView(this);
        WebSettings webSettings = web.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // Offline, cached content is preferred before the network; online, normal cache rules
        // apply.
        if (!NetworkUtil.isNetworkConnected(this.getApplicationContext())) {
            web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Fixed at 100 percent so the system font size setting does not rescale the page.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        boolean isPdf = url.endsWith(".pdf");
        // only the bundled PDF viewer page needs file and cross-origin access from file URLs
        webSettings.setAllowFileAccessFromFileURLs(isPdf);
        webSettings.setAllowUniversalAccessFromFileURLs(isPdf);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.requestFocus();
        if ("用户协议".equals(title) || "隐私政策".equals(title)) {
            // Runs before the loadUrl below, but its reply is handled afterwards, so a matching
            // server address replaces the page the extra started loading.
            loginIndex();
        }
        if (isPdf) {
            // PDFs are shown through the bundled viewer page
            String mUrl = "file:///android_asset/index.html?" + url;
            web.loadUrl(mUrl);
        } else {
            web.loadUrl(url);
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView rather than being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        // Added last, once its settings and clients are in place.
        frameLayout.addView(web);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears children and destroys the WebView to release it when the screen closes.
        if (web != null) {
            web.removeAllViews();
            web.destroy();
        }
    }
}
