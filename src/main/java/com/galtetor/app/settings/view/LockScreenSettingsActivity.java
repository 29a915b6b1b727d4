/*
 * Shows the lock-screen settings screen as the view half of a presenter pair: clicks go to
 * LockSettingsPresenter, and the LockScreenSettingsView callbacks set texts, switch states and
 * visibility or open dialogs. In the choice dialogs, a tap only updates the adapter's selection.
 * The positive button, whose listener is replaced after the dialog is shown, hands the chosen item
 * to the presenter. The two list dialogs are kept in fields so that a new one replaces an old one
 * and can be closed later. A prompt dialog collects a URL, which is normalised and checked before
 * it is sent on.
 */
package com.galtetor.app.settings.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import android.support.v7.app.AlertDialog;
import unnamed.ConfirmationDialog;
import unnamed.DialogHelper;
import unnamed.Feature;
import unnamed.AppFlavorHolder;
import unnamed.LockScreenClickListener;
import unnamed.LockScreenDialogClickListener;
import unnamed.LockScreenDialogListener;
import unnamed.LockScreenItemClickListener;
import unnamed.LockScreenOptionClickListener;
import unnamed.LockScreenProviderListener;
import unnamed.LockScreenSettingsView;
import unnamed.LockScreenTextClickListener;
import unnamed.LockSettings;
import unnamed.LockSettingsPresenter;
import unnamed.LockTypeRadioAdapter;
import unnamed.PackageModel;
import unnamed.StringRadioAdapter;
import unnamed.SwipeBackActivity;

public class LockScreenSettingsActivity extends SwipeBackActivity implements LockScreenSettingsView {
    @Bind(2131755206) Toolbar mToolbar;
    @Bind(2131755353) LinearLayout mLockTypeContainer;
    @Bind(2131755354) TextView mLockType;
    @Bind(2131755355) LinearLayout mChangeLockContainer;
    @Bind(2131755356) TextView mChangeLock;
    @Bind(2131755358) Button mHideTouchesContainer;
    @Bind(2131755357) SwitchCompat mHideTouchesSwitch;
    @Bind(2131755359) FrameLayout mFingerprintUnlockContainer;
    @Bind(2131755362) Button mFingerprintUnlockButton;
    @Bind(2131755361) SwitchCompat mFingerprintUnlockSwitch;
    @Bind(2131755363) View mLockScreenTimeoutContainer;
    @Bind(2131755366) Button mLockScreenTimeoutButton;
    @Bind(2131755365) SwitchCompat mLockScreenTimeoutSwitch;
    @Bind(2131755369) Button mFacedownLockButton;
    @Bind(2131755368) SwitchCompat mFacedownLockSwitch;
    @Bind(2131755370) LinearLayout mFacedownLockActionContainer;
    @Bind(2131755371) TextView mFacedownLockActionTitle;
    @Bind(2131755372) TextView mFacedownLockAction;

    private LockSettingsPresenter presenter;
    /**
     * Held so that showLockTypes can dismiss an earlier lock-type dialog before opening another,
     * and dismissLockTypesDialog can close it later.
     */
    private AlertDialog itemChoiceDialog;

    /**
     * Plays the same role for the option list that showOptions opens and refresh closes.
     */
    private AlertDialog stringChoiceDialog;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LockScreenSettingsActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are finished, so no second copy is stacked; setFlags replaces any flags already
        // on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968636);
        // Binding must follow setContentView so the views exist, and it comes before the presenter
        // so the fields are set by the time the presenter receives this activity as its view.
        ButterKnife.bind(this);
        presenter = new LockSettingsPresenter(this, this);

