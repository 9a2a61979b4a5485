/*
 * Shows a payment page in a WebView and leaves it for a wallet app or the rest of the app when the
 * page asks to. onCreate shows a progress dialog, logs an analytics event, registers the activity
 * with MyAppContext and calls uiInitialize. uiInitialize reads the intent extras, clears cookies,
 * starts loading the URL with the stored number appended, and installs MyWebViewClient. Every
 * navigation then passes through handleWebviewCustomUri, which sends wallet links to an external
 * app and closes the screen on "goToApp" URLs. The progress dialog is dismissed when a page
 * finishes, on onStop or on onDestroy.
 */
package com.apps.just4laughs.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GoPayWebActivity extends AppCompatActivity {
    private final String TAG="GoPayWebActivity::";
    private Dialog customProgressDialog;
    private String webviewUrl;
    private WebView webView;
    private DebugLogManager logManager;
    private Toolbar uiToolbar;
    private ImageView uiToolbarBack;
    private TextView uitv_toolbartitle;
    /**
     * Holds the last dialog built by showAlertDialog.
     */
    AlertDialog gopayalert;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read from the "txnid" extra and stays empty when the extra is absent.
     */
    String txnid="";
    boolean isloaded = false;
    private String previousUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfreeweb);
        logManager = DebugLogManager.getInstance();
        logManager.logsForDebugging(TAG,"oncreate::");
        // Only shows the dialog while the activity is not already closing, since showing a dialog
        // on a finishing activity can fail.
        if (!isFinishing()) {
            showProgressDialogView();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("GoPay_Screen_Opened", null);
        MyAppContext.setInstance("GoPayWebActivity",this);
        uiInitialize();
    }
    private void uiInitialize() {
        uiToolbar =  findViewById(R.id.cashfreeweb_toolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack =  uiToolbar.findViewById(R.id.toolbarBackImg);
        // The toolbar back arrow is hidden, so onKeyDown's back-key handling is the only way out
        // from the toolbar side.
        uiToolbarBack.setVisibility(View.GONE);
        webView =  findViewById(R.id.activity_cashfree_webview);
        // Without the "redirecturl" extra webviewUrl stays null, nothing is loaded, and the
        // progress dialog stays up until onStop or onDestroy.
        if (getIntent().hasExtra("redirecturl")) {
            webviewUrl = getIntent().getStringExtra("redirecturl");
        }
        if (getIntent().hasExtra("txnid")) {
            txnid = getIntent().getStringExtra("txnid");
        }
        logManager.logsForDebugging(TAG, "url:"+webviewUrl);
        String mobileNumber = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        WebSettings wb = webView.getSettings();
        // Clears cookies without waiting for a callback, before the page load starts. The flush
        // writes the removal to storage, so the payment session starts without earlier cookies.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        if(webviewUrl != null && !webviewUrl.isEmpty()) {
            // Appends the number as a query string, so a redirect URL ending in "/pay" becomes
            // "/pay?msisdn=" followed by the stored number.
            webView.loadUrl(webviewUrl+"?msisdn="+mobileNumber);
        }
        wb.setJavaScriptEnabled(true);
        wb.setLoadWithOverviewMode(true);
        wb.setUseWideViewPort(true);
        wb.setDomStorageEnabled(true);
        webView.clearFormData();
        // All later navigations inside the page go through this client, which also owns dismissal
        // of the progress dialog.
        webView.setWebViewClient(new MyWebViewClient());
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri shouldOverrideUrl = Uri.parse(url);
            logManager.logsForDebugging(TAG,"shouldOverrideUrlLoading::"+url);
            return handleWebviewCustomUri(shouldOverrideUrl);
        }
        /**
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
         *
         * @param view The WebView that is initiating the callback.
         * @param request The url to be loaded.
         * @return True to cancel the current load, otherwise return false.
         */
        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri shouldOverrideUrl = request.getUrl();
            logManager.logsForDebugging(TAG,"shouldOverrideUrlLoading::"+request.getUrl());
            if(request.getUrl().toString().contains("goToApp")) {
                finish();
            }
            // Returning true cancels the load for wallet links; false lets the WebView load the
            // URL itself.
            return handleWebviewCustomUri(shouldOverrideUrl);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            logManager.logsForDebugging(TAG,"onReceivedError::"+error.toString());
            super.onReceivedError(view, request, error);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            logManager.logsForDebugging(TAG,"onReceivedHttpError::"+errorResponse.getReasonPhrase());
            super.onReceivedHttpError(view, request, errorResponse);
            // An HTTP error status of the page itself replaces it with a blank one; a failed
            // sub-resource, such as an image, leaves the page as it is.
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses on every finished page, but the dialog is never shown again for later
            // pages.
            dismissProgressDialog();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when the screen is left, for example when a wallet app is opened.
        dismissProgressDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissProgressDialog can be called repeatedly because it checks for null and for a
        // showing dialog first.
        dismissProgressDialog();
    }
    public void showProgressDialogView(){
        // Devices older than Lollipop get a different dialog theme.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        }else{
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }
        // The title feature must be requested before show, or the request is rejected.
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()){
            customProgressDialog.show();
        }
    }
    /**
     * Builds a non-cancelable alert whose OK button also closes this screen.
     */
    public void showAlertDialog(Context ct, String message) {
        if (!isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(ct.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            gopayalert=builder.create();
            gopayalert.show();
            // The button is recoloured after show because AlertDialog creates its buttons only
            // when shown; getButton returns null before that.
            gopayalert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ct.getResources().getColor(R.color.colorPrimary));
        }
    }
    private void dismissProgressDialog(){
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    // Wallet app links are handed to an external app and this screen is closed.
     @SuppressLint("LongLogTag")
    private boolean handleWebviewCustomUri(Uri shouldOverrideUrl) {
        String url = shouldOverrideUrl.toString();
         // Matches by substring anywhere in the URL, so a URL carrying one of these markers in its
         // query also counts as a wallet link.
         if (url.contains("gojek://")||  url.contains("//gojek.link")|| url.contains("shopeeid://") || url.contains("//wsa.wallet.airpay.co.id")) {
            try {

                logManager.logsForDebugging(TAG, "handleWebviewCustomUri::" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, shouldOverrideUrl);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The page never loads a wallet link itself; with no wallet app it stays as it was.
            return true;
        }

        // Closes the screen but still returns false, so the WebView starts loading the URL while
        // the activity finishes.
        if(url.contains("goToApp")){
                finish();
            }

        logManager.logsForDebugging(TAG,"handleWebviewCustomUri::"+url);
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves the screen instead of going back through the page's history; the
        // history is cleared first.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.clearHistory();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
