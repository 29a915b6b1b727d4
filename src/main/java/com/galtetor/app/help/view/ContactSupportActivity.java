/*
 * Support form where the user enters a reply address and a message, with a FeedbackReporter built
 * in onCreate calling back through the ContactSupportView methods. The toolbar's submit item
 * queues SubmitFeedbackRunnable on AppExecutors, and submitFeedback hands the trimmed fields to
 * the reporter. Each unlock asks the reporter for a minimum version check, and a failed check
 * shows a blocking dialog that either opens the store listing or closes the form. The callbacks
 * act as their code says rather than as their names say: setBusy and setEnabled2 toggle field
 * errors, and setVisible toggles the busy state.
 */
package com.galtetor.app.help.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.App;

import unnamed.AnalyticsEvents;
import unnamed.AppExecutors;
import unnamed.AppInstallChecker;
import unnamed.ContactSupportDialogListener;
import unnamed.ContactSupportMenuListener;
import unnamed.ContactSupportSecondaryListener;
import unnamed.ContactSupportView;
import unnamed.DialogHelper;
import unnamed.FeedbackReporter;
import unnamed.Logger;
import unnamed.SubmitFeedbackRunnable;
import unnamed.SwipeBackActivity;
import android.support.v7.app.AlertDialog;

public class ContactSupportActivity extends SwipeBackActivity implements ContactSupportView {
    @Bind(2131755206) Toolbar mToolbar;
    @Bind(2131755160) EditText mFrom;
    @Bind(R.id.text) EditText mText;

    /**
     * Kept so that the next setVisible call can dismiss the dialog it showed earlier.
     */
    private ProgressDialog progressDialog;
    private FeedbackReporter presenter;

    public static Intent createIntent(Context context) {
        return createIntent(context, true);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task instead of stacking a second
     * one. When loggedIn is false, the reporter gets null instead of App.getPaymentManager().
     */
    public static Intent createIntent(Context context, boolean loggedIn) {
        Intent intent = new Intent(context, ContactSupportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("logged-in", loggedIn);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968606);
        ButterKnife.bind(this);

        mToolbar.setTitle(2131296605);
        mToolbar.inflateMenu(2131820555);
        setupToolbar(mToolbar);
        mToolbar.setOnMenuItemClickListener(ContactSupportMenuListener.create(this));

        // A missing extra defaults to true, so only an explicit false builds the reporter without
        // the payment manager.
        Boolean loggedIn = getArgument("logged-in", true);
        if (loggedIn) {
            presenter = new FeedbackReporter(this, App.getPaymentManager());
        } else {
            presenter = new FeedbackReporter(this, null);
        }
    }

    public boolean onMenuItemClick(MenuItem item) {
        // Only the submit item is consumed, and returning false leaves other items to default
        // handling.
        if (item.getItemId() == 2131755760) {
            AppExecutors.execute(SubmitFeedbackRunnable.create(this));
            return true;
        }
        return false;
    }

    public void submitFeedback() {
        // Both fields are trimmed, so whitespace-only input reaches the reporter as an empty
        // string.
        presenter.sendReport(mFrom.getText().toString().trim(), mText.getText().toString().trim());
    }

    @Override
    public void onUnlocked() {
        super.onUnlocked();
        // Runs on each unlock.
        presenter.checkMinVersion(this);
    }

    @Override
    public void setValue(String value, boolean disabled) {
        mFrom.setText(value);
        if(disabled){
            // TYPE_NULL together with disabling makes the prefilled address read-only; otherwise
            // the field accepts email-style text.
            mFrom.setInputType(InputType.TYPE_NULL);
            mFrom.setEnabled(false);
        } else {
            mFrom.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mFrom.setEnabled(true);
        }
    }

    @Override
    public void setBusy(boolean error) {
        // Despite the name, the flag sets or clears the error text under the reply address field.
        if (error) {
            mFrom.setError(getString(2131296748));
        } else {
            mFrom.setError(null);
        }
    }

    @Override
    public void setVisible(boolean busy) {
        // Any earlier dialog is dismissed in both branches, so repeated busy calls never stack
        // dialogs and a false call hides the current one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (busy) {
            mToolbar.getMenu().findItem(2131755760).setEnabled(false);
            mFrom.setEnabled(false);
            mText.setEnabled(false);
            // Neither touch nor back can cancel it, so only a later setVisible call removes it.
            progressDialog = new ProgressDialog(ContactSupportActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(2131296375);
            progressDialog.show();
        } else {
            mFrom.setEnabled(true);
            mText.setEnabled(true);
            mToolbar.getMenu().findItem(2131755760).setEnabled(true);
        }
    }

    @Override
    public void setEnabled2(boolean error) {
        // Sets or clears the error under the message field.
        if (error) {
            mText.setError(getString(2131296724));
        } else {
            mText.setError(null);
        }
    }

    @Override
    public void showError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131296403);
        builder.setMessage(2131296402);
        builder.setPositiveButton(2131296404, ContactSupportSecondaryListener.create(this));
        builder.setNegativeButton(2131296384, ContactSupportDialogListener.create(this));

        // show throws BadTokenException when the window can no longer be attached, for example
        // once the activity has finished. The failure is logged and the analytics event is
        // skipped.
        try {
            AlertDialog dialog = builder.create();
            dialog.show();
            // Cancelling is turned off, so the dialog closes only through its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            DialogHelper.tintButtons(dialog, this);
            App.getAnalytics().track(AnalyticsEvents.contactSupportUnsupportedVersionView);
        } catch (WindowManager.BadTokenException ex) {
            Logger.e(ex, "error showing dialog");
        }
    }

    /**
     * Records the choice, finishes, and clears the lock request, then opens the store listing with
     * a tag naming this dialog.
     */
    public void onUpdateConfirmed(DialogInterface dialog, int which) {
        App.getAnalytics().track(AnalyticsEvents.contactSupportUnsupportedVersionUpdate);
        finish();
        clearLockRequest();
        AppInstallChecker.INSTANCE.openPlayStore(this, "com.getkeepsafe.familyvault", "support-update-dialog");
    }

    /**
     * Cancelling the update records it and closes the form as well, so the user does not return to
     * it.
     */
    public void onDismissDialog(DialogInterface dialogInterface, int index) {
        App.getAnalytics().track(AnalyticsEvents.contactSupportUnsupportedVersionCancel);
        dialogInterface.dismiss();
        finish();
    }

    @Override
    public void clearError() {
        finish();
    }
}
