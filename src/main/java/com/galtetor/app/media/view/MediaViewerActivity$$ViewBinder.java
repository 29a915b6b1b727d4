/*
 * Attaches click handlers for five action buttons of the media viewer to the matching
 * MediaViewerActivity methods, on top of what the parent ViewerActivity binder binds. Each view is
 * looked up by id with findRequiredView and given a DebouncingOnClickListener, which briefly
 * ignores repeat taps after each handled one.
 */
package com.galtetor.app.media.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtetor.app.base.view.ViewerActivity$$ViewBinder;

public class MediaViewerActivity$$ViewBinder<T extends MediaViewerActivity> extends ViewerActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's views and listeners are bound first, so anything it sets up exists before these
    // listeners are added.
    super.bind(finder, target, source);

    View view;
    // The description string only feeds the error thrown when the view is missing from the layout;
    // the numeric id is what is looked up.
    view = finder.findRequiredView(source, 2131755228, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755230, "method 'onClickMove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMove(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755232, "method 'onClickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755229, "method 'onClickExport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExport(p0);
      }
    });
    view = finder.findRequiredView(source, 2131755231, "method 'onClickRotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotate(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only listeners were attached here and no fields were assigned, so there is nothing of its
    // own to clear.
    super.unbind(target);

  }
}
