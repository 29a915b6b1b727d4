/*
 * Connects the thumbnail, time, password and pattern views of a break-in row to its holder. bind
 * finds and casts each view by id, and unbind nulls the four fields.
 */
package com.galtetor.app.settings.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtetor.app.settings.view.EnteredPatternView;
import com.brivelor.safe.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class BreakinAttemptAdapter$ViewHolder$$ViewBinder<T extends BreakinAttemptAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.time_ago, "field 'timeAgo'");
    target.timeAgo = finder.castView(view, R.id.time_ago, "field 'timeAgo'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    // The pattern field expects an EnteredPatternView. If the layout holds another view type at
    // this id, castView fails; if the id is missing, findRequiredView fails.
    view = finder.findRequiredView(source, R.id.pattern, "field 'pattern'");
    target.pattern = finder.castView(view, R.id.pattern, "field 'pattern'");
  }

  @Override public void unbind(T target) {
    target.thumbnail = null;
    target.timeAgo = null;
    target.password = null;
    target.pattern = null;
  }
}
