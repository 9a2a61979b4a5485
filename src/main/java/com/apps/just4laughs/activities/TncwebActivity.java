/*
 * Shows the app's terms-and-conditions page in a WebView beneath a toolbar whose back image closes
 * the screen. onCreate applies the stored app language to the resources before the layout is
 * inflated, so the screen's strings come out in that language. initGUI then wires the views, shows
 * a progress dialog and starts the page load. The nested WebViewClient dismisses the dialog when a
 * page finishes and closes the activity whenever a URL containing "success" is reached. onDestroy
 * dismisses the dialog if it is still showing.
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

public class TncwebActivity extends AppCompatActivity {
    private final String TAG = "TncwebActivity::";

    private DebugLogManager logManager;
    private Dialog customProgressDialog;
    //Work Variables
    private String webviewUrl;
    //UI Variables
    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    private ImageView uiToolbarBack;
    private WebView webView;

    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateLanguage also calls setContentView and initGUI, so the views exist once it
        // returns; onStart relies on that when it sets the toolbar title.
        updateLanguage();
        // Assigned after the layout is built; the WebViewClient callbacks that log through it run
        // only after onCreate has returned.
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("TncwebActivity", this);
    }

    /**
     * Builds the progress dialog but does not show it, with a theme that depends on whether the
     * device runs below API 21. It must run before initGUI shows the dialog, or the field would
     * still be null there.
     */
    public void setProgressDialogView() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            customProgressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        } else {
            customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        }
        // The title feature has to be requested before the dialog is first shown. Outside taps
        // cannot cancel it, so it stays until a page finishes or the activity is destroyed.
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);


        new Handler().postDelayed(() -> {
        }, 200);
    }

    //Update Language.
    private void updateLanguage() {
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        // Locale.setDefault changes the process-wide default, and updateConfiguration rewrites
        // this Resources configuration, so strings loaded afterwards resolve against langCode.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.termncondition_weblayout);
        initGUI();
    }

    private void initGUI() {
        uiToolbar = findViewById(R.id.tncToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        setProgressDialogView();

        String lang_type = AppHelper.getInstance().getDevice_lang();

        // Skipped while the activity is finishing, since there is no screen left to cover;
        // otherwise the dialog stays up until onPageFinished dismisses it.
        if (!isFinishing()) {
            customProgressDialog.show();
        }
        webviewUrl = "https://prankcallapp.example/app/terms-and-conditions.html";
        webView = findViewById(R.id.tnc_webview);

        // Both branches load the same page, so the device language from AppHelper does not change
        // what is shown.
        if (lang_type != null && !lang_type.isEmpty()) {


            webView.loadUrl(webviewUrl);
        } else {


            webView.loadUrl(webviewUrl);
        }



        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, after updateLanguage has switched the locale, so getString returns the
        // title in the chosen language.
        uitv_toolbartitle.setText(getString(R.string.tnc_title));
    }


    //PrivateClasses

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
            if (url.contains("success")) {
                finish();
            }
            try {
                if (customProgressDialog != null) {
                    if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }

}
