/*
 * Abstract base for a feature-settings screen with an on/off switch, status label, description and
 * button. onCreate loads the shared layout and fills its ViewStub with the subclass's own layout
 * when one is given. Only after that does it bind fields. setChecked keeps the switch and its
 * enabled/disabled label in step.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.SwipeBackActivity;
import unnamed.SwitchView;

public abstract class PremiumFeatureSettingsActivity extends SwipeBackActivity implements SwitchView {
  @Bind(R.id.feature_enable_container) public FrameLayout mFeatureEnableContainer;
  @Bind(R.id.feature_switch) public SwitchCompat mFeatureSwitch;
  @Bind(R.id.feature_enabled_text) public TextView mFeatureEnabledText;
  @Bind(R.id.feature_description) public TextView mFeatureDescription;
  @Bind(R.id.feature_button) public Button mFeatureButton;
  @Bind(R.id.toolbar) public Toolbar mToolbar;
  /**
   * Kept after inflation, although a ViewStub can be inflated only once.
   */
  protected ViewStub contentStub;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_premium_feature_settings);
    contentStub = ButterKnife.findById(this, R.id.content_container);
    // A layout id of -1 means the subclass has no extra content to inflate
    int layoutId = getLayoutResId();
    if (layoutId != -1) {
      contentStub.setLayoutResource(layoutId);
      contentStub.inflate();
    }
    // Binding comes after inflation so views from the subclass layout already exist when fields
    // are looked up.
    ButterKnife.bind(this);
  }

  @Override
  public void setChecked(boolean isChecked) {
    mFeatureSwitch.setChecked(isChecked);
    // The label follows the switch: true shows the enabled string, false the disabled one.
    mFeatureEnabledText.setText(isChecked ? R.string.enabled_lbl : R.string.disabled_lbl);
  }

  /**
   * Return a layout resource to place in the stub, or -1 to leave it empty.
   */
  protected abstract int getLayoutResId();

  /**
   * Takes a string resource id, not text, since it goes to setText(int).
   */
  public void setFeatureDescription(int description) {
    mFeatureDescription.setText(description);
  }
}
