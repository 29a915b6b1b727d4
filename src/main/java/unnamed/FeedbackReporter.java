/*
 * Collects a support request from the contact form, checks the email and description, and sends it
 * as a ticket. The ticket body is the user's text followed by diagnostic sections about the
 * account, purchases, storage, free space, installed cleaning apps, manifests and environment.
 * sendReport shows the sending state, validates, builds the ticket and sends it on the io
 * scheduler. Success and failure are handled on the main thread through SendSuccessAction and
 * SendFailureAction, and view changes go through ContactSupportView. The constructor fills the
 * form's email from the account.
 */
package unnamed;

import rx.android.schedulers.AndroidSchedulers;

import static unnamed.Checks.checkNotNull;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.galtetor.app.App;
import com.galtetor.core.endpoints.payments.PaymentManager;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;
import rx.Single;
import rx.schedulers.Schedulers;

public class FeedbackReporter {
    /**
     * Maps package names to display names. describeCleaners checks each package and lists the
     * names of those installed. Two keys share one display name, so that name can appear twice.
     */
    private static Map<String, String> KNOWN_CLEANER_APPS = new HashMap<String, String>();
    private final ContactSupportView preferences;
    private final AccountManager2 account;
    private final PaymentManager paymentManager;
    /**
     * Described in every report; buildReport blocks on it while the ticket is built.
     */
    private final Single<MediaManifest> primaryManifest;
    /**
     * May be null. It is loaded only when the app flavor has static manifests, and is then
     * described in its own section.
     */
    private final Single<MediaManifest> secondaryManifest;
    private final SpaceSaver analytics;
    private final Context context;
    private final ZendeskClient supportApi;

    static {
        KNOWN_CLEANER_APPS.put("com.cleanmaster.mguard", "Clean Master");
        KNOWN_CLEANER_APPS.put("com.cleanmaster.mguard_x86", "Clean Master");
        KNOWN_CLEANER_APPS.put("com.cmcm.lite", "Clean Master Lite");
        KNOWN_CLEANER_APPS.put("com.gto.zero.zboost", "Go Speed Cleaner");
        KNOWN_CLEANER_APPS.put("com.dianxinos.optimizer.duplay", "DU Speed Cleaner");
        KNOWN_CLEANER_APPS.put("com.avast.android.cleaner", "Avast Cleanup");
        KNOWN_CLEANER_APPS.put("com.piriform.ccleaner", "CCleaner");
        KNOWN_CLEANER_APPS.put("eu.thedarken.sdm", "SD Maid");
    }

    public FeedbackReporter(ContactSupportView preferences, PaymentManager paymentManager) {
        // Takes every collaborator from app-wide singletons; the second manifest is loaded only
        // when the flavor has static manifests.
        this(App.getInstance(),
                App.getAccountManager(),
                paymentManager,
                preferences,
                App.getManifestRepository().loadManifest(ManifestType.defaultType()),
                AppFlavorHolder.getFlavor().hasStaticManifests() ? App.getManifestRepository().loadManifest(ManifestType.FAKE) : null,
                App.getSpaceSaver(),
                App.getHttpConfig(),
                SessionManager.getInstance().getSigner(),
                SessionManager.getInstance().getAccountStore().getOrCreateLocalAccount().getAuthToken());
    }

    public FeedbackReporter(Context context,
                            AccountManager2 account,
                            PaymentManager paymentManager,
                            ContactSupportView preferences,
                            Single<MediaManifest> primaryManifest,
                            Single<MediaManifest> secondaryManifest,
                            SpaceSaver analytics,
                            HttpConfig config,
                            RequestSigner signer,
                            String zendeskSubdomain) {
        this.preferences = checkNotNull(preferences);
        this.account = checkNotNull(account);
        // paymentManager is not null-checked, and describePurchases treats null as logged out.
        this.paymentManager = paymentManager;
        this.context = checkNotNull(context);
        this.primaryManifest = checkNotNull(primaryManifest);
        this.secondaryManifest = secondaryManifest;
        this.analytics = checkNotNull(analytics);
        this.supportApi = new ZendeskClient(config, signer, zendeskSubdomain);

        // Fills in the account email. The flag passed is true only when the email is non-empty and
        // the account is verified.
        String email = account.getPrimaryEmail().getAddress();
        preferences.setValue(email, !TextUtils.isEmpty(email) && account.hasVerifiedAccount());
    }

