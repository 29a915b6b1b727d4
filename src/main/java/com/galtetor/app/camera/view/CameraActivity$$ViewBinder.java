/*
 * Binds the camera screen's views to the fields of a CameraActivity and sends clicks on the
 * facing, flash, capture and done controls to its handler methods. bind must run after the layout
 * is set, because every lookup goes through the finder against the given source. unbind clears the
 * same seven fields that bind fills.
 */
package com.galtetor.app.camera.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtetor.app.R;

public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and its message includes the
    // quoted description, so a missing view stops binding at that point.
    view = finder.findRequiredView(source, R.id.camera_preview_container, "field 'mCameraPreviewContainer'");
    target.mCameraPreviewContainer = finder.castView(view, R.id.camera_preview_container, "field 'mCameraPreviewContainer'");
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'mCameraPreview'");
    target.mCameraPreview = finder.castView(view, R.id.camera_preview, "field 'mCameraPreview'");
    view = finder.findRequiredView(source, R.id.shutter, "field 'mShutter'");
    // The shutter field is a plain View, so no cast is needed.
    target.mShutter = view;
    view = finder.findRequiredView(source, R.id.facing, "field 'mFacingToggle' and method 'onFacingSwapped'");
    target.mFacingToggle = finder.castView(view, R.id.facing, "field 'mFacingToggle'");
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a fast
    // double tap normally reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacingSwapped();
      }
    });
    view = finder.findRequiredView(source, R.id.flash, "field 'mFlashToggle' and method 'onFlashToggle'");
    target.mFlashToggle = finder.castView(view, R.id.flash, "field 'mFlashToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashToggle();
      }
    });
    view = finder.findRequiredView(source, R.id.capture, "field 'mCaptureButton' and method 'onCaptureClick'");
    target.mCaptureButton = finder.castView(view, R.id.capture, "field 'mCaptureButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.done, "field 'mDoneButton' and method 'onDoneClick'");
    target.mDoneButton = finder.castView(view, R.id.done, "field 'mDoneButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay on the views.
    target.mCameraPreviewContainer = null;
    target.mCameraPreview = null;
    target.mShutter = null;
    target.mFacingToggle = null;
    target.mFlashToggle = null;
    target.mCaptureButton = null;
    target.mDoneButton = null;
  }
}
