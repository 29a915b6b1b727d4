/*
 * Finds the image view and play button of a SinglePageViewHolder under the source view and assigns
 * them to its fields. It fails with the field name if either is missing. The image id comes from
 * the imported R class, the button id from a literal. unbind clears both fields.
 */
package com.galtetor.app.media.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class MediaViewerPagerAdapter$SinglePageViewHolder$$ViewBinder<T extends MediaViewerPagerAdapter.SinglePageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, 2131755650, "field 'playButton'");
    target.playButton = finder.castView(view, 2131755650, "field 'playButton'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.playButton = null;
  }
}
