/*
 * Wires the required views onto the fields of a PremiumFeatureSettingsActivity and clears them
 * again. bind looks up each view by id in source, casts it to the field's type and assigns it,
 * while unbind nulls the same six fields. The quoted strings name the field in the error
 * ButterKnife raises when a view with that id is absent.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.view.View;

import butterknife.ButterKnife;

public class PremiumFeatureSettingsActivity$$ViewBinder<T extends PremiumFeatureSettingsActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, so a missing or wrongly typed view stops binding partway, leaving
   * fields after it unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feature_enable_container, "field 'mFeatureEnableContainer'");
    target.mFeatureEnableContainer = finder.castView(view, R.id.feature_enable_container, "field 'mFeatureEnableContainer'");
    view = finder.findRequiredView(source, R.id.feature_switch, "field 'mFeatureSwitch'");
    target.mFeatureSwitch = finder.castView(view, R.id.feature_switch, "field 'mFeatureSwitch'");
    view = finder.findRequiredView(source, R.id.feature_enabled_text, "field 'mFeatureEnabledText'");
    target.mFeatureEnabledText = finder.castView(view, R.id.feature_enabled_text, "field 'mFeatureEnabledText'");
    view = finder.findRequiredView(source, R.id.feature_description, "field 'mFeatureDescription'");
    target.mFeatureDescription = finder.castView(view, R.id.feature_description, "field 'mFeatureDescription'");
    view = finder.findRequiredView(source, R.id.feature_button, "field 'mFeatureButton'");
    target.mFeatureButton = finder.castView(view, R.id.feature_button, "field 'mFeatureButton'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Nulling every bound field leaves the target holding no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.mFeatureEnableContainer = null;
    target.mFeatureSwitch = null;
    target.mFeatureEnabledText = null;
    target.mFeatureDescription = null;
    target.mFeatureButton = null;
    target.mToolbar = null;
  }
}
