/*
 * Static helpers that build, show and style AlertDialogs and DialogFragments for an Activity. Most
 * show methods follow one path: configure an AlertDialog.Builder (several through createBuilder,
 * which refuses a null or finishing activity), create and show the dialog, then call tintButtons.
 * That order matters because the buttons exist only after show(). A
 * WindowManager.BadTokenException while showing is logged and becomes a null return or a silent
 * no-op, so callers must check returned dialogs for null. The space dialogs also post an analytics
 * runnable to AppExecutors once they are shown.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import rx.functions.Func2;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.core.utilities.FileUtils;

public class DialogHelper {
    /**
     * Null-safe dismiss that swallows any Throwable, so a dialog whose window may already be gone
     * can be closed without crashing. InputClickListener uses it after the input is accepted.
     */
    public static void dismissQuietly(Dialog dialog) {
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                // swallow
            }
    }

    /**
     * Returns null when there is no live activity, so callers can stop before creating a window.
     * Pass -1 for titleRes or messageRes to leave that part unset, since only values above -1 are
     * applied. Both buttons get null listeners, and AlertDialog still dismisses on such a click.
     */
    private static AlertDialog.Builder createBuilder(Activity activity, int titleRes, int messageRes) {
        if (activity == null || activity.isFinishing())
            return null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleRes > -1)
            builder.setTitle(titleRes);
        if (messageRes > -1)
            builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) null);
        builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
        return builder;
    }

    /**
     * Returns the shown dialog, or null if createBuilder refused the activity or the window token
     * was bad.
     */
    public static AlertDialog showMessageDialog(Activity activity, int titleRes, int messageRes) {
        final AlertDialog.Builder builder = createBuilder(activity, titleRes, messageRes);
        if (builder == null)
            return null;
        try {
            AlertDialog alert = builder.create();
            alert.show();
            tintButtons(alert, activity);
            return alert;
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            return null;
        }
    }

    /**
     * OK/Cancel dialog holding one EditText. When enterHandler is given, the positive button's
     * view listener is replaced after show(), because getButton returns null before then. That
     * replacement bypasses AlertDialog's automatic dismiss, so the dialog stays open until the
     * handler returns true for the typed text.
     */
    @SuppressLint("InflateParams") public static AlertDialog showInputDialog(Activity activity, int titleRes, int messageRes, final Func2<View, String, Boolean> enterHandler) {
        final AlertDialog.Builder builder = createBuilder(activity, titleRes, messageRes);
        if (builder == null)
            return null;
        // Inflated only after the builder check, so activity is known to be non-null here.
        EditText input = (EditText) activity.getLayoutInflater().inflate(R.layout.view_edit_dlg, null);
        AlertDialog dialog;
        try {
            dialog = builder.create();
            // 15 dp of padding on every side, converted to pixels for this display.
            int pad = SystemUtils.dpToPx(activity, 15);
            dialog.setView(input, pad, pad, pad, pad);
            // Requests that the soft keyboard open as soon as the dialog appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            tintButtons(dialog, activity);
            if (enterHandler != null)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(InputClickListener.create(enterHandler, input, dialog));
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            dialog = null;
        }
        return dialog;
    }

    /**
     * Same input dialog with no handler, so OK and Cancel both simply dismiss it.
     */
    public static AlertDialog showPromptDialog(Activity activity, int titleRes, int messageRes) {
        return showInputDialog(activity, titleRes, messageRes, null);
    }

    /**
     * Single-choice list dialog: checkedItem is the row selected at first, and listener fires on
     * each row tap.
     */
    public static AlertDialog showListDialog(Activity activity, int titleRes,
                                              ListAdapter listAdapter, int checkedItem,
                                              DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = createBuilder(activity, titleRes, -1);
        if (builder == null)
            return null;
        // Replaces the OK label set by createBuilder with Done; Cancel is set again with no
        // listener.
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(listAdapter, checkedItem, listener);
        try {
            AlertDialog alert = builder.create();
            alert.show();
            tintButtons(alert, activity);
            return alert;
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            return null;
        }
    }

    /**
     * Relabels the buttons of a shown message dialog, the only point at which getButton returns
     * them. When showMessageDialog returns null, this returns null too.
     */
    public static AlertDialog showYesNoDialog(Activity activity, int titleRes, int messageRes) {
        AlertDialog dialog = showMessageDialog(activity, titleRes, messageRes);
        if (dialog == null)
            return null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.yes);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.no);
        return dialog;
    }

    /**
     * The string is resolved before showStringDialog checks isFinishing, so activity must be
     * non-null.
     */
    public static AlertDialog showMessageDialog(Activity activity, int messageRes) {
        return showStringDialog(activity, activity.getString(messageRes));
    }

    /**
     * The title is always the app name, and a null message leaves the body empty. activity must be
     * non-null, since only isFinishing is checked.
     */
    public static AlertDialog showStringDialog(Activity activity, String message) {
        if (activity.isFinishing())
            return null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name);
        if (message != null)
            builder.setMessage(message);
        AlertDialog alert;
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);

        try {
            alert = builder.create();
            alert.show();
            tintButtons(alert, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            alert = null;
        }
        return alert;
    }

    /**
     * Single-button alert with no finishing check; a window with a bad token takes the
     * BadTokenException path and yields null.
     */
    public static AlertDialog showAlertDialog(Activity activity, int titleRes, int messageRes) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alert;
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.okay, null);
        try {
            alert = builder.create();
            alert.show();
            tintButtons(alert, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            alert = null;
        }
        return alert;
    }

    /**
     * Prompt dialog whose field, found by R.id.edit_text, is switched to masked password input. If
     * the prompt could not be shown, the field is left alone and null is returned.
     */
    public static AlertDialog showPasswordDialog(Activity activity, int titleRes, int messageRes) {
        AlertDialog dialog = showPromptDialog(activity, titleRes, messageRes);
        if (dialog != null) {
            EditText editText = (EditText) dialog.findViewById(R.id.edit_text);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return dialog;
    }

    public static AlertDialog showTextResDialog(Activity activity, int stringResId) {
        return showTextDialog(activity, activity.getString(stringResId));
    }

    /**
     * View-based text dialog that back press and outside touch cannot close, and it has no
     * buttons. It therefore closes only when code dismisses the returned dialog.
     */
    public static AlertDialog showTextDialog(Activity activity, String text) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_text_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        AlertDialog dialog;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            tintButtons(dialog, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            dialog = null;
        }
        return dialog;
    }

    /**
     * Space warning that fills the layout's title and description, plus the byte count formatted
     * by FileUtils.formatSizeDecimal into manage_space_values. It is shown with an OK button that
     * dismisses it, and the event is then logged.
     */
    public static void showSpaceNeededDialog(Activity activity, int titleRes, int descRes, long bytes, String source) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_space_warning_dialog, null);
        ((TextView)view.findViewById(R.id.title)).setText(titleRes);
        ((TextView)view.findViewById(R.id.desc)).setText(descRes);
        ((TextView)view.findViewById(R.id.value)).setText(activity.getString(R.string.manage_space_values, FileUtils.formatSizeDecimal(bytes)));
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setPositiveButton(R.string.ok, DismissClickListener.getInstance());
            AlertDialog dialog = builder.show();
            tintButtons(dialog, activity);
            // Posted to a background executor because the runnable blocks on the manifest query.
            // It is reached only after show succeeded, so failed shows are not logged.
            AppExecutors.execute(SpaceNeededLogRunnable.create(bytes, source));
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
        }
    }

    /**
     * Confirm variant of the space warning: Proceed runs the caller's listener, Cancel only
     * dismisses, and the warning-log runnable is posted after showing.
     */
    public static void showSpaceNeededConfirmDialog(Activity activity, int titleRes, int descRes, long bytes, String source, DialogInterface.OnClickListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_space_warning_dialog, null);
        ((TextView)view.findViewById(R.id.title)).setText(titleRes);
        ((TextView)view.findViewById(R.id.desc)).setText(descRes);
        ((TextView)view.findViewById(R.id.value)).setText(activity.getString(R.string.manage_space_values, FileUtils.formatSizeDecimal(bytes)));
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setPositiveButton(R.string.proceed, listener);
            builder.setNegativeButton(R.string.cancel, SpaceDialogDismissListener.getInstance());
            AlertDialog dialog = builder.show();
            tintButtons(dialog, activity);
            AppExecutors.execute(SpaceWarningLogRunnable.create(bytes, source));
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
        }
    }

    /**
     * Shown only while ActivityUtils reports that the warning should show. It displays the warning
     * icon as a badge tinted with the red color resource. Closing it by any route runs
     * ActivityDismissListener, which clears that setting for this activity.
     */
    public static void showImageDialog(final Activity activity) {
        if (!ActivityUtils.shouldShowWarningDialog(activity))
            return;
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_error_dialog, null);
        ((ImageView)view.findViewById(R.id.image)).setImageDrawable(new BadgeDrawable(activity, R.drawable.vault_stat_warning, DisplayUtils.getColor(activity, R.color.red)));
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setPositiveButton(R.string.okay, InstallDialogDismissListener.getInstance());
            builder.setOnDismissListener(ActivityDismissListener.create(activity));
            AlertDialog dialog = builder.show();
            tintButtons(dialog, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
        }
    }

    /**
     * Fixed screenshot warning with a Done button. The optional listener is attached only when
     * non-null and runs however the dialog closes.
     */
    public static void showDismissableDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_notsafe_dialog, null);
        ((TextView)view.findViewById(R.id.notsafe_title)).setText(R.string.dont_save_screenshots);
        ((TextView)view.findViewById(R.id.notsafe_desc)).setText(R.string.you_cant_save_screenshot);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setPositiveButton(R.string.done, OkDismissClickListener.getInstance());
            if (listener != null)
                builder.setOnDismissListener(listener);
            AlertDialog dialog = builder.show();
            tintButtons(dialog, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
        }
    }

    /**
     * Shows the high-space-usage layout with a Got it button whose null listener just dismisses.
     */
    public static void showInfoDialog(Activity activity) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_high_space_usage_dialog, null);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view, 0, 0, 0, 0);
            builder.setPositiveButton(R.string.got_it, null);
            AlertDialog dialog = builder.show();
            tintButtons(dialog, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
        }
    }

    /**
     * Delete confirmation with only a positive button, whose listener runs on OK. Back press and
     * outside touch can still cancel it, since cancelable stays at its default.
     */
    public static AlertDialog showConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(R.string.you_are_deleting_these_items);
        builder.setPositiveButton(R.string.ok, listener);
        try {
            dialog = builder.create();
            dialog.show();
            tintButtons(dialog, activity);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            dialog = null;
        }
        return dialog;
    }

    /**
     * Builds the message from a format string filled with a fixed help page. Html.fromHtml renders
     * its markup and LinkMovementMethod makes the links tappable inside the TextView.
     */
    public static AlertDialog showLinkDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog dialog;
        String errorMessage = activity.getString(R.string.error_could_not_link, "https://support.example/hc/articles/212930483");
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.view_link_failed_dialog, null);
        final TextView messageView = (TextView) view.findViewById(R.id.error_message);
        messageView.setText(Html.fromHtml(errorMessage));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            builder.setPositiveButton(R.string.close, listener);
            dialog = builder.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.e(e, "error showing dialog");
            dialog = null;
        }
        return dialog;
    }

    /**
     * Shows a DialogFragment under tag, first removing any fragment already held under that tag in
     * the same transaction, so only one copy exists. The transaction goes on the back stack, so
     * Back pops it and restores the prior state.
     */
    public static void showFragment(Activity activity, DialogFragment fragment, String tag) {
        final FragmentTransaction fragTransaction = activity.getFragmentManager().beginTransaction();
        final Fragment oldFragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (oldFragment != null)
            fragTransaction.remove(oldFragment);
        fragTransaction.addToBackStack(null);
        try {
            // show() commits the transaction. An IllegalStateException, such as one raised after
            // the activity saved its state, is reported to Crashlytics instead of crashing.
            fragment.show(fragTransaction, tag);
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }
        // Runs the commit at once so the fragment is attached when this method returns; this step
        // runs even if show threw.
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * Colors each existing button with the theme's colorAccent, resolved through DisplayUtils.
     * Call it after show(), because getButton returns null before then and for buttons never set,
     * and those entries are skipped. A null dialog is ignored, matching the null returns of the
     * show methods.
     */
    public static void tintButtons(AlertDialog dialog, Context context) {
        if (dialog != null) {
            Button[] buttons = new Button[] {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            };
            int color = DisplayUtils.resolveAttrData(context, R.attr.colorAccent);
            for (Button button : buttons) {
                if (button != null) {
                    button.setTextColor(color);
                }
            }
        }
    }
}