        mToolbar.setTitle(2131296702);
        setupToolbar(mToolbar);
        // Flavors that lack the PIN_TIMEOUT feature never see the timeout row; GONE also removes
        // its space from the layout.
        if (!AppFlavorHolder.getFlavor().canUseFeature(Feature.PIN_TIMEOUT)) {
            mLockScreenTimeoutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimeout(int timeout) {
        // The int goes to the TextView overload that treats it as a string resource id, not as a
        // number to print.
        mLockType.setText(timeout);
    }

    @Override
    public void setSelection(int selection) {
        mChangeLock.setText(selection);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mHideTouchesSwitch.setChecked(enabled);
    }

    @Override
    public void setFingerprintUnlockVisible(boolean visible) {
        if (visible) {
            mFingerprintUnlockContainer.setVisibility(View.VISIBLE);
        } else {
            mFingerprintUnlockContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimerEnabled(boolean enabled) {
        mFingerprintUnlockSwitch.setChecked(enabled);
    }

    @Override
    public void setLocked(boolean locked) {
        mLockScreenTimeoutSwitch.setChecked(locked);
    }

    @Override
    public void setDelayEnabled(boolean enabled) {
        mFacedownLockSwitch.setChecked(enabled);
        // The action row's title and value are enabled together with the switch, so they look
        // disabled while it is off.
        mFacedownLockAction.setEnabled(enabled);
        mFacedownLockActionTitle.setEnabled(enabled);
    }

    @Override
    public void setFaceDownLockActionText(String delayTime) {
        mFacedownLockAction.setText(delayTime);
    }

    @Override
    public void showOptions(String[] options, String option) {
        // Closes any earlier option dialog so that only one is open and the field always refers to
        // the visible one.
        if (stringChoiceDialog != null) {
            stringChoiceDialog.dismiss();
        }
        // preselect the current option, falling back to the first one
        int selectedPosition = 0;
        // Example: options {"A","B"} with option "B" gives position 1; an option not in the array,
        // or null, leaves position 0.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                selectedPosition = i;
                break;
            }
        }
        StringRadioAdapter stringRadioAdapter = new StringRadioAdapter(options, selectedPosition);

        stringChoiceDialog = DialogHelper.showListDialog(this, 2131296886, stringRadioAdapter, selectedPosition,
                LockScreenDialogClickListener.create(stringRadioAdapter));

        // When DialogHelper returns null, no button is wired. getButton returns the button only
        // once the dialog is showing. Because its listener is replaced, a positive tap no longer
        // dismisses the dialog by itself, and refresh is what closes it.
        if (stringChoiceDialog != null) {
            stringChoiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                LockScreenClickListener.create(this, stringRadioAdapter)
            );
        }
    }

    /**
     * Records a tapped row as the adapter's selection; nothing reaches the presenter until the
     * positive button is pressed.
     */
    public static void onStringChoiceSelected(StringRadioAdapter adapter, DialogInterface dialog, int which) {
        adapter.setSelectedPosition(which);
    }

    public void onStringChoiceConfirmed(StringRadioAdapter stringRadioAdapter, View view) {
        presenter.selectFaceDownLockAction(stringRadioAdapter.getSelectedItem());
    }

    @Override
    public void refresh() {
        if (stringChoiceDialog != null) {
            stringChoiceDialog.dismiss();
        }
    }

