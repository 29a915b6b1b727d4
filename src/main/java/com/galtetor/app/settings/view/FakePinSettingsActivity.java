/*
 * Settings screen for the fake PIN that passes clicks to a FakePinPresenter and takes back the
 * lock type and the enabled state. The feature button toggles the feature, the change row opens
 * the lock screen and the view row opens main, each through the presenter. setChecked and
 * showLockType are how the presenter updates the screen.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import unnamed.FakePinPresenter;
import unnamed.LockSettings;
import unnamed.LockScreenView2;

public class FakePinSettingsActivity extends PremiumFeatureSettingsActivity implements LockScreenView2 {
    @Bind(R.id.change_fake_pin)
    LinearLayout mChangeFakePin;
    @Bind(R.id.view_fake_pin)
    LinearLayout mViewFakePin;
    @Bind(R.id.change_fake_pin_text)
    TextView mChangeFakePinText;

    private FakePinPresenter presenter;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, FakePinSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle(R.string.settings_feature_title_fake_pin);
        setupToolbar(mToolbar);
        setFeatureDescription(R.string.settings_feature_title_fake_pin_description);
        presenter = new FakePinPresenter(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fake_pin_settings;
    }

    /**
     * Builds on the parent's checked handling by enabling the change row and its text only while
     * the feature is on; the view row is left as it is.
     */
    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        mChangeFakePin.setEnabled(isChecked);
        mChangeFakePinText.setEnabled(isChecked);
    }

    @OnClick(R.id.feature_button)
    public void onFeatureToggle() {
        presenter.toggleFakePin();
    }

    @OnClick(R.id.change_fake_pin)
    public void onChangeFakePinClick() {
        presenter.showLockScreen();
    }

    @OnClick(R.id.view_fake_pin)
    public void onViewFakePinClick() {
        presenter.openMain();
    }

    @Override
    public void showLockType(LockSettings.LockMode type) {
        // The label comes from the lock mode's fakeChangeString, so it changes with the current
        // lock type.
        mChangeFakePinText.setText(type.fakeChangeString);
    }
}