    /**
     * Acts only when the device is in the support-version-filter experiment and its values exist.
     * A missing min-version reads as -1, which 784 always exceeds, so no error shows. A
     * min-version of 800 shows the error; 784 or lower does not.
     */
    public void checkMinVersion(Context context) {
        SwitchboardConfig sb = App.getSwitchboardConfig();
        if (!sb.isInExperiment(context, "support-version-filter", false)) {
            return;
        }

        JSONObject data = sb.getExperimentValues(context, "support-version-filter");
        if (data == null) {
            return;
        }

        int minVersion = data.optInt("min-version", -1);
        // This build's version code is below the minimum that support accepts
        if (784 < minVersion) {
            preferences.showError();
        }
    }

    /**
     * The sending state is posted before validation, so each error path below also posts a task
     * that hides it. buildReport runs on the calling thread when the call is made, including its
     * blocking manifest loads, before subscribeOn takes effect.
     */
    public void sendReport(String email, String body) {
        AppExecutors.runOnMain(StartSendingTask.create(this));

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppExecutors.runOnMain(ShowEmailErrorTask.create(this));
            return;
        }

        // TextUtils.isEmpty covers null, so the length check never sees a null body; for example,
        // 9 characters fails and 10 passes.
        if (TextUtils.isEmpty(body) || body.length() < 10) {
            AppExecutors.runOnMain(ShowDescriptionErrorTask.create(this));
            return;
        }

