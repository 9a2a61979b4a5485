/*
 * Shows the privacy policy page in a WebView after switching the app's resources to the language
 * code held by AppHelper. onCreate calls updateLanguage, which applies the locale and only then
 * inflates the layout and runs uiInitialize, so strings resolved from the layout and in onStart
 * use the chosen language. uiInitialize shows a progress dialog and loads a fixed page address.
 * MyWebViewClient dismisses the dialog when a page finishes and closes the screen for any URL
 * containing "success". The toolbar title is set in onStart, once the views exist.
 */
package com.apps.just4laughs.activities;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.Locale;

public class PrivacyPolicyWebActivity extends AppCompatActivity {

    private final String TAG = "PrivacyPolicyWebActivity::";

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
        // updateLanguage also inflates the views and starts the page load. logManager is assigned
        // right after that and before the WebView client's callbacks, which use it, are delivered
        // on this thread.
        updateLanguage();
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("PrivacyPolicyWebActivity", this);
    }


    private void updateLanguage() {
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        // new Locale(langCode) takes a bare language code, so "hi" gives a locale with no country.
        // Locale.setDefault changes the default for the whole process, not just this screen.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration rewrites the shared Resources, and setContentView must come after it
        // so that the inflated layout picks up the new locale.
        res.updateConfiguration(config, res.getDisplayMetrics());

        setContentView(R.layout.activity_ppolicyweb);
        uiInitialize();
    }

    private void uiInitialize() {

        uiToolbar = (Toolbar)findViewById(R.id.ppolicyToolbar);
        uitv_toolbartitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The dialog is built before the isFinishing check and is shown only while the activity is
        // live. onPageFinished or onDestroy dismisses it.
        setProgressDialogView();

        String language = AppHelper.getInstance().getDevice_lang();

        if(!isFinishing()) {
            customProgressDialog.show();
        }

        webviewUrl = "https://app-docs.example/privacy-policy.html";

        webView = (WebView) findViewById(R.id.ppolicy_webview);

        if (language != null && !language.isEmpty()){
            webView.loadUrl(webviewUrl);
        }else{
            webView.loadUrl(webviewUrl);
        }

        webView.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = webView.getSettings();
        // Only JavaScript is enabled here; unlike the games screen, DOM storage is left at its
        // default.
        webSettings.setJavaScriptEnabled(true);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The title is set on every onStart, so it always follows the locale applied in onCreate.
        uitv_toolbartitle.setText(getString(R.string.privacy_policy_text));
    }

    public void setProgressDialogView() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
            }
        };

        handler.postDelayed(r, 200);
    }
    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its activity's window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logManager.logsForDebugging("shouldOvrideUrlLoading", ""+url);

            // Any requested URL containing "success" closes the screen and is not loaded; other
            // links load in the page.
            if (url.contains("success")) {
                PrivacyPolicyWebActivity.this.finish();
            }
            // The same contains test drives both the finish call and the return value, so the two
            // always agree.
            return url.contains("success");
        }

        public void onPageStarted(WebView view, String url, Bitmap fav) {
            super.onPageStarted(view, url, fav);

            logManager.logsForDebugging("page started", " ");
        }

        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            logManager.logsForDebugging(" onPageFinished ="+webView.getTitle(), " url="+url);

            // This check is repeated when a page finishes, which catches a "success" address that
            // never passed through shouldOverrideUrlLoading, such as one given to loadUrl
            // directly.
            if (url.contains("success")) {
                PrivacyPolicyWebActivity.this.finish();
            }

            try {
                // finish() does not dismiss the dialog by itself, so this block still runs after
                // finish() above. Any dismiss error is swallowed.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();

                }
            } catch (Exception e) {
            }
        }

    }
}
