/*
 * Robolectric tests that sign in a fresh stub user with sexe 1, open MainActivity and click drawer
 * rows by position. In these tests, row 1 is French and row 2 is the language in use; rows 4 and 5
 * log out and delete the account; rows 7 to 10 and 12 lead outside; rows 0, 3, 6 and 11 do
 * nothing. Because clickRow always acts on the field main, any test that moves to a new screen
 * must reassign it.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.apparelparis.models.User;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's rows: language, account and outside links. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Cast to the app's own Application class so the DRESSING_UPDATED flag can be set and checked.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private User user;
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        // Sexe 1 also saves a profile, so the home screen starts with a known sexe.
        user = App.signIn(app, 1);
        // Set before MainActivity is built, so the home screen treats the dressing sync as already
        // done and sends no sync requests.
        app.DRESSING_UPDATED = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickRow(int row) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // A freshly made row view is passed with its position as id, just as a real tap on the
        // list would do.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    private void assertLoggedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(User.load(app).getEmail());
        assertNull(AccessToken.getCurrentAccessToken());
        // The flag must be reset so the next login runs the dressing sync again.
        assertFalse(app.DRESSING_UPDATED);
    }

    @Test
    public void logout() throws Exception {
        // A Facebook token is set first, so the test shows that logout clears it too.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1"));
        clickRow(4);
        assertLoggedOut(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteAccountAfterConfirmation() throws Exception {
        clickRow(5);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Row 5 only asks first; the delete happens once the positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete goes through the stub server, so the test waits for the started screen
        // instead of reading it at once.
        assertLoggedOut(App.nextStarted(main));
        // The stub answers a mail login for the deleted account with result 103, not with the data
        // a valid login gets.
        assertEquals(103, App.post("connexionUtilisateurMail.php", "uid", user.getEmail(),
                "token", com.cyriren.apparelparis.utils.Utils.SHA1("secret")).getInt("result"));
    }

    private String profileButton(MainActivity screen) {
        return ((TextView) screen.findViewById(R.id.btn_profile)).getText().toString();
    }

    private boolean checked(MainActivity screen, int row) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Index 2 is the right-hand compound drawable, where the drawer draws the check of the
        // language in use.
        return ((TextView) drawer.getAdapter().getView(row, null, drawer)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void switchToFrenchAndBack() throws Exception {
        assertEquals("My profile", profileButton(main));
        assertTrue(checked(main, 2));
        // Row 1 stores "French" and finishes the screen so that a new one starts in the new
        // language.
        clickRow(1);
        assertEquals("French", app.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).getString("PREF_LANGUAGE", null));
        assertTrue(main.isFinishing());

        MainActivity french = App.open(shadowOf(main).getNextStartedActivity());
        assertEquals("Mon profil", profileButton(french));
        assertTrue(checked(french, 1));
        assertFalse(checked(french, 2));

        // clickRow works on main, so the French screen takes its place before row 2 is clicked.
        main = french;
        clickRow(2);
        assertEquals("My profile", profileButton(App.open(shadowOf(french).getNextStartedActivity())));
    }

    @Test
    public void theStoredLanguageIsAppliedAtStart() throws Exception {
        // commit writes at once, so the stored language is in place before the screen is built.
        app.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit().putString("PREF_LANGUAGE", "French").commit();
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored language, MainActivity starts a new copy of itself, and that copy shows
        // the French text.
        assertEquals("Mon profil", profileButton(App.open(shadowOf(start).getNextStartedActivity())));
    }

    @Test
    public void theLanguageInUseAndTheHeadersDoNothing() {
        // Row 2 is already the language in use and the others are headers, so none of them may
        // start or finish a screen.
        for (int row : new int[]{2, 0, 3, 6, 11}) {
            clickRow(row);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRecycledRowLosesTheCheckAndTheHeaderStyle() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The row views are reused from the checked row 2, through header 3, to row 4; row 4 must
        // lose both the bold style and the check.
        TextView row = (TextView) drawer.getAdapter().getView(2, null, drawer);
        row = (TextView) drawer.getAdapter().getView(3, row, drawer);
        row = (TextView) drawer.getAdapter().getView(4, row, drawer);
        assertFalse(row.getTypeface().isBold());
        assertNull(row.getCompoundDrawables()[2]);
    }

    @Test
    public void outsideLinks() throws Exception {
        clickRow(7);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject is the contact text followed by a space and 1.0.
        assertEquals(app.getString(R.string.txt_contact_subject) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        clickRow(8);
        assertEquals("www.facebook.com", shadowOf(main).getNextStartedActivity().getData().getHost());
        clickRow(9);
        // The share row goes through a chooser, so the shared text is inside the wrapped
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_application), share.getStringExtra(Intent.EXTRA_TEXT));
        clickRow(10);
        assertEquals("market://details?id=com.cyriren.apparelparis", shadowOf(main).getNextStartedActivity().getDataString());

        clickRow(12);
        WebviewActivity legal = App.open(shadowOf(main).getNextStartedActivity());
        // WebviewActivity sets the WebView as its whole content, so it is the content frame's only
        // child.
        WebView page = (WebView) ((android.view.ViewGroup) legal.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.URL_LEGAL), shadowOf(page).getLastLoadedUrl());
    }
}
