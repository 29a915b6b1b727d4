package com.galtetor.app.signin;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.AppStart;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.R;
import com.galtetor.app.main.view.MainActivity;
import com.galtetor.app.settings.view.AccountSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import server.AccountServer;
import unnamed.AccountManifestManager;
import unnamed.EmailAddress;
import unnamed.LockSettings;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.choose;
import static com.galtetor.app.AppStart.find;
import static com.galtetor.app.AppStart.follow;
import static com.galtetor.app.AppStart.launch;
import static com.galtetor.app.AppStart.launchAndUnlock;
import static com.galtetor.app.AppStart.texts;
import static com.galtetor.app.AppStart.openLink;
import static com.galtetor.app.AppStart.signUp;
import static com.galtetor.app.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Onboarding and sign-in from the welcome screen, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class SignupTest {
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start();
        System.setProperty("vault.accounts.url", server.url());
        System.setProperty("vault.files.url", server.url());
    }

    @After
    public void stopServer() {
        server.close();
        System.clearProperty("vault.accounts.url");
        System.clearProperty("vault.files.url");
    }

    @Test
    public void signupWithEmailAndPinReachesMainScreen() throws Exception {
        signUp("ann@example.com");
        assertEquals("2580", App.getLockPreferences().getPassword());
        assertTrue(App.getAccountManager().hasVerifiedAccount());
        assertEquals(server.account("ann@example.com").trackingId, App.getAccountManager().getLocalAccount().getTrackingId());
    }

    @Test
    public void signedUpUserRestartsToLockScreenWithAlbumsKept() throws Exception {
        signUp("ann@example.com").finish();
        restartAndUnlock("2580");
        assertTrue(server.requests().contains("GET /key/"));
        // With only the key file left, the account server deciphers the account key.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.brivelor.safe.secmanager", 0).edit().clear().commit();
        restartAndUnlock("2580");
        assertTrue(server.requests().contains("POST /key/"));
    }

    @Test
    public void signupStepLineShowsStepAndTotal() throws Exception {
        Activity signup = open(R.id.signup);
        TextView step = signup.findViewById(R.id.step);
        assertEquals("1 of 2", step.getText().toString());
        enterPin(signup, "2580");
        assertEquals("2 of 2", step.getText().toString());
    }

    @Test
    public void signupRefusesEmptyOrMalformedEmail() throws Exception {
        Activity signup = open(R.id.signup);
        enterPin(signup, "2580");
        TextView email = signup.findViewById(R.id.email);
        View submit = signup.findViewById(R.id.submit);
        email.setText("");
        assertFalse(submit.isEnabled());
        email.setText("ann@example");
        assertFalse(submit.isEnabled());
        email.setText("ann@example.c");
        submit.performClick();
        await(() -> ((TextInputLayout) signup.findViewById(R.id.email_text_layout)).getError() != null);
        assertEquals(signup.getString(R.string.create_account_email_invalid),
            ((TextInputLayout) signup.findViewById(R.id.email_text_layout)).getError().toString());
        assertEquals(null, server.account("ann@example.c"));
    }

    @Test
    public void loginWithEmailedCodeThroughLinkReachesMainScreen() throws Exception {
        requestCode("ann@example.com");
        assertEquals(CodeHandlingActivity.class, openLink("https://invite.example/" + server.accessCodeFor("ann@example.com")).getClass());
        Activity withCode = follow();
        assertEquals(LoginActivity.class, withCode.getClass());
        withCode.findViewById(R.id.submit).performClick();
        await(() -> withCode.findViewById(R.id.pin_pad_button_1) != null);
        enterPin(withCode, "1111");
        enterPin(withCode, "2222");
        assertTrue(find(withCode.findViewById(android.R.id.content), withCode.getString(R.string.pin_mismatch, withCode.getString(LockSettings.LockMode.PIN.string))) != null);
        enterPin(withCode, "1111");
        enterPin(withCode, "1111");
        assertEquals(MainActivity.class, follow().getClass());
        assertEquals("1111", App.getLockPreferences().getPassword());
        restartAndUnlock("1111");
    }

    @Test
    public void resendOnCodeScreenSendsNewCode() throws Exception {
        Activity login = requestCode("ann@example.com");
        String first = server.accessCodeFor("ann@example.com");
        login.findViewById(R.id.resend_code).performClick();
        await(() -> !first.equals(server.accessCodeFor("ann@example.com")));
        ((TextView) login.findViewById(R.id.access_code)).setText(first);
        login.findViewById(R.id.submit).performClick();
        TextInputLayout field = login.findViewById(R.id.access_code_text_layout);
        await(() -> field.getError() != null);
        assertEquals(login.getString(R.string.error_access_code_not_found), field.getError().toString());
    }

    @Test
    public void inviteDomainLinkOpensCodeScreenWithItsCode() throws Exception {
        requestCode("ann@example.com");
        String code = server.accessCodeFor("ann@example.com");
        assertEquals(CodeHandlingActivity.class, openLink("https://invite.example/s/ABCDEF?code=" + code).getClass());
        Activity withCode = follow();
        assertEquals(LoginActivity.class, withCode.getClass());
        assertEquals(code, ((TextView) withCode.findViewById(R.id.access_code)).getText().toString());
    }

    @Test
    public void joinByInvitationCodeReachesMainScreenInSharedVault() throws Exception {
        String code = server.createInvitation(server.addAccount("owner@example.com").email);
        Activity invited = open(R.id.invited);
        ((TextView) invited.findViewById(R.id.invitation_code)).setText(code);
        ((TextView) invited.findViewById(R.id.name)).setText("Bob");
        invited.findViewById(R.id.submit).performClick();
        await(() -> invited.findViewById(R.id.pin_pad_button_1) != null);
        enterPin(invited, "4321");
        ((TextView) invited.findViewById(R.id.email)).setText("bob@example.com");
        invited.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.class, follow().getClass());
        assertEquals(server.account("owner@example.com").vault, server.account("bob@example.com").vault);
        assertEquals(code, server.account("bob@example.com").invite);
    }

    @Test
    public void notVerifiedEmailMenuSendsVerificationAgain() throws Exception {
        signUp("ann@example.com");
        Activity account = AppStart.open(AccountSettingsActivity.class, AccountSettingsActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertEquals(account.getString(R.string.string_7f09030d), ((TextView) account.findViewById(R.id.primary_email_address_error_text)).getText().toString());
        tap(account.findViewById(R.id.primary_email_address_container));
        String resend = account.getString(R.string.email_resend_verification);
        // The primary address offers only this item while it is not verified.
        assertEquals(Collections.singletonList(resend), choose(resend));
        await(() -> account.getString(R.string.string_7f0901f5).equals(ShadowToast.getTextOfLatestToast()));
        EmailAddress email = AccountManifestManager.getInstance().getAccountStore().findEmail("ann@example.com").get();
        assertEquals(0, ((Number) email.getServerData().get(12L)).intValue());
    }

    /** Logs in from the welcome screen with this email, up to the code screen, once the stand-in has emailed a code. */
    private Activity requestCode(String email) throws Exception {
        server.addAccount(email);
        Activity login = open(R.id.login);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.submit).performClick();
        await(() -> server.accessCodeFor(email) != null && login.findViewById(R.id.access_code) != null);
        return login;
    }

    /** Presses a welcome screen button and opens the screen it starts. */
    private static Activity open(int button) throws Exception {
        Activity welcome = launch("welcome");
        welcome.findViewById(button).performClick();
        return follow();
    }

    /** Adds an album, then a new process on the same files: the launcher start's lock screen and PIN open the albums. */
    private void restartAndUnlock(String pin) throws Exception {
        App.getManifestRepository().getMediaManifests().toBlocking().value().createFolderRecordIfUniqueName("Trips");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RuntimeEnvironment.getApplication().onCreate();
        Activity main = launchAndUnlock(pin);
        assertTrue(texts(main.findViewById(R.id.recycler_view)).contains("Trips"));
    }

    private static void enterPin(Activity screen, String pin) {
        AppStart.enterPin(screen.findViewById(android.R.id.content), pin);
    }
}
