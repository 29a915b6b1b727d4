package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Album lock settings: for a forgotten album password, an access code is sent to the account's
 * email, and once that code is confirmed by the account server every album lock in the vault is
 * removed. Without a verified account both steps stay disabled.
 */
public class AccountLoginPresenter {
    /**
     * Access codes have four characters.
     */
    private static final int CODE_LENGTH = 4;

    private final SettingsToggleView view;
    private final AccountManager2 accountManager;
    private final AccessCodeResetBackend backend;
    private final String email;

    public AccountLoginPresenter(SettingsToggleView view) {
        this(view, App.getAccountManager());
    }

    public AccountLoginPresenter(SettingsToggleView view, AccountManager2 accountManager) {
        this.view = Preconditions.checkNotNull(view);
        this.accountManager = Preconditions.checkNotNull(accountManager);

        if (accountManager.hasVerifiedAccount()) {
            backend = new AccountResetBackend(accountManager);
            email = accountManager.getPrimaryEmail().getAddress();
        } else {
            backend = new NoAccountResetBackend();
            email = "";
        }

        view.setTitle2(email);
        view.setVibration(backend.isAccountBacked());
        view.setSound(backend.isAccountBacked());
        view.setChecked2(false);
    }

    /**
     * Asks the account server to send an access code to the account's email.
     */
    public void submit() {
        if (!backend.isAccountBacked()) {
            return;
        }
        view.setVibration(false);
        view.refresh();
        App.getAnalytics().track(AnalyticsEvents.pinReminderRequest);
        backend.requestResetCode(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setVibration(true);
                        view.updateToggle(true, R.string.album_lock_access_code_sent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(throwable, "error requesting access code");
                        view.setVibration(true);
                        view.updateToggle(false, -1);
                    }
                });
    }

    /**
     * Confirms the access code; only an accepted code removes the album locks.
     */
    public void login(String code) {
        if (!backend.isAccountBacked() || code.length() != CODE_LENGTH) {
            return;
        }
        view.setChecked2(false);
        view.setSound(false);
        view.finish3();
        backend.confirmResetCode(code)
                .andThen(Completable.fromAction(new Action0() {
                    @Override
                    public void call() {
                        removeAlbumLocks();
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setSound(true);
                        view.updateSwitch(true, R.string.album_lock_albums_unlocked);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(throwable, "error unlocking albums");
                        view.setSound(true);
                        view.setChecked2(true);
                        view.updateSwitch(false, -1);
                    }
                });
    }

    public void onPinChanged(CharSequence text) {
        view.setChecked2(backend.isAccountBacked() && text.toString().trim().length() == CODE_LENGTH);
    }

    /**
     * Clears the password of every locked album in the current vault. Runs on the calling thread.
     */
    void removeAlbumLocks() {
        MediaManifest manifest = App.getManifestRepository().getMediaManifests().toBlocking().value();
        for (FolderRecord folder : manifest.records().ofType(FolderRecord.class).toList().toBlocking().single()) {
            if (!StringUtils.isEmpty(folder.password())) {
                folder.setPassword("");
            }
        }
    }
}
