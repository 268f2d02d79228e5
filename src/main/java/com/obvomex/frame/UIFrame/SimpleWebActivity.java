/*
 * Displays a web page whose address and title arrive as the intent extras netUrlApi and
 * actionBarTitle. applyRefreshListener finds the views, configures the WebView and starts loading.
 * setClickListeners then attaches a chrome client that drives the progress bar, and a view client
 * that hides the page on load errors and cancels loads with certificate errors. The close button
 * reports leaving the page through RequestHelper and then finishes the activity.
 */
package com.obvomex.frame.UIFrame;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.URLUtil;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.http.RequestHelper;

public class SimpleWebActivity extends SlidingBaseFragmentActivity {

    private WebView webView;
    private Button closeButton;
    private TextView titleText;
    private WebSettings webSettings;
    private ProgressBar webProgressBar;

    /**
     * webView is assigned in applyRefreshListener, so this must be called after it, as onCreate
     * does; otherwise webView is still null here.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView web, int newProgress) {
                // At 100 the bar is hidden. Below 100 it is made visible again if needed, so a
                // later navigation after a finished load brings the bar back, and then its
                // progress is set.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != webProgressBar.getVisibility()) {
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    webProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(web, newProgress);
            }

            @Override
            public void onReachedMaxAppCacheSize(long arg0, long arg1, WebStorage.QuotaUpdater arg2) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself, inside this view,
                // instead of handing it to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error hides the page; INVISIBLE, unlike GONE, keeps its space
                // in the layout.
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so pages with certificate problems do not
                // load.
                handler.cancel(); // 证书无效时停止加载
            }
        });
    }

    public void applyRefreshListener() {
        webView = (WebView) findViewById(R.id.simple_webview);
        closeButton = (Button) findViewById(R.id.close_button);
        titleText = (TextView) findViewById(R.id.manbu_TextTitle);
        webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestHelper.uploadPage("out", "manbuMall");
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 4194304 bytes, which is 4 × 1024 × 1024, or 4 MiB. It is
        // stored in the private app directory webViewCache.
        webSettings.setAppCacheMaxSize(4194304L);
        String appCachePath = getApplicationContext().getDir("webViewCache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        // File access is turned off, so this WebView cannot open files from the device.
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        String netUrlApi = getIntent().getStringExtra("netUrlApi");
        // Only http and https addresses are loaded; a missing extra or any other scheme leaves the
        // view blank.
        if (URLUtil.isNetworkUrl(netUrlApi)) {
            webView.loadUrl(netUrlApi);
        }
        String actionBarTitle = getIntent().getStringExtra("actionBarTitle");
        // A missing title extra yields null, which the TextView shows as an empty title.
        titleText.setText(actionBarTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        applyRefreshListener();
        setClickListeners();
    }
}
