package com.galtetor.app.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.AppStart;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.R;
import com.galtetor.app.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AccountServer;
import unnamed.LockSettings;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.find;
import static com.galtetor.app.AppStart.follow;
import static com.galtetor.app.AppStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 4: onboarding and sign-in from the welcome screen, against the stand-in account server. */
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
        Activity signup = open(R.id.signup);
        enterPin(signup, "2580");
        ((TextView) signup.findViewById(R.id.email)).setText("ann@example.com");
        signup.findViewById(R.id.submit).performClick();
        assertEquals(MainActivity.class, follow().getClass());
        assertEquals("2580", App.getLockPreferences().getPassword());
        assertTrue(App.getAccountManager().hasVerifiedAccount());
        assertEquals(server.account("ann@example.com").trackingId, App.getAccountManager().getLocalAccount().getTrackingId());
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
        server.addAccount("ann@example.com");
        Activity login = open(R.id.login);
        ((TextView) login.findViewById(R.id.email)).setText("ann@example.com");
        login.findViewById(R.id.submit).performClick();
        await(() -> server.accessCodeFor("ann@example.com") != null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vault.example/" + server.accessCodeFor("ann@example.com")));
        Robolectric.buildActivity(CodeHandlingActivity.class, link).setup();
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

    /** Presses a welcome screen button and opens the screen it starts. */
    private static Activity open(int button) throws Exception {
        Activity welcome = launch("welcome");
        welcome.findViewById(button).performClick();
        return follow();
    }

    private static void enterPin(Activity screen, String pin) {
        AppStart.enterPin(screen.findViewById(android.R.id.content), pin);
    }
}
