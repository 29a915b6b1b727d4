/*
 * Copies a ViewerActivity's views out of its layout into twelve bound fields, and later clears
 * them. bind looks up each id on the given source through the Finder as a required view and casts
 * it to the field's declared type, so each of the twelve ids must exist in the layout the activity
 * has set. unbind sets the same twelve fields back to null. bind must run after the content view
 * is set, and the fields are usable only between bind and unbind.
 */
package com.galtetor.app.base.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.galtetor.app.R;

public class ViewerActivity$$ViewBinder<T extends ViewerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The third argument of each lookup only describes the field in the error the Finder raises when
   * the id is missing or the view has the wrong type. It does not change which view is found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.snappy_bottomsheet, "field 'bottomsheet'");
    target.bottomsheet = finder.castView(view, R.id.snappy_bottomsheet, "field 'bottomsheet'");
    view = finder.findRequiredView(source, R.id.coordinator, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinator, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.action_buttons, "field 'actionButtonContainer'");
    target.actionButtonContainer = finder.castView(view, R.id.action_buttons, "field 'actionButtonContainer'");
    view = finder.findRequiredView(source, R.id.action_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.action_share, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.action_export, "field 'exportButton'");
    target.exportButton = finder.castView(view, R.id.action_export, "field 'exportButton'");
    view = finder.findRequiredView(source, R.id.action_move, "field 'moveButton'");
    target.moveButton = finder.castView(view, R.id.action_move, "field 'moveButton'");
    view = finder.findRequiredView(source, R.id.action_delete, "field 'deleteButton'");
    target.deleteButton = finder.castView(view, R.id.action_delete, "field 'deleteButton'");
    view = finder.findRequiredView(source, R.id.action_rotate, "field 'rotateButton'");
    target.rotateButton = finder.castView(view, R.id.action_rotate, "field 'rotateButton'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order, so the target holds none of the
   * bound views afterwards.
   */
  @Override public void unbind(T target) {
    target.bottomsheet = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.viewPager = null;
    target.actionButtonContainer = null;
    target.shareButton = null;
    target.exportButton = null;
    target.moveButton = null;
    target.deleteButton = null;
    target.rotateButton = null;
    target.progressBar = null;
  }
}