        supportApi.createTicket(buildReport(email, body))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(SendSuccessAction.create(this), SendFailureAction.create(this));
    }

    void showSending() {
        preferences.setVisible(true);
    }

    void showInvalidEmail() {
        preferences.setBusy(true);
        preferences.setVisible(false);
    }

    void showDescriptionError() {
        preferences.setEnabled2(true);
        preferences.setVisible(false);
    }

    /**
     * Only HTTP 201 counts as sent: it records the sent request, shows the sent toast and clears
     * the form error. Any other code shows the error toast. Both paths track the status code and
     * hide the sending state.
     */
    void onSendSuccess(Response response) {
        App.getAnalytics().track(AnalyticsEvents.sendSupportRequest, "code", response.code());

        if (response.code() == HttpURLConnection.HTTP_CREATED) {
            ActivityUtils.markSupportRequestSent(context);
            Toast.makeText(context, context.getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
            preferences.clearError();
        } else {
            Toast.makeText(context, context.getString(R.string.feedback_error), Toast.LENGTH_LONG).show();
        }
        preferences.setVisible(false);
    }

    /**
     * The exception message is tracked and may be null.
     */
    void onSendFailure(Throwable error) {
        App.getAnalytics().track(AnalyticsEvents.sendSupportRequestFailed, "exception", error.getMessage());
        Toast.makeText(context, context.getString(R.string.feedback_error), Toast.LENGTH_LONG).show();
        preferences.setVisible(false);
    }

    /**
     * The body starts with the user's text, followed by sections that appendSection separates. The
     * subject is the first 50 characters; for example, a 120-character body gives a 50-character
     * subject, and a 30-character body is used whole. Each manifest Single blocks the calling
     * thread until it loads.
     */
    private ZendeskClient.TicketRequest buildReport(String email, String body) {
        StringBuilder sb = new StringBuilder(body);

        appendSection(sb, describeAccount());
        appendSection(sb, describePurchases());

        appendSection(sb, describeStorage());
        appendSection(sb, describeFreeSpace());
        appendSection(sb, describeCleaners());

        // The title and the manifest description are appended separately, so each gets its own
        // separator.
        appendSection(sb, "Primary Manifest");
        appendSection(sb, DebugInfo.describeManifest(primaryManifest.toBlocking().value(), analytics));
        if (secondaryManifest != null) {
            appendSection(sb, "Secondary Manifest");
            appendSection(sb, DebugInfo.describeManifest(secondaryManifest.toBlocking().value(), analytics));
        }

        appendSection(sb, DebugInfo.describeEnvironment());

        String subject = body.length() > 50 ? body.substring(0, 50) : body;

        ZendeskClient.TicketRequest.TicketBuilder builder = new ZendeskClient.TicketRequest.TicketBuilder(email)
                .setSubject(subject)
                .setBody(sb.toString());

        builder.addNamedTag("model", Build.MODEL);
        builder.addNamedTag("device", Build.DEVICE);
        builder.addNamedTag("firmware", Build.VERSION.RELEASE);
        builder.addNamedTag("app_version", "8.0.1");
        builder.addNamedTag("app_name", context.getPackageName());
        builder.addNamedTag("uuid", DeviceInfo.getDeviceId(context));
        builder.addNamedTag("os", "android");
        // getISO3Language throws MissingResourceException when no three-letter code exists. The
        // tag is then left off and the ticket still builds.
        try {
            builder.addNamedTag("device-language", Locale.getDefault().getISO3Language());
        } catch (Exception e) {
            Logger.e(e, "Cloud not find 3 letter ISO lang");
        }

        return builder.build();
    }

    /**
     * Returns the same builder after adding a separator, the value and a blank line, so sections
     * stay split in the ticket.
     */
    private StringBuilder appendSection(StringBuilder builder, String value) {
        return builder.append("\n\n================\n\n").append(value).append("\n\n");
    }

    /**
     * Lists installed cleaners in map key order, which HashMap leaves unspecified. Each name is
     * followed by a comma and a space, the last one included. With none installed, only the
     * heading remains.
     */
    private String describeCleaners() {
        StringBuilder builder = new StringBuilder("Cleaning apps installed: ");

        for (String pkg : KNOWN_CLEANER_APPS.keySet()) {
            if (AppInstallChecker.INSTANCE.isPackageInstalled(context, pkg)) {
                builder.append(KNOWN_CLEANER_APPS.get(pkg)).append(", ");
            }
        }

        return builder.toString();
    }

    /**
     * A null paymentManager gives a fixed logged-out line. Otherwise there is one line per
     * purchase, with sku, receipt hash and verification state joined by arrows.
     */
    private String describePurchases() {
        String info;
        if (paymentManager == null) {
            info = "User not logged in, no payment information";
        } else {
            Map<String, PurchaseState> states = paymentManager.getVerificationStates();
            StringBuilder sb = new StringBuilder();
            sb.append("Visible Purchases").append("\n").append("----------").append("\n");
            for (Map.Entry<String, PurchaseState> entry : states.entrySet()) {
                PurchaseState state = entry.getValue();
                sb.append(state.getSku())
                  .append(" -> ")
                  .append(state.getReceiptHash())
                  .append(" -> ")
                  .append(state.getVerificationState().name())
                  .append("\n");
            }
            info = sb.toString();
        }

        return info;
    }

    /**
     * Login status follows hasVerifiedAccount. The architecture line uses the first supported ABI
     * on Lollipop and later, and CPU_ABI before that, because SUPPORTED_ABIS does not exist on
     * older releases.
     */
    private String describeAccount() {
        StringBuilder value = new StringBuilder();
        value.append("Account information ").append("\n").append("Login status: ");
        if (account.hasVerifiedAccount()) {
            value.append("Logged in").append("\n");
        } else {
            value.append("Not logged in (Anonymous)").append("\n");
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            value.append("Architecture: ").append(Build.SUPPORTED_ABIS[0]).append("\n");
        } else {
            value.append("Architecture: ").append(Build.CPU_ABI).append("\n");
        }

        value.append("Tracking ID: ").append(account.getAccountTrackingId()).append("\n");
        value.append("App ID: ").append(account.getAuthToken()).append("\n");
        value.append("Private Cloud quota: ").append(account.getDeviceLimit()).append("\n");

        value.append("Install Date: ");
        // A NullPointerException from the install-date lookup becomes a placeholder, so the report
        // still builds.
        try {
            value.append(ActivityUtils.getInstallDate(context));
        } catch (NullPointerException ex) {
            value.append("No install date on record...");
        }
        value.append("\n\n");

        return value.toString();
    }

    /**
     * Scans the top level of external storage for entries whose names contain the app's folder
     * marker. listFiles returns null when the directory cannot be read, and then no entries are
     * listed. Each entry repeats the primary manifest size, since it is the same file each time.
     */
    private String describeStorage() {
        File external = Environment.getExternalStorageDirectory();
        File privateManifest = ManifestType.defaultType().manifestFile();
        FilenameFilter galtetorFolderFilter = FolderNameFilter.get();

        StringBuilder value = new StringBuilder();
        value.append("Existing GalteTor dirs:").append("\n\n");
        File[] children = external.listFiles(galtetorFolderFilter);
        if (children != null) {
            for (File child : children) {
                value.append("Path: ").append(child.getAbsolutePath()).append('\n')
                     .append("Primary Manifest size: ").append(FileUtils.formatSizeBinary(privateManifest.length()))
                     .append("\nFolder size: ").append(FileUtils.formatSizeBinary(FileUtils.directorySize(child)))
                     .append("\nDirectory Structure: \n").append(DebugInfo.describeTree(child, 0, FileFilters.notShortDirectoryFilter))
                     .append("\n\n");
            }
        }
        value.append('\n');

        return value.toString();
    }

    /**
     * Null storage info gives a fixed line; otherwise available bytes are formatted in binary
     * units.
     */
    private String describeFreeSpace() {
        StorageInfo storage = StorageInfo.getExternal();
        if (storage == null) {
            return "No External storage\n\n";
        }

        return "Free space on device: " + FileUtils.formatSizeBinary(storage.availableBytes) + "\n\n";
    }

}
