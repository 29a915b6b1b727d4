/*
 * Shows account settings and serves as the view for a PremiumPresenter: the plan status, the
 * primary and other email addresses, the username and a restore-purchases button. onCreate binds
 * the views and builds the presenter; onResume starts it and onPause stops it. Between those calls
 * the presenter fills the screen or shows dialogs and toasts through the AccountSettingsView
 * methods. User input arrives through @OnClick handlers, popup menus and listener objects created
 * with this activity, and ends in presenter calls or runnables passed to AppExecutors. The
 * add-email prompt is kept in addEmailDialog so the later refresh and hideLoading callbacks can
 * close it or re-enable it.
 */
package com.galtetor.app.settings.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import unnamed.AccountButtonClickListener;
import unnamed.AccountItemClickListener;
import unnamed.AccountMenuEditListener;
import unnamed.AccountMenuItemListener;
import unnamed.AccountRefreshRunnable;
import unnamed.AccountSettingsView;
import unnamed.AccountSyncRunnable;
import unnamed.AccountTextClickListener;
import unnamed.AccountTextPairClickListener;
import unnamed.AccountUpdateRunnable;
import unnamed.AccountViewClickListener;
import android.support.v7.app.AlertDialog;
import unnamed.AppEdition;
import unnamed.AppExecutors;
import unnamed.AppFlavorHolder;
import unnamed.DialogHelper;
import android.support.v7.widget.PopupMenu;
import unnamed.PlanType;
import unnamed.PremiumPresenter;
import unnamed.ProductStatus;
import unnamed.SwipeBackActivity;
import unnamed.DisplayUtils;

public class AccountSettingsActivity extends SwipeBackActivity implements AccountSettingsView {
  @Bind(2131755206) Toolbar toolbar;
  @Bind(2131755329) View accountTypeContainer;
  @Bind(2131755330) TextView accountType;
  @Bind(2131755337) TextView primaryEmailAddress;
  @Bind(2131755338) TextView primaryEmailAddressErrorText;
  @Bind(2131755336) View primaryEmailAddressContainer;
  @Bind(2131755339) LinearLayout otherEmailList;
  @Bind(2131755335) View restorePurchasesButton;
  @Bind(2131755332) TextView accountUsername;
  @Bind(2131755331) View accountUsernameContainer;
  @Bind(2131755333) View accountUsernameDescription;
  @Bind(2131755334) View accountUsernameDescriptionDivider;

  private PremiumPresenter presenter;
  /**
   * Holds the progress dialog from setPinEnabled(true). It is null when none has been created or
   * after setPinEnabled(false).
   */
  private Dialog progressDialog;
  /**
   * Holds the latest add-email prompt. Each onAddEmailClick replaces it and refresh sets it to
   * null.
   */
  private AlertDialog addEmailDialog;