    @Override
    public void showLockTypes(LockSettings.LockMode[] lockModes, int lockUseImpl) {
        if (itemChoiceDialog != null) {
            itemChoiceDialog.dismiss();
        }
        // lockUseImpl serves both as the adapter's selected position and as the dialog's checked
        // row, so it must be an index into lockModes.
        LockTypeRadioAdapter lockTypeRadioAdapter = new LockTypeRadioAdapter(lockModes, lockUseImpl);

        itemChoiceDialog = DialogHelper.showListDialog(this, 2131296705, lockTypeRadioAdapter, lockUseImpl,
                LockScreenDialogListener.create(lockTypeRadioAdapter));

        if (itemChoiceDialog != null) {
            itemChoiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                LockScreenItemClickListener.create(this, lockTypeRadioAdapter)
            );
        }
    }

    public static void onItemChoiceSelected(LockTypeRadioAdapter adapter, DialogInterface dialog, int which) {
        adapter.setSelectedPosition(which);
    }

    public void onItemChoiceConfirmed(LockTypeRadioAdapter lockTypeRadioAdapter, View view) {
        presenter.onLockModeSelected(lockTypeRadioAdapter.getSelectedItem());
    }

    @Override
    public void hideLoading() {
        // The confirm listener is set after show(); onConfirmDialogOption is the activity method
        // that stores a chosen package through the presenter and closes this dialog.
        ConfirmationDialog cD = new ConfirmationDialog(this);
        cD.setTitle(2131296900);
        cD.show();

        cD.setOnConfirmListener(
            LockScreenProviderListener.create(this, cD)
        );
    }

    public void onConfirmDialogOption(ConfirmationDialog confirmationDialog, PackageModel value) {
        presenter.setFaceDownLockApp(value);
        confirmationDialog.dismiss();
    }

    @Override
    public void showDialog() {
        AlertDialog alertDialog = DialogHelper.showPromptDialog(this, 2131296906, 2131296905);
        if (alertDialog != null) {
            // The input is looked up on the shown dialog, and the positive listener is replaced so
            // that an invalid URL leaves the dialog open for correction.
            final EditText input = (EditText) alertDialog.findViewById(2131755527);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                LockScreenTextClickListener.create(this, input, alertDialog)
            );
        }
    }

    public void submitUrl(EditText input, AlertDialog alertDialog, View view) {
        String url = input.getText().toString().trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        boolean goodUrl = true;

        try {
            new URL(url).toURI();
            if (!url.contains(".")) {
                goodUrl = false;
            }
        } catch (MalformedURLException e) {
            goodUrl = false;
        } catch (URISyntaxException e) {
            goodUrl = false;
        }
        // Only a good URL is saved and closes the dialog; otherwise a toast appears and the dialog
        // stays open with the typed text.
        if (goodUrl) {
            presenter.setFaceDownLockUrl(url);
            alertDialog.dismiss();
        } else {
            Toast.makeText(this, 2131296904, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dismissLockTypesDialog() {
        if (itemChoiceDialog != null) {
            itemChoiceDialog.dismiss();
        }
    }

    @Override
    public void selectLockType(LockSettings.LockMode lockModes) {
        // Opens a message dialog whose positive button is relabelled and rewired, so the lock mode
        // reaches the presenter only once the user confirms.
        AlertDialog alertDialog = DialogHelper.showMessageDialog(this, 2131296392);
        if (alertDialog != null) {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setText(2131296406);
            button.setOnClickListener(
                LockScreenOptionClickListener.create(this, lockModes, alertDialog)
            );
        }
    }

    public void onMessageDialogConfirmed(LockSettings.LockMode lockMode, AlertDialog alertDialog, View view) {
        presenter.setLockMode(lockMode);
        alertDialog.dismiss();
    }

    /**
     * Each handler only forwards to the presenter. The ids match those wired in
     * LockScreenSettingsActivity$$ViewBinder, where the hide-touches handler sits on the row
     * container rather than on the switch.
     */
    @OnClick(2131755353)
    public void onLockTypeClick() {
        presenter.showLockTypes();
    }

    @OnClick(2131755355)
    public void onChangeLockTypeClick() {
        presenter.changePin();
    }

    @OnClick(2131755369)
    public void onFacedownLockClick() {
        presenter.toggleAppLock();
    }

    @OnClick(2131755370)
    public void onFacedownLockActionClick() {
        presenter.pickLockAction();
    }

    @OnClick(2131755358)
    public void onHideTouchesClick() {
        presenter.toggleTouchId();
    }

    @OnClick(2131755362)
    public void onFingerprintUnlockClick() {
        presenter.pickTouchId();
    }

    @OnClick(2131755366)
    public void onLockScreenTimeoutClick() {
        presenter.pickTimeout();
    }
}
