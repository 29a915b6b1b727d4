/*
 * Shows one web page in a WebView under a toolbar, with a progress bar while it loads.
 * createIntent stores the URL under the "url" extra. onCreate binds the views, sets up the
 * WebView's clients and settings, and then calls initPage, which reads that extra back through
 * getArgument and hands it, with this view, to a TitlePresenter. setTitle2, the TitleView
 * callback, loads whatever string it is given into the WebView. The back key walks the page
 * history first, while the toolbar's navigation button leaves at once.
 */
package com.galtetor.app.web.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.radaee.viewlib.R;

import unnamed.BaseActivity2;
import android.support.v4.content.ContextCompat;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.TitlePresenter;
import unnamed.TitleView;

public class WebActivity extends BaseActivity2 implements TitleView {
    @Bind(R.id.progress_view)
    protected ProgressBar mProgressBar;

    @Bind(R.id.web_view)
    public WebView mWebView;

    @Bind(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * The key "url" must match the one initPage reads back.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.lockPortraitOnPhones(this);
        setContentView(2130968646);
        // Binding must come before any use of mToolbar, mWebView or mProgressBar below, because
        // they are null until then.
        ButterKnife.bind(this);

        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, 2130837698));
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Example: progress 40 arriving while the bar is GONE makes the bar visible and
                // sets it to 40; progress 100 hides the bar and shows the web view, so a later
                // load below 100 brings the bar back.
                if (progress < 100 && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info("Finished loading faq: %s", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info("Redirect url to: %s", url);
                view.loadUrl(url);
                return false;
            }
        });
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // initPage runs after the clients and settings are set, so any load it leads to already
        // uses them.
        initPage();
    }

    /**
     * Calls the superclass back handling directly, so the toolbar button skips the WebView history
     * that onBackPressed walks.
     */
    public void onNavigationClicked(View view) {
        super.onBackPressed();
    }

    public void initPage() {
        mToolbar.setTitle(R.string.app_name);
        new TitlePresenter(this, (String) getArgument("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean handleBackPress() {
        super.onBackPressed();
        return true;
    }

    @Override
    public void setTitle2(String liveTitle) {
        mWebView.loadUrl(liveTitle);
    }
}
