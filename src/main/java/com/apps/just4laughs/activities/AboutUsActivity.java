/*
 * Shows the static about page in a WebView, localized to the app's chosen language. onCreate
 * applies that language to the resources and rebuilds the layout. initGUI then shows a progress
 * dialog, loads the page with a lang parameter and wires the toolbar. MyWebViewClient dismisses
 * the dialog when a page finishes and closes the screen once a URL containing "success" is
 * reached. Opening the screen is also reported as an event to Branch and Firebase.
 */
package com.apps.just4laughs.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import java.util.Locale;

/**
 * web interface used for loading static content about just4laughs
 */
public class AboutUsActivity extends Activity {
    private final String TAG = "AboutUsActivity::";
    private WebView webView = null;
    private String webviewUrl = null;
    private Dialog customProgressDialog = null;
    private DebugLogManager logManager = null;
    private TextView uitv_toolbartitle = null;
    private Toolbar uiToolbar = null;
    private ImageView uiToolbarBack = null;


    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        logManager = DebugLogManager.getInstance();
        // Analytics must be ready before updateLanguage, which logs the open event at its end.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        MyAppContext.setInstance("AboutUsActivity", this);
        // updateLanguage sets the layout again and runs initGUI, so views exist only after this
        // call. onStart relies on the toolbar title view that initGUI finds.
        updateLanguage();
    }

    private void initGUI() {
        setProgressDialogView();
        String appLanguageCode = AppHelper.getInstance().getAppLanguageCode();
        if (!isFinishing()) {
            customProgressDialog.show();
        }

        webviewUrl = "http://app-site.example/aboutus.php";
        webView = (WebView) findViewById(R.id.aboutus_webview);
        // With code "fr" the request becomes the base URL plus "?lang=fr". A null or empty code
        // loads the bare URL.
        if (appLanguageCode != null && !appLanguageCode.isEmpty()){
            webView.loadUrl(webviewUrl+"?lang="+appLanguageCode);
        } else {
            webView.loadUrl(webviewUrl);
        }
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        uiToolbar = (Toolbar) findViewById(R.id.aboutusToolbar);
        uitv_toolbartitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Show loading screen when webpage loading
     */
    public void setProgressDialogView() {
        // Older platforms get a different dialog theme. Both variants are title-less, transparent,
        // centred horizontally and not cancelled by outside taps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window goes away keeps the dialog from outliving the activity.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        //set toolbar title
        uitv_toolbartitle.setText(getString(R.string.aboutus));
    }

    /**
     * This method was used for load ui text based on language of country
     */
    private void updateLanguage() {
        // Replaces the resource configuration with one that holds only the chosen locale, and
        // makes that locale the JVM default, so later getString calls use that language.
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale myLocale = new Locale(langCode);
        Locale.setDefault(myLocale);
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        // The layout is inflated again after the configuration change so that its texts load in
        // the new language.
        setContentView(R.layout.aboutus_layout);
        initGUI();

        Branch.getInstance().userCompletedAction("About_us_Opened");
        mFirebaseAnalytics.logEvent("About_us_Opened", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ties page navigation to the activity. The dialog is dismissed whenever a page finishes, and
     * a URL containing "success" closes the screen.
     */
    private class MyWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logManager.logsForDebugging("shouldOvrideUrlLoading", "" + url);
            if (url.contains("success"))
                finish();
            // Returns true for a "success" URL, so the WebView does not load it while the activity
            // finishes. Any other URL returns false and loads normally in this WebView.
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
            logManager.logsForDebugging(" onPageFinished ="+webView.getTitle(),  " url="+url);
            // Covers a "success" page reached without passing through shouldOverrideUrlLoading,
            // such as the initial load.
            if (url.contains("success"))
            {
                //to stop the activity.
                finish();
            }
            // Any exception while dismissing is swallowed, so this callback cannot crash the
            // screen.
            try {
                if (null != customProgressDialog && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            } catch (final Exception e) {
            }
        }
    }

}
