/*
 * Binds three required views of the video player layout into VideoPlayerActivity's package-level
 * fields, casting each to its field type. unbind nulls them so the activity no longer holds them.
 */
package com.galtetor.app.media.view;

import android.view.View;

import butterknife.ButterKnife;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // castView throws with the same field description if the view found has the wrong type.
    target.mVideoView = finder.castView((View) finder.findRequiredView(source, 2131755730, "field 'mVideoView'"), 2131755730, "field 'mVideoView'");
    target.mSpinner = finder.castView((View) finder.findRequiredView(source, 2131755731, "field 'mSpinner'"), 2131755731, "field 'mSpinner'");
    target.mContainer = finder.castView((View) finder.findRequiredView(source, 2131755202, "field 'mContainer'"), 2131755202, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mSpinner = null;
    target.mContainer = null;
  }
}