  public static Intent createIntent(Context context) {
    Intent i = new Intent(context, AccountSettingsActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return i;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2130968634);
    ButterKnife.bind(this);

    toolbar.setTitle(2131296292);
    setupToolbar(toolbar);

    presenter = new PremiumPresenter(this, this);
    // In this edition the account-type row is GONE. Its click listener stays attached, but a GONE
    // view cannot be tapped.
    if (AppFlavorHolder.getFlavor() == AppEdition.FAMILY_VAULT) {
      accountTypeContainer.setVisibility(View.GONE);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // start and stop are paired with onResume and onPause, so each start is followed by a stop
    // before the next start.
    presenter.start();
  }

  @Override protected void onPause() {
    super.onPause();
    presenter.stop();
  }

  /**
   * For the dated plans, daysLeft >= 0 picks a plural string that uses the count as both quantity
   * and format argument, and a negative value picks fixed text. For example, TRIAL with 3 formats
   * 2131361793 with 3, TRIAL with 0 still takes the plural branch, and TRIAL with -1 shows
   * 2131297068.
   */
  @Override public void showStatus(PlanType planType, int daysLeft) {
    switch (planType) {
      case TRIAL:
        if (daysLeft >= 0) {
          accountType.setText(DisplayUtils.getQuantityText(this, 2131361793, daysLeft, daysLeft));
        } else {
          accountType.setText(2131297068);
        }
        break;

      case PRO:
      case FREE_PRO:
        accountType.setText(getString(2131297067));
        break;

      case PREMIUM:
      case FREE_PREMIUM:
      case PREMIUM_UNLIMITED:
      case SHARED_PREMIUM:
        if (daysLeft >= 0) {
          accountType.setText(DisplayUtils.getQuantityText(this, 2131361792, daysLeft, daysLeft));
        } else {
          accountType.setText(getString(2131297066));
        }
        break;

      case NO_ADS:
        accountType.setText(getString(2131297065));
        break;

      // Any PlanType value not listed above falls back to this string.
      default:
        accountType.setText(getString(2131297072));
    }
  }

  /**
   * The primary and other-address menus share this method. Three ids wrap the address in a
   * runnable for AppExecutors.execute, and the change-address id opens a prompt directly. It
   * returns true only for those four ids, so any other item is reported as not handled.
   */
  private boolean handleEmailMenuItem(int itemId, ProductStatus email) {
    switch (itemId) {
      case 2131755745:
        AppExecutors.execute(AccountRefreshRunnable.create(this, email));
        return true;

      case 2131755746:
        showChangeEmailDialog(email.key);
        return true;

      case 2131755747:
        AppExecutors.execute(AccountSyncRunnable.create(this, email));
        return true;

      case 2131755748:
        AppExecutors.execute(AccountUpdateRunnable.create(this, email));
        return true;

      default:
        return false;
    }
  }

  /**
   * These three methods pass only email.key to the presenter. The hasError and verified flags are
   * not sent.
   */
  public void onSetPrimaryEmail(ProductStatus email) {
    presenter.removeAccount(email.key);
  }

  public void onDeleteEmail(ProductStatus email) {
    presenter.openStorage(email.key);
  }

  public void onResendVerification(ProductStatus email) {
    presenter.verifyAccount(email.key);
  }

  /**
   * The primary address is shown on its own row, unlike the other addresses, which are rows in
   * otherEmailList.
   */
  @Override public void showItem(ProductStatus email) {
    primaryEmailAddress.setText(email.key);

    // The error flag is checked before verified, so an address with an error shows errorResId even
    // when it is not verified.
    if (email.hasError) {
      primaryEmailAddressErrorText.setVisibility(View.VISIBLE);
      primaryEmailAddressErrorText.setText(email.errorResId);
    } else if (!email.verified) {
      primaryEmailAddressErrorText.setVisibility(View.VISIBLE);
      primaryEmailAddressErrorText.setText(2131297037);
    } else {
      primaryEmailAddressErrorText.setVisibility(View.GONE);
    }

    // The listener is cleared in the verified case so the container does not keep a click from an
    // earlier call.
    if (!email.verified) {
      primaryEmailAddressContainer.setOnClickListener(AccountItemClickListener.create(this, email));
    } else {
      primaryEmailAddressContainer.setOnClickListener(null);
    }
  }

  public void showPrimaryEmailMenu(ProductStatus email, View v) {
    // The popup is anchored to the primary address text, not to the view v passed in.
    PopupMenu menu = new PopupMenu(this, primaryEmailAddress);
    menu.inflate(2131820549);
    // For the primary address three items are always removed. 2131755745 is also removed when the
    // address has an error.
    if (email.hasError) {
      menu.getMenu().removeItem(2131755745);
    }
    menu.getMenu().removeItem(2131755748);
    menu.getMenu().removeItem(2131755747);
    menu.getMenu().removeItem(2131755746);
    // The listener is built from this activity and the same email, so a chosen item is handled for
    // the address whose menu was opened.
    menu.setOnMenuItemClickListener(AccountMenuEditListener.create(this, email));
    menu.show();
  }

  public boolean onPrimaryEmailMenuItem(ProductStatus email, MenuItem item) {
    return handleEmailMenuItem(item.getItemId(), email);
  }

  /**
   * The list is cleared first, so each call replaces every row, and an empty list leaves no rows.
   * Entries whose key is null or empty get no row. Error and unverified text follow the same
   * precedence as showItem.
   */
  @Override public void showItems(List<ProductStatus> emails) {
    otherEmailList.removeAllViews();
    LayoutInflater inflater = getLayoutInflater();

    for (ProductStatus email : emails) {
      if (TextUtils.isEmpty(email.key)) {
        continue;
      }

      View emailItem = inflater.inflate(2130968762, otherEmailList, false);
      EmailViewHolder viewHolder = new EmailViewHolder(emailItem);
      viewHolder.email.setText(email.key);
      if (email.hasError) {
        viewHolder.errorText.setVisibility(View.VISIBLE);
        viewHolder.errorText.setText(email.errorResId);
      } else if (!email.verified) {
        viewHolder.errorText.setVisibility(View.VISIBLE);
        viewHolder.errorText.setText(2131297037);
      } else {
        viewHolder.errorText.setVisibility(View.GONE);
      }

      // The row view itself is passed to the listener along with the email.
      emailItem.setOnClickListener(AccountViewClickListener.create(this, emailItem, email));
      otherEmailList.addView(emailItem);
    }
  }

  public void showOtherEmailMenu(View parent, ProductStatus email, View v) {
    PopupMenu menu = new PopupMenu(this, parent);
    menu.inflate(2131820549);
    // A verified address loses 2131755746 and 2131755745, and an unverified one loses 2131755748.
    // Removing an id that is already gone has no effect.
    if (email.hasError) {
      menu.getMenu().removeItem(2131755745);
    }
    // As traced: a verified address with an error loses 2131755745, 2131755746 and then 2131755745
    // again, which does nothing. An unverified address without an error loses only 2131755748.
    if (email.verified) {
      menu.getMenu().removeItem(2131755746);
      menu.getMenu().removeItem(2131755745);
    } else {
      menu.getMenu().removeItem(2131755748);
    }
    menu.setOnMenuItemClickListener(AccountMenuItemListener.create(this, email));
    menu.show();
  }

  public boolean onOtherEmailMenuItem(ProductStatus email, MenuItem item) {
    return handleEmailMenuItem(item.getItemId(), email);
  }

  @Override public void setPremiumEnabled(boolean enabled) {
    // GONE removes the button from the layout instead of leaving an empty gap.
    restorePurchasesButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @Override public void setPinEnabled(boolean enabled) {
    if (enabled) {
      // A new dialog is made only if none is on screen. It is cancelable, so the user can close it
      // with back; progressDialog then stays non-null but not showing, and the next true call
      // creates another.
      if (progressDialog == null || !progressDialog.isShowing()) {
        progressDialog = ProgressDialog.show(this, getString(2131296909),
            getString(2131296801), true, true);
      }
    } else {
      DialogHelper.dismissQuietly(progressDialog);
      // Cleared so the next true call builds a new dialog.
      progressDialog = null;
    }
  }

  @Override public void setTitle2(String title) {
    accountUsername.setText(title);
  }

  @Override public void setSyncEnabled(boolean enabled) {
    if (enabled) {
      // Only the message pair differs between the two branches.
      DialogHelper.showAlertDialog(this, 2131297005, 2131296826);
    } else {
      DialogHelper.showAlertDialog(this, 2131297023, 2131296825);
    }
  }

  @Override public void refresh() {
    // The prompt is dismissed and the field cleared, so a later hideLoading has no dialog to
    // re-enable.
    if (addEmailDialog != null) {
      addEmailDialog.dismiss();
      addEmailDialog = null;
    }
    Toast.makeText(this, 2131296757, Toast.LENGTH_SHORT).show();
  }

  @Override public void hideLoading() {
    if (addEmailDialog != null) {
      // Re-enables the input and the OK button that onAddEmailConfirm disabled, so the user can
      // correct the address and submit again.
      addEmailDialog.findViewById(2131755527).setEnabled(true);
      addEmailDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
    Toast.makeText(this, 2131296747, Toast.LENGTH_SHORT).show();
  }

  @Override public void showDeleteDialog() {
    Toast.makeText(this, 2131296757, Toast.LENGTH_SHORT).show();
  }

  @Override public void finish2() {
    Toast.makeText(this, 2131296506, Toast.LENGTH_SHORT).show();
  }

  @OnClick(2131755335)
  public void onRestorePurchasesClick() {
    presenter.purchasePremium();
  }

  @OnClick(2131755329)
  public void onAccountTypeClick() {
    presenter.addAccountStatus(this);
  }

  @OnClick(2131755340)
  public void onAddEmailClick() {
    // An earlier prompt is closed, so addEmailDialog always refers to the one on screen. If
    // showPromptDialog returns null, the field becomes null.
    if (addEmailDialog != null) {
      addEmailDialog.dismiss();
    }

    addEmailDialog = DialogHelper.showPromptDialog(this, 2131296746, 2131296745);
    if (addEmailDialog != null) {
      Button okButton = addEmailDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      okButton.setText(2131296338);
      // A listener set directly on an AlertDialog button replaces the default one that dismisses
      // the dialog. Because of that, an invalid address leaves the prompt open.
      okButton.setOnClickListener(AccountButtonClickListener.create(this, okButton));
    }
  }

  public void onAddEmailConfirm(Button okButton, View v) {
    // The input is read from addEmailDialog, so this expects that field to still hold the prompt
    // that owns okButton.
    TextView editText = (TextView) addEmailDialog.findViewById(2131755527);
    // The input is trimmed before checking, so surrounding spaces are ignored. A string without an
    // @ fails the EMAIL_ADDRESS match and only shows a toast.
    String email = editText.getText().toString().trim();
    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      // The input and button stay disabled until hideLoading re-enables them or refresh dismisses
      // the prompt.
      editText.setEnabled(false);
      okButton.setEnabled(false);
      presenter.redeemCode(email);
    } else {
      Toast.makeText(this, 2131296748, Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(2131755331)
  public void onUsernameClick() {
    // -1 is passed for the message instead of a resource id. The prompt is prefilled with the
    // current username, and a dialog without the input field is dismissed at once.
    AlertDialog usernameDialog = DialogHelper.showPromptDialog(this, 2131296545, -1);
    if (usernameDialog != null) {
      EditText editText = (EditText) usernameDialog.findViewById(2131755527);
      if (editText == null) {
        usernameDialog.dismiss();
        return;
      }

      String username = accountUsername.getText().toString();
      editText.setText(username);
      // Puts the cursor at the end; for a two-character name the selection is index 2.
      editText.setSelection(username.length());
      Button okButton = usernameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      okButton.setOnClickListener(AccountTextClickListener.create(this, editText, usernameDialog));
    }
  }

  public void onUsernameConfirm(EditText editText, AlertDialog usernameDialog, View v) {
    // The value is trimmed with no further check, so an empty name goes to updateName as "".
    String username = editText.getText().toString().trim();
    presenter.updateName(username);
    usernameDialog.dismiss();
  }

  private void showChangeEmailDialog(String email) {
    // The prompt is prefilled with the current address. The listener carries both the field and
    // the old address, so the confirm step knows which entry to change.
    AlertDialog emailDialog = DialogHelper.showPromptDialog(this, 2131296749, 2131296745);
    if (emailDialog != null) {
      Button okButton = emailDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      TextView emailEditText = (TextView) emailDialog.findViewById(2131755527);
      okButton.setText(2131296870);
      emailEditText.setText(email);
      okButton.setOnClickListener(AccountTextPairClickListener.create(this, emailEditText, email, emailDialog));
    }
  }

  public void onChangeEmailConfirm(TextView editText, String oldEmail, AlertDialog dialog, View v) {
    String email = editText.getText().toString().trim();
    // The dialog closes only on a valid address. An unchanged address still matches and is sent
    // with the old one.
    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      presenter.unlockAccount(oldEmail, email);
      dialog.dismiss();
    } else {
      Toast.makeText(this, 2131296748, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Holds one address row's views. ButterKnife.bind fills them in the constructor from the row
   * passed in.
   */
  public static class EmailViewHolder {
    @Bind(2131755242) TextView email;
    @Bind(2131755653) TextView errorText;

    public EmailViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
