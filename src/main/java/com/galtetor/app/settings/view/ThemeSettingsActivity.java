/*
 * Theme picker screen showing color themes in a four-column grid with a dark-mode switch. A
 * presenter, built with this activity as its view, pushes state back through setNightMode,
 * showThemes, showTheme and refresh. The adapter reports item events to the same presenter through
 * its listener. refresh rebuilds the screen by starting a new instance and finishing this one.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetor.app.settings.adapter.ThemeAdapter;

import unnamed.ColorTheme;
import unnamed.SwipeBackActivity;
import unnamed.ThemeSettingsPresenter;
import unnamed.ThemeSettingsView;

public class ThemeSettingsActivity extends SwipeBackActivity implements ThemeSettingsView {
  @Bind(R.id.recycler) RecyclerView mRecyclerView;
  @Bind(R.id.toolbar) Toolbar mToolbar;
  @Bind(R.id.dark_mode_switch) SwitchCompat mDarkModeSwitch;
  @Bind(R.id.dark_mode_button) Button mDarkModeButton;

  private ThemeAdapter adapter;
  private ThemeSettingsPresenter presenter;

  /**
   * With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, activities above it are
   * closed instead of stacking a second copy.
   */
  public static Intent getLaunchIntent(Context context) {
    Intent intent = new Intent(context, ThemeSettingsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theme_settings);
    // Must precede any use of mToolbar or mRecyclerView, which stay null until bound.
    ButterKnife.bind(this);
    mToolbar.setTitle(R.string.theme_title);
    setupToolbar(mToolbar);

    // Despite the variable name, this is a grid of four columns.
    GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setHasFixedSize(true);
    adapter = new ThemeAdapter();
    presenter = new ThemeSettingsPresenter(this, this);
    // The presenter is registered as the adapter's listener before the adapter is attached, so no
    // item event goes unheard.
    adapter.setListener(presenter);
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void setNightMode(boolean nightMode) {
    mDarkModeSwitch.setChecked(nightMode);
  }

  @Override
  public void showThemes(ColorTheme[] colorThemes) {
    adapter.setItems(colorThemes);
    // Requests a redraw of the list after the adapter receives the new array.
    mRecyclerView.invalidate();
  }

  @Override
  public void showTheme(ColorTheme colorTheme) {
    adapter.setSelectedTheme(colorTheme);
  }

  /**
   * The dark-mode button delegates to the presenter's onPinThemesClick.
   */
  @OnClick(R.id.dark_mode_button)
  public void onDarkModeClick() {
    presenter.onPinThemesClick();
  }

  @Override
  public void refresh() {
    // A fresh instance is started before this one finishes, so the screen is rebuilt from scratch.
    startActivityUnlocked(new Intent(this, ThemeSettingsActivity.class));
    // Must come right after starting the activity to replace the default transition with the
    // fades.
    overridePendingTransition(R.anim.login_fade_in, R.anim.login_fade_out);
    finish();
  }
}
