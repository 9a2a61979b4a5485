/*
 * Hosts the Cashfree payment page in a WebView for the stored msisdn and hands the result back to
 * the app through a deep link. onCreate shows a progress dialog. uiInitialize then loads the
 * stored payment URL (or a default) with the msisdn parameter, keeps all navigation inside the
 * WebView, and exposes a "backButton" JavaScript bridge the page can call to close the screen.
 * When a finished page's URL contains DEEP_LINK_PREFIX, MyWebViewClient saves its status parameter
 * to shared preferences and fires an ACTION_VIEW intent for that URL.
 */
package com.apps.just4laughs.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

public class CashFreeWebActivity extends AppCompatActivity {
    private WebView webView = null;
    private String webviewUrl = null;
    private final String TAG = "CashFreeWebActivity::";
    private Dialog customProgressDialog = null;
    private DebugLogManager logManager;
    private TextView uitv_toolbartitle = null;
    private Toolbar uiToolbar = null;
    private ImageView uiToolbarBack = null;
    private AppSharedPrefs appSharedPrefs = null;
    /**
     * Marker substring: a finished page whose URL contains it is treated as the payment result
     * link.
     */
    private final String DEEP_LINK_PREFIX = "Req/just4laugh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfreeweb);
        logManager = DebugLogManager.getInstance();
        if (!isFinishing()) {
            // The dialog is shown before the first load and stays up until MyWebViewClient reports
            // a finished page or the activity is destroyed.
            showProgressDialogView();
        }
        MyAppContext.setInstance("CashFreeWebActivity", this);
        appSharedPrefs = AppSharedPrefs.getInstance();
        uiInitialize();
    }

    private void uiInitialize() {
        uiToolbar = (Toolbar) findViewById(R.id.cashfreeweb_toolbar);
        uitv_toolbartitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);
        // The toolbar back image is hidden, so its click listener below only acts if something
        // makes it visible again. The device back key and the page bridge remain the ways out.
        uiToolbarBack.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.activity_cashfree_webview);
        webviewUrl = AppSharedPrefs.getInstance().getCashfreeUrl();
        // A missing value, an empty string and the literal text "null" are treated alike, and each
        // falls back to the built-in URL.
        if (webviewUrl == null || webviewUrl.isEmpty() || webviewUrl.equalsIgnoreCase("null"))
            webviewUrl = "https://www.app-payments.example/cashfree/fetchData.php";
        logManager.logsForDebugging(TAG,  "url:"+webviewUrl);
        String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        // The msisdn is appended as is, as the only query parameter.
        webView.loadUrl(webviewUrl+"?msisdn="+msisdn);
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript must stay enabled for the backButton bridge to be callable from the page.
        webSettings.setDomStorageEnabled(true);

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Page scripts reach this object as window.backButton and call onbackClick to leave.
        // History is cleared before finishing.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onbackClick()
            {
                // The bridge calls in on its own thread; the WebView is touched on the UI thread.
                runOnUiThread(() -> {
                    webView.clearHistory();
                    finish();
                });
            }
        }, "backButton");
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first. The dialog is then dismissed so its window does not
        // outlive the activity.
        webView.destroy();
        webView.setVisibility(View.GONE);
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showProgressDialogView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing()) {
            customProgressDialog.show();
        }
    }

    /**
     * Back button handling of mobile.
     */
    @Override
    public void onBackPressed() {
        // Steps back through WebView history first. The activity closes only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            logManager.logsForDebugging("onBackPressed()",""+webView.canGoBack());
            super.onBackPressed();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every navigated URL in this same WebView and returns true, so no link leaves
            // for an external browser.
            view.loadUrl(url);
            logManager.logsForDebugging("overrideURL", "" + url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logManager.logsForDebugging(TAG,"onPageStarted()::"+url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logManager.logsForDebugging(TAG,"onPageFinished()::"+url);
            if (url.contains(DEEP_LINK_PREFIX))
            {
                if (url.contains("status"))
                {
                    // For example, a finished URL containing "Req/just4laugh?status=SUCCESS"
                    // stores "SUCCESS". If "status" appears only elsewhere in the URL,
                    // getQueryParameter returns null and null is stored.
                    Uri uri = Uri.parse(url);
                    String cashfreeStatus = uri.getQueryParameter("status");
                    AppSharedPrefs.getInstance().setCashfreeStatus(cashfreeStatus);
                }
                // The whole result URL goes to whichever component handles it as an ACTION_VIEW
                // link. This activity is not finished here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            try {
                // Dismisses the loading dialog after any page finishes; failures are only printed.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
