/*
 * Web screen for the FAQ. initPage builds a ConsentPresenter from the title, url and key extras,
 * and the presenter drives the page through the ScreenLoadCallback methods, loading the url
 * through setTitle2 and reporting completion through onFinished. The back key walks the web view's
 * history before leaving.
 */
package com.galtetor.app.help.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galtetor.app.web.view.WebActivity;

import unnamed.ConsentPresenter;
import unnamed.ScreenLoadCallback;

public class FaqActivity extends WebActivity implements ScreenLoadCallback {
    private ConsentPresenter presenter;

    public static Intent createIntent(Context context, String title, String url, String key) {
        Intent intent = new Intent(context, FaqActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("key", key);
        return intent;
    }

    @Override
    public void initPage() {
        mToolbar.setTitle(2131296496);
        // The presenter exists only after initPage runs, which is why onDestroy checks it for
        // null.
        presenter = new ConsentPresenter(this, this, (String) getArgument("title"), (String) getArgument("url"), (String) getArgument("key"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Nothing left in the web view's history, so leave the screen
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Leaves at once without walking the web history, and always reports the press as handled.
        super.onBackPressed();
        return true;
    }

    @Override
    public void setTitle2(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onFinished() {
        Toast.makeText(this, 2131297014, Toast.LENGTH_SHORT).show();
    }
}
