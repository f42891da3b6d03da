/*
 * Robolectric tests of LoginActivity and ForgotActivity against the server. A new LoginActivity is
 * built before each test, with the Facebook access token cleared. type fills the mail and password
 * fields. toastAfterReply waits for the asynchronous reply's toast. The tests check that
 * registering or logging in starts MainActivity and stores the user and profile, that server
 * errors appear as toasts, that empty fields send nothing, that Facebook login works only with a
 * device token, and both paths of the forgotten-password form.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in by mail, log in with Facebook, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by openLogin before every test, so no state carries over between tests.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        App.root();
        // Without a device token the Facebook button has no account to use unless a test sets one.
        AccessToken.setCurrentAccessToken(null);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String mail, String password) {
        ((EditText) login.findViewById(R.id.tvEmail)).setText(mail);
        ((EditText) login.findViewById(R.id.tvPassword)).setText(password);
    }

    private String toastAfterReply() throws Exception {
        // Replies arrive asynchronously, so this waits for any toast; Robolectric resets toasts
        // between tests.
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerOpensHomeWithTheProfile() throws Exception {
        String mail = App.newMail();
        type(mail, "pass");
        login.findViewById(R.id.btn_register).performClick();

        Intent main = App.nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only registration asks the home screen to open the profile.
        assertTrue(main.getBooleanExtra("ShowProfile", false));
        User user = User.load(ctx);
        assertEquals(mail, user.getEmail());
        // The new session token is expected to be 36 characters long.
        assertEquals(36, user.getToken().length());
        // A freshly registered profile has sexe 0.
        assertEquals(0, Profile.load(ctx).getSexe());
    }

    @Test
    public void registerTwiceShowsTheServerError() throws Exception {
        User user = App.signIn(ctx, 0);
        type(user.getEmail(), "other");
        login.findViewById(R.id.btn_register).performClick();
        // Registering an address already in use returns error_101.
        assertEquals(ctx.getString(R.string.error_101), toastAfterReply());
    }

    @Test
    public void loginByMailOpensHome() throws Exception {
        User user = App.signIn(ctx, 1);
        // Clearing the preferences makes the login restore the user and profile from the server,
        // which the sexe 1 check then shows.
        ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit().clear().commit();
        type(user.getEmail(), "secret");
        login.findViewById(R.id.btn_login).performClick();

        Intent main = App.nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, Profile.load(ctx).getSexe());
        String stored = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).getString("PREF_USER", "");
        // The stored user record must not contain the typed password.
        assertFalse("the typed password is not kept", stored.contains("secret"));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        User user = App.signIn(ctx, 1);
        type(user.getEmail(), "wrong");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(ctx.getString(R.string.error_103), toastAfterReply());
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        type(App.newMail(), "");
        login.findViewById(R.id.btn_login).performClick();
        // The empty password is caught locally: the toast shows at once, with no wait, and no user
        // is stored.
        assertEquals(ctx.getString(R.string.txt_fill_login), ShadowToast.getTextOfLatestToast());
        assertNull(User.load(ctx).getEmail());
    }

    @Test
    public void facebookLoginWithTheDeviceAccount() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "777"));
        login.findViewById(R.id.btn_facebook).performClick();

        assertEquals(MainActivity.class.getName(), App.nextStarted(login).getComponent().getClassName());
        // The uid comes from the token's user id "777".
        assertEquals(777, User.load(ctx).getUid());
    }

    @Test
    public void facebookLoginWithoutAccountIsCancelled() throws Exception {
        login.findViewById(R.id.btn_facebook).performClick();
        // Waits and then idles so that any delayed callback has run before the test asserts that
        // nothing started.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // No user id is stored when no token exists.
        assertEquals(0, User.load(ctx).getUid());
    }

    @Test
    public void forgotPasswordOfAKnownMail() throws Exception {
        User user = App.signIn(ctx, 1);
        login.findViewById(R.id.btn_forgot).performClick();
        ForgotActivity forgot = App.open(shadowOf(login).getNextStartedActivity());
        EditText mail = forgot.findViewById(R.id.tvEmail);
        mail.setText(user.getEmail());
        forgot.findViewById(R.id.btn_forgot).performClick();

        assertEquals(ctx.getString(R.string.txt_new_password), toastAfterReply());
        // The mail field is cleared after a successful request.
        assertEquals("", mail.getText().toString());
    }

    @Test
    public void forgotPasswordOfAnUnknownMail() throws Exception {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.tvEmail)).setText(App.newMail());
        forgot.findViewById(R.id.btn_forgot).performClick();
        // An unknown address returns error_102.
        assertEquals(ctx.getString(R.string.error_102), toastAfterReply());
    }
}
