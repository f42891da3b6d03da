/*
 * Robolectric tests of MainActivity's start-up: the drawer, and the chain that syncs the user's
 * dressing and then the classic catalogue. openAndSync waits for the sync flag and then for the
 * progress dialog to close. storedVersion reads the catalogue version saved in the app's
 * preferences. The tests cover a normal sync, an empty server dressing, a session token made stale
 * by a new login, and a catalogue whose version is unchanged.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import android.widget.ListView;

import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's drawer and dressing sync chain. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /**
     * Both waits are needed: DRESSING_UPDATED is set before the chain ends, and the dialog closes
     * only when the catalogue step is over. This relies on a dialog having been shown.
     */
    private MainActivity openAndSync() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> app.DRESSING_UPDATED);
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    private String storedVersion() {
        // Returns null when no catalogue version has ever been saved.
        return app.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).getString("PREF_VERSION_CLASSIC", null);
    }

    @Test
    public void syncFillsTheDressingAndTheCatalogue() throws Exception {
        User user = App.signIn(app, 1);
        App.post("addVetementClassiqueArray.php", "uid", user.getEmail(), "token", user.getToken(), "vetement[]", "1", "vetement[]", "9");
        MainActivity main = openAndSync();

        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer shows one row per entry of drawer_menu.
        assertEquals(app.getResources().getStringArray(R.array.drawer_menu).length, drawer.getAdapter().getCount());
        assertEquals(2, Clothing.findAll(app).size());
        ArrayList<Integer> classicIds = new ArrayList<>();
        for (ClassicClothing c : ClassicClothing.findAll(app)) classicIds.add(c.getServerID());
        assertTrue(classicIds.contains(2));
        // The catalogue is kept whole, and owning a classic does not drop it from the list.
        assertTrue("owned classics stay in the catalogue", classicIds.contains(9));
        assertNotNull(storedVersion());
    }

    @Test
    public void emptyDressingIsWipedAndTheChainGoesOn() throws Exception {
        App.signIn(app, 1);
        // Seeds one local garment so that the wipe is observable when the server reports an empty
        // dressing.
        Clothing.updateDressing(new org.json.JSONObject("{\"9\": [{KEY_SERVERID: 5}]}"), app);
        openAndSync();

        assertEquals(app.getString(R.string.error_105), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Clothing.findAll(app).size());
        // The error_105 reply still lets the chain go on to download the catalogue.
        assertFalse(ClassicClothing.findAll(app).isEmpty());
    }

    @Test
    public void aSessionOpenedElsewhereEndsTheSyncWithItsMessage() throws Exception {
        User user = App.signIn(app, 1);
        // A fresh mail login with the hashed password opens a new session, which leaves the stored
        // token stale.
        App.post("connexionUtilisateurMail.php", "uid", user.getEmail(), "token", Utils.SHA1("secret"));
        Robolectric.buildActivity(MainActivity.class).setup();
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(app.getString(R.string.error_100), ShadowToast.getTextOfLatestToast());
        // The stale session stops the chain with error_100 before the dressing flag is set.
        assertFalse(app.DRESSING_UPDATED);
    }

    @Test
    public void unchangedCatalogueIsNotDownloadedAgain() throws Exception {
        User user = App.signIn(app, 1);
        String version = App.post("getVersionVetementClassique.php", "uid", user.getEmail(), "token", user.getToken()).getString("version");
        // Saving the server's current version ahead of time makes the sync skip the catalogue
        // download, so the catalogue stays empty.
        app.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit().putString("PREF_VERSION_CLASSIC", version).commit();
        openAndSync();

        assertTrue(ClassicClothing.findAll(app).isEmpty());
    }
}
