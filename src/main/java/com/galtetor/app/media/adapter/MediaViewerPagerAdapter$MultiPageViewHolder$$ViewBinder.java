/*
 * Finds the recycler view and page indicator of a MultiPageViewHolder by id under the source view
 * and assigns them to its fields. It fails with the field name if either view is missing. unbind
 * clears both fields again.
 */
package com.galtetor.app.media.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class MediaViewerPagerAdapter$MultiPageViewHolder$$ViewBinder<T extends MediaViewerPagerAdapter.MultiPageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755146, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131755146, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131755696, "field 'pageIndicator'");
    target.pageIndicator = finder.castView(view, 2131755696, "field 'pageIndicator'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.pageIndicator = null;
  }
}
