/*
 * Binds the seven views of ImportContentUriProcessingActivity by id, casting each to its field's
 * type, and hooks the ok button to the activity's dismiss method. findRequiredView fails with the
 * description string when a view is missing, so a layout without any one of these ids stops
 * binding. unbind nulls the fields but leaves the click listener on the button.
 */
package com.galtetor.app.importexport.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtetor.app.base.widget.SuccessCircleProgressBar;

public class ImportContentUriProcessingActivity$$ViewBinder<T extends ImportContentUriProcessingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755522, "field 'flipper'");
    target.flipper = (ViewFlipper) finder.castView(view, 2131755522, "field 'flipper'");
    view = finder.findRequiredView(source, 2131755506, "field 'topContainer'");
    target.topContainer = (FrameLayout) finder.castView(view, 2131755506, "field 'topContainer'");
    view = finder.findRequiredView(source, 2131755184, "field 'progressBar'");
    target.progressBar = (SuccessCircleProgressBar) finder.castView(view, 2131755184, "field 'progressBar'");
    view = finder.findRequiredView(source, 2131755523, "field 'progressTitle'");
    target.progressTitle = (TextView) finder.castView(view, 2131755523, "field 'progressTitle'");
    view = finder.findRequiredView(source, 2131755524, "field 'progressMessageView'");
    target.progressMessageView = (TextView) finder.castView(view, 2131755524, "field 'progressMessageView'");
    view = finder.findRequiredView(source, 2131755526, "field 'finishedMessageView'");
    target.finishedMessageView = (TextView) finder.castView(view, 2131755526, "field 'finishedMessageView'");
    // The description names both the field and the method because this one view feeds both.
    view = finder.findRequiredView(source, 2131755508, "field 'ok' and method 'dismiss'");
    target.ok = (Button) finder.castView(view, 2131755508, "field 'ok'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled and
    // re-enabled on the next frame, so a double tap calls dismiss once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.dismiss(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.flipper = null;
    target.topContainer = null;
    target.progressBar = null;
    target.progressTitle = null;
    target.progressMessageView = null;
    target.finishedMessageView = null;
    target.ok = null;
  }
}
