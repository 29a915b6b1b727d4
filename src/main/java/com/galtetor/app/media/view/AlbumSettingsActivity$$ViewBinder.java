/*
 * Looks up each view the album settings screen needs from the Finder source, stores it in the
 * matching field of the activity, and attaches click listeners that forward taps on four container
 * views to the activity's handlers. bind must run after the layout is in place, because every
 * lookup is required and ButterKnife throws when an id is missing. unbind clears each field that
 * bind set, so the activity stops holding the views.
 */
package com.galtetor.app.media.view;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtetor.app.R;

public class AlbumSettingsActivity$$ViewBinder<T extends AlbumSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The content root is stored as a plain View, so unlike the toolbar it needs no cast.
    view = finder.findRequiredView(source, android.R.id.content, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView checks the found view against the field's declared type; the description string
    // goes into the error if it does not match.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.name_container, "field 'nameContainer' and method 'onNameClick'");
    target.nameContainer = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls onNameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNameClick();
      }
    });
    // The lookup searches the whole source, not just nameContainer, so the first view in the
    // layout with this id is the one used.
    view = finder.findRequiredView(source, R.id.text, "field 'name'");
    target.name = finder.castView(view, R.id.text, "field 'name'");
    view = finder.findRequiredView(source, R.id.cover_container, "field 'coverContainer' and method 'onAlbumCoverClick'");
    target.coverContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAlbumCoverClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cover_type, "field 'coverType'");
    target.coverType = finder.castView(view, R.id.cover_type, "field 'coverType'");
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.lock_container, "field 'lockContainer' and method 'onAlbumLockClick'");
    target.lockContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAlbumLockClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lock_status, "field 'lockStatus'");
    target.lockStatus = finder.castView(view, R.id.lock_status, "field 'lockStatus'");
    view = finder.findRequiredView(source, R.id.space_saver_switch_container, "field 'spaceSaverSwitchContainer' and method 'onSpaceSaverClick'");
    target.spaceSaverSwitchContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSpaceSaverClick();
      }
    });
    view = finder.findRequiredView(source, R.id.space_saver_switch, "field 'spaceSaverSwitch'");
    target.spaceSaverSwitch = finder.castView(view, R.id.space_saver_switch, "field 'spaceSaverSwitch'");
    view = finder.findRequiredView(source, R.id.savings, "field 'spaceSaverSavings'");
    target.spaceSaverSavings = finder.castView(view, R.id.savings, "field 'spaceSaverSavings'");
    view = finder.findRequiredView(source, R.id.space_saver_container, "field 'spaceSaverContainer'");
    target.spaceSaverContainer = view;
  }

  /**
   * Nulls exactly the thirteen fields assigned in bind. The click listeners attached in bind are
   * not removed here.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.toolbar = null;
    target.nameContainer = null;
    target.name = null;
    target.coverContainer = null;
    target.coverType = null;
    target.cover = null;
    target.lockContainer = null;
    target.lockStatus = null;
    target.spaceSaverSwitchContainer = null;
    target.spaceSaverSwitch = null;
    target.spaceSaverSavings = null;
    target.spaceSaverContainer = null;
  }
}
