/*
 * Shows server-hosted FAQ pages in a WebView, passing calling code, app language and device type
 * as query parameters. onCreate builds and shows a progress dialog, starts the load and wires the
 * toolbar back button. The nested WebViewClient hides the dialog when a page finishes and closes
 * the activity when a URL contains "success". The calling code comes from shared prefs and falls
 * back to AppHelper's country code when the stored value is null or empty.
 */
package com.apps.just4laughs.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

/*
    FAQ content is loaded from the server in a WebView.
*/

public class FAQWebViewActivity extends Activity {

    private WebView webView;
    private String webviewUrl;
    private final String TAG = "FAQWebViewActivity::";
    private ImageView uiToolbarBack;
    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    private DebugLogManager logManager;
    /**
     * Built in setProgressDialogView, shown in onCreate, and dismissed in onPageFinished or
     * onDestroy.
     */
    private Dialog customProgressDialog;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqwebview_layout);
        logManager = DebugLogManager.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        MyAppContext.setInstance("FAQWebViewActivity", this);

        // Must run before the show call below, which needs the dialog to exist.
        setProgressDialogView();
        String language = AppHelper.getInstance().getAppLanguageCode();
        String cc_code = AppSharedPrefs.getInstance().getCallingCode();
        if(cc_code == null || cc_code.equalsIgnoreCase("")){
            cc_code = AppHelper.getInstance().getCountryCode();
        }
        // Showing a dialog on a finishing activity can fail, so it is shown only while the
        // activity is live.
        if (!isFinishing())
            customProgressDialog.show();

        webviewUrl = "https://help.example/faqs.php";


        webView = (WebView) findViewById(R.id.faq_webview);
        // With calling code "91" and language "en" the query becomes
        // "?cc_code=91&lang=en&device_type=android"; with no language the base address loads with
        // no parameters, so the calling code is not sent either.
        if(language != null &&  !language.isEmpty())
            webView.loadUrl(webviewUrl+"?cc_code="+cc_code+"&lang="+language+"&device_type=android");
        else
            webView.loadUrl(webviewUrl);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        uiToolbar=findViewById(R.id.faqToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FAQWebViewActivity.this.finish();
            }
        });
        Branch.getInstance().userCompletedAction("Help_Faq_Opened");
        mFirebaseAnalytics.logEvent("Help_Faq_Opened",null);

    }

    /**
     * Picks the dialog theme by SDK level below Lollipop or not, then makes the window untitled,
     * transparent and centered horizontally, and blocks dismissal by outside touches.
     */
    public void setProgressDialogView() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(FAQWebViewActivity.this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(FAQWebViewActivity.this, R.style.CustomDialogStyle);
        }

        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


            }

        }, 200);


    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
        uitv_toolbartitle.setText(getString(R.string.faq));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyWebViewClient extends WebViewClient {

       @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logManager.logsForDebugging("shouldOvrideUrlLoading", "" + url);
            if (url.contains("success")) {
              finish();
           }
            return url.contains("success");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logManager.logsForDebugging("page started", " ");
        }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logManager.logsForDebugging(" onPageFinished =" + webView.getTitle(), " url=" + url);
                // The WebView does not pass loadUrl calls to shouldOverrideUrlLoading, so the
                // "success" check is repeated here for finished pages.
                if (url.contains("success")) {
                    FAQWebViewActivity.this.finish();
                }

                // Any exception while dismissing is ignored, so page completion never fails on the
                // dialog.
                try {

                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                }
            }
        }


}
