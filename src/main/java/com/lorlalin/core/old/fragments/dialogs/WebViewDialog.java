/*
 * Activity that shows either a remote page or a raw HTML string passed in the "html" intent extra,
 * with zoom, back, forward and reload menu actions and a progress dialog while pages load. A
 * string that passes both URL checks is loaded as a URL, and anything else is rendered as
 * base64-encoded HTML. Navigation is watched for two 3-D Secure result URLs built from the app
 * settings. The failure URL shows its message in an alert whose positive button closes the
 * activity, and the success URL sets result 1244 and finishes. Other navigations load in place
 * only when the starting content was a URL.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.io.UnsupportedEncodingException;

/**
 * This class describes dialog with {@link WebView}.
 */
public class WebViewDialog extends BaseActivity implements BaseProgressFragment.Callback {


    private WebView mWebView;

    /**
     * Set once in onCreate; while it is false, shouldOverrideUrlLoading keeps every other link
     * from loading in this view.
     */
    private boolean isValidURL = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActionBar actionBar = getSupportActionBar();
        if(null!=actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        setActionBarBg();
        final String html = getIntent().getStringExtra("html");

        mWebView = (WebView)findViewById(R.id.staticWebView);
        // Zero is a fully transparent colour, so the layout's background shows through.
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {
            // Keeps showing and hiding of the progress dialog paired when several page starts
            // arrive before a finish.
            private boolean mInProgress;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!mInProgress) {
                    Utils.showProgressDialog(WebViewDialog.this);
                    mInProgress = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mInProgress) {
                    Utils.hideProgressDialog(WebViewDialog.this);
                    mInProgress = false;
                }
                // Refreshes the options menu once a page has loaded.
                invalidateOptionsMenu();
                // After each load, a viewport meta tag with width=device-width is appended to the
                // head through a javascript: URL.
                final String viewport = "javascript:" +
                        "var meta = document.createElement('meta');"
                        + "meta.setAttribute( 'name', 'viewport' );"
                        + "meta.setAttribute( 'content', 'width=device-width' );"
                        + "document.getElementsByTagName('head')[0].appendChild(meta);";
                view.loadUrl(viewport);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                // The platform default forwards to the string overload below, so both paths reach
                // the URL checks.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url);
                // Both result URLs are the base URL plus the payment service name and the app
                // name, and they differ only in the final failed or success segment.
                String failedUrl = getAppSettings().getBaseUrl()+getAppSettings().getPaymentServiceName()+"/v2/clientApps/"+getTacitApp().getName()+"/threeDSecure/check/failed";
                String successUrl = getAppSettings().getBaseUrl()+getAppSettings().getPaymentServiceName()+"/v2/clientApps/"+getTacitApp().getName()+"/threeDSecure/check/success";
                if(url.contains(failedUrl)) {
                    // Takes everything after "message=": indexOf finds the m of message and 8
                    // skips its seven letters and the equals sign, so
                    // ...failed?message=Card+declined yields Card+declined, which is shown as Card
                    // declined.
                    String message = url.substring(url.indexOf("message")+8, url.length());
                    AlertFragment.newInstance(message.replaceAll("\\+"," ")).setAction(new AlertFragment.ClickAction<WebViewDialog>() {
                        @Override
                        public void onClick(WebViewDialog activity, AlertFragment fragment, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    finish();
                                    break;
                            }
                        }
                    }).show(WebViewDialog.this);
                } else if(url.contains(successUrl)){
                    setResult(1244);
                    finish();
                }else if(isValidURL){
                    // Returning false lets the WebView load the link itself, while returning true
                    // below consumes it without loading.
                    return false;
                }
                return true;
            }
        });

        if (html != null) {
            try {
                // Both the URLUtil and the WEB_URL checks must pass; for example, a full https
                // link loads directly, while a string starting with <html> is treated as markup.
                isValidURL=URLUtil.isValidUrl(html) && Patterns.WEB_URL.matcher(html).matches();
                if(isValidURL)
                    mWebView.loadUrl(html);
                else {
                    // Base64 keeps characters such as # and % in the markup from being read as URL
                    // syntax by loadData.
                    String page = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
                    mWebView.loadData(page, "text/html; charset=utf-8", "base64");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // With no extra there is nothing to show, so the activity closes.
            finish();
        }

    }

    private void setActionBarBg() {
        final Drawable d= getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        // Tints the navigation background drawable with mgn_primary through SRC_IN before setting
        // it on the action bar.
        d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        if(getSupportActionBar()!=null)
            getSupportActionBar().setBackgroundDrawable(d);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity, while back, reload and forward drive the WebView.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }else if (id == R.id.button_back) {
            mWebView.goBack();
            return true;
        } else if (id == R.id.button_reload) {
            mWebView.reload();
            return true;
        } else if (id == R.id.button_forward){
            mWebView.goForward();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and only leaves the activity when there is none.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onCancel(BaseProgressFragment dialog) {
        // Called when a progress dialog reports a cancellation to this activity, and stops the
        // current page load.
        mWebView.stopLoading();
    }

    @Override
    public String getTrackableName() {
        return "WebView";
    }

}
