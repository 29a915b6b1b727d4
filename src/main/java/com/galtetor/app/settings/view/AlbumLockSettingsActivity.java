/*
 * Screen where the user sends for an access code and then enters it to unlock albums; every action
 * goes to an AccountLoginPresenter, and the screen is updated through SettingsToggleView
 * callbacks. A send click calls submit, typing calls onPinChanged, and an unlock click calls login
 * with the entered code. refresh and updateToggle show and then hide the send spinner around the
 * send result. finish3 and updateSwitch do the same for the verify spinner.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import unnamed.AccountLoginPresenter;
import android.support.v4.content.ContextCompat;
import unnamed.SettingsToggleView;

public class AlbumLockSettingsActivity extends PremiumFeatureSettingsActivity implements SettingsToggleView {
    @Bind(R.id.step_one)
    TextView mStepOne;
    @Bind(R.id.step_two)
    TextView mStepTwo;
    @Bind(R.id.send_access_code)
    Button mSendAccessCode;
    @Bind(R.id.access_code_layout)
    TextInputLayout mAccessCodeLayout;
    @Bind(R.id.access_code)
    EditText mAccessCode;
    @Bind(R.id.unlock_all_albums)
    Button mUnlockAllAlbums;
    @Bind(R.id.send_progress)
    ProgressBar mSendProgressBar;
    @Bind(R.id.verify_progress)
    ProgressBar mVerifyProgressBar;

    private AccountLoginPresenter presenter;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this screen in the task to the front
     * and closes the activities above it, rather than stacking a second copy.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, AlbumLockSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle(R.string.settings_feature_title_album_lock);
        setupToolbar(mToolbar);
        setFeatureDescription(R.string.settings_feature_title_album_lock_description);
        // The parent's enable container is hidden, so this screen shows only the code steps and no
        // feature toggle.
        mFeatureEnableContainer.setVisibility(View.GONE);
        presenter = new AccountLoginPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album_lock_settings;
    }

    @OnClick(R.id.send_access_code)
    public void onSendAccessCodeClick() {
        presenter.submit();
    }

    @OnClick(R.id.unlock_all_albums)
    public void onUnlockAllAlbumsClick() {
        // The entered code is trimmed before login, so " 1234 " is passed as "1234".
        presenter.login(mAccessCode.getText().toString().trim());
    }

    @OnTextChanged(R.id.access_code)
    public void onAccessCodeChanged(CharSequence text) {
        presenter.onPinChanged(text);
    }

    @Override
    public void setTitle2(String title) {
        // The title fills the format argument of the step-one string resource.
        mStepOne.setText(getString(R.string.password_remind_zero_access_text_step_1, title));
    }

    /**
     * Each of these three setters enables or disables one input: setChecked2 the unlock button,
     * setVibration the send button and setSound the code field.
     */
    @Override
    public void setChecked2(boolean checked) {
        mUnlockAllAlbums.setEnabled(checked);
    }

    @Override
    public void setVibration(boolean vibration) {
        mSendAccessCode.setEnabled(vibration);
    }

    @Override
    public void setSound(boolean sound) {
        mAccessCode.setEnabled(sound);
    }

    @Override
    public void refresh() {
        mSendProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateToggle(boolean success, int messageId) {
        // The send spinner is hidden before either outcome is reported, so it does not stay
        // visible after a result.
        mSendProgressBar.setVisibility(View.GONE);
        if (success) {
            // A success snackbar shows the presenter's message id on the success colour. On
            // failure messageId is ignored and the network error text is shown on the failure
            // colour.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), messageId, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_success));
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.snackbar_network_error, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_failure));
            snackbar.show();
        }
    }

    @Override
    public void finish3() {
        mVerifyProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSwitch(boolean success, int messageId) {
        // Both branches hide the verify spinner. On success the message id becomes the error text
        // under the code field. On failure an indefinite snackbar reporting an invalid code stays
        // until dismissed or replaced.
        if (success) {
            mVerifyProgressBar.setVisibility(View.GONE);
            mAccessCodeLayout.setError(getString(messageId));
        } else {
            mVerifyProgressBar.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.albums_unlock_invalid_code, Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_failure));
            snackbar.show();
        }
    }
}
