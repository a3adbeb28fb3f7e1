/*
 * Shows the terms page inside a WebView with JavaScript, wide viewport and zoom enabled, loading
 * the address that AppUtils.getTERMSURL returns. A custom WebViewClient keeps every link inside
 * the view and ties the progress dialog to page loads: it shows the dialog when a page starts and
 * dismisses it when the page finishes. The back image closes the screen, and onDestroy dismisses
 * any dialog still showing.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;

public class TermsOfService extends Activity {
    private ImageView backImageViewTerms;
    private WebView webViewTerms;
    private ProgressDialog progressDialog;
    private static String TERMS_URL = "http://www.shop.example/terms";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        initiLize();
        onClickMethods();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickMethods() {
        backImageViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initiLize() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        backImageViewTerms = (ImageView) findViewById(R.id.backImageViewTerms);
        webViewTerms = (WebView) findViewById(R.id.webViewTerms);
        // Set before loadUrl so that the first page load already triggers the progress callbacks
        // below.
        webViewTerms.setWebViewClient(new WebViewClientDemo());
        webViewTerms.getSettings().setJavaScriptEnabled(true);
        webViewTerms.getSettings().setLoadWithOverviewMode(true);
        webViewTerms.getSettings().setUseWideViewPort(true);
        webViewTerms.getSettings().setBuiltInZoomControls(true);
        webViewTerms.loadUrl(AppUtils.getTERMSURL(getContext()));

    }

    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each followed link in this same WebView and returns true, so no external
            // browser is opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressDialog != null) {
                // Called for every page start, including followed links, so the dialog comes back
                // on each navigation.
                progressDialog.show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing before destroy prevents the dialog's window from outliving the activity if it
        // closes mid-load.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private Context getContext() {
        return this;
    }
}
