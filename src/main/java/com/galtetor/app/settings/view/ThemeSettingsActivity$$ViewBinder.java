/*
 * Wires the four views of a ThemeSettingsActivity onto its fields and routes clicks on the
 * dark-mode button to the target's onDarkModeClick. unbind clears the fields.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ThemeSettingsActivity$$ViewBinder<T extends ThemeSettingsActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.dark_mode_switch, "field 'mDarkModeSwitch'");
    target.mDarkModeSwitch = finder.castView(view, R.id.dark_mode_switch, "field 'mDarkModeSwitch'");
    // This lookup serves both the field and the click method, so its error message names both.
    view = finder.findRequiredView(source, R.id.dark_mode_button, "field 'mDarkModeButton' and method 'onDarkModeClick'");
    target.mDarkModeButton = finder.castView(view, R.id.dark_mode_button, "field 'mDarkModeButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap triggers
    // onDarkModeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDarkModeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
  }

  /**
   * Only fields are cleared; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mDarkModeSwitch = null;
    target.mDarkModeButton = null;
    target.mRecyclerView = null;
  }
}
