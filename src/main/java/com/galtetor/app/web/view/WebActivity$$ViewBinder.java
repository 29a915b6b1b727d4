/*
 * Wires the three view fields of a WebActivity: bind looks each one up in the source by integer id
 * through the ButterKnife finder, which fails when a required view is absent, and casts it to the
 * field's type. unbind nulls the same three fields so the activity stops holding the views.
 */
package com.galtetor.app.web.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755184, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131755184, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131755422, "field 'mWebView'");
    target.mWebView = finder.castView(view, 2131755422, "field 'mWebView'");
    view = finder.findRequiredView(source, 2131755206, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131755206, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mProgressBar = null;
    target.mWebView = null;
    target.mToolbar = null;
  }
}
