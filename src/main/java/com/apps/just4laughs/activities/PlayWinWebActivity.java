/*
 * Shows a web page in a WebView under a toolbar, with the page address and title read from
 * AppSharedPrefs and the device country code and language added as query parameters. onCreate
 * shows a progress dialog first, then uiInitialize wires the views, starts the load and installs
 * MyWebViewClient, whose onPageFinished dismisses that dialog. The toolbar back arrow and the
 * system back key both step back through the WebView history before closing the screen. A
 * script-callable backButton object closes the screen directly. onDestroy destroys the WebView and
 * dismisses the dialog if it is still showing.
 */
package com.apps.just4laughs.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

import io.branch.referral.Branch;

public class PlayWinWebActivity extends AppCompatActivity {

    private final String TAG = "PlayWinWebActivity::";

    private AppSharedPrefs appSharedPrefs;
    private String webviewUrl;

    private DebugLogManager logManager;

    //UI Element
    private WebView webView;
    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    private ImageView uiToolbarBack;
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playwin);

        logManager = DebugLogManager.getInstance();

        // The dialog is skipped when the activity is already finishing; otherwise it stays up
        // until MyWebViewClient.onPageFinished dismisses it.
        if (!isFinishing()) {
            showProgressDialogView();
        }

        MyAppContext.setInstance("PlayWinWebActivity", this);

        appSharedPrefs = AppSharedPrefs.getInstance();

        // Records a named Branch action each time this screen is created, not only on first
        // launch.
        Branch.getInstance().userCompletedAction("Games_Screen_Opened");

        uiInitialize();
    }

    private void uiInitialize() {

        uiToolbar = findViewById(R.id.playwin_toolbar);
        uitv_toolbartitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);

        // A null or empty stored title falls back to the games string resource.
        String title = appSharedPrefs.getTrendingTitle();
        if (title != null && !title.isEmpty()) {
            uitv_toolbartitle.setText(title);
        } else {
            uitv_toolbartitle.setText(getString(R.string.games));
        }

        webView = (WebView) findViewById(R.id.activity_playwin_webview);

        webviewUrl = appSharedPrefs.getTrendingUrl();

        // A missing address becomes an empty string, and so does the literal text "null" as
        // stored, so the concatenation below never produces an address that starts with "null".
        if (webviewUrl == null || webviewUrl.isEmpty() || webviewUrl.equalsIgnoreCase("null")) {
            webviewUrl = "";
        }

        logManager.logsForDebugging(TAG, "url:" + webviewUrl);

        String cc = AppHelper.getInstance().getCountryCode();
        String lang = AppHelper.getInstance().getDevice_lang();

        // The separator depends on whether the address already has a query. With cc "91" and lang
        // "en", "games/page?id=7" loads as "games/page?id=7&cc=91&lang=en", and "games/page" loads
        // as "games/page?cc=91&lang=en". An empty address loads just "?cc=91&lang=en".
        webView.loadUrl(webviewUrl + (webviewUrl.contains("?") ? "&" : "?") + "cc=" + cc + "&lang=" + lang);

        webView.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the backButton object registered below, and
        // DOM storage lets the page keep local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches onBackPressed: it moves back one page while the WebView has history and
                // closes the screen only from the first page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });

        // Exposed to page scripts as window.backButton; onbackClick runs on a WebView binder
        // thread, not the main thread, so the WebView is touched on the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onbackClick() {

                runOnUiThread(() -> {
                    // Unlike the toolbar arrow and the system back key, this call from the page
                    // closes the screen whatever history the WebView holds.
                    webView.clearHistory();
                    finish();
                });
            }
        }, "backButton");
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the dialog check and before super.onDestroy. After
        // destroy() it must not be loaded or navigated again.
        webView.destroy();
        webView.setVisibility(View.GONE);
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Builds a new ProgressDialog on each call and picks its style by API level, below Lollipop or
     * Lollipop and later. The dialog has no title, a transparent background and horizontal
     * centring, and a touch outside does not cancel it. Only the dialog held in the field is
     * dismissed later.
     */
    public void showProgressDialogView() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }

        // This must come before show(), because window features cannot be requested once the
        // dialog's content is set.
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    @Override
    public void onBackPressed() {
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            logManager.logsForDebugging("onBackPressed()",""+webView.canGoBack());
            super.onBackPressed();
        }
    }

    /**
     * Keeps every navigation inside this WebView: the requested URL is loaded into the same view,
     * and returning true stops the system from handing it elsewhere.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            logManager.logsForDebugging("overrideURL", ""+url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap fav) {
            super.onPageStarted(view, url, fav);
            logManager.logsForDebugging(TAG, "onPageStarted()::" + url);
        }

        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            logManager.logsForDebugging(TAG, "onPageFinished()::" + url);

            try {
                // onPageFinished fires for every page load, including later navigations, so the
                // dialog may already be dismissed. Any exception from dismiss is printed and
                // ignored.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
