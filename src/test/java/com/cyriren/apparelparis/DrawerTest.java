package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.cyriren.apparelparis.models.User;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's rows: J20 account. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private User user;
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        user = App.signIn(app, 1);
        app.DRESSING_UPDATED = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickRow(int row) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    private void assertLoggedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(User.load(app).getEmail());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(app.DRESSING_UPDATED);
    }

    @Test
    public void logout() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1"));
        clickRow(4);
        assertLoggedOut(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteAccountAfterConfirmation() throws Exception {
        clickRow(5);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertLoggedOut(App.nextStarted(main));
        assertEquals(103, App.post("connexionUtilisateurMail.php", "uid", user.getEmail(),
                "token", com.cyriren.apparelparis.utils.Utils.SHA1("secret")).getInt("result"));
    }
}
