/*
 * Tests ProfileActivity, both as a new account reaches it from MainActivity through the
 * "ShowProfile" extra and as a screen opened directly. Choices are tapped by their string tag
 * within each row, and a country is picked by clicking the list position that Country.getPosition
 * gives for its ID. Saving finishes the screen with RESULT_OK. The tests read the stored profile
 * back locally with Profile.load and from the server's login reply. Once MainActivity gets that
 * result, it goes on to DressingActivity.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyriren.apparelparis.adapter.CountryAdapter;
import com.cyriren.apparelparis.models.Country;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile, from a new account's first home screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /**
     * These rows tag their buttons with strings such as "1", so the lookup must use a string tag.
     */
    private static void choose(Activity screen, int row, String tag) {
        screen.findViewById(row).findViewWithTag(tag).performClick();
    }

    /**
     * Clicks the list item with a null view, at the position Country.getPosition gives, with the
     * country ID as the item ID; for example, 75 is clicked at the position of country 75.
     */
    private static void chooseCountry(ProfileActivity profile, int id) {
        ListView countries = profile.findViewById(R.id.lv_country);
        int position = Country.getPosition(id);
        countries.performItemClick(null, position, id);
    }

    @Test
    public void newAccountFillsItsProfileThenSeesItsDressing() throws Exception {
        User user = App.signIn(app, 0);
        Intent showProfile = new Intent(app, MainActivity.class).putExtra("ShowProfile", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, showProfile).setup().get();
        // The intent MainActivity started is kept, because the result is later delivered against
        // it.
        Intent started = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = App.open(started);

        choose(profile, R.id.ll_sexe, "1");
        choose(profile, R.id.ll_eye, "2");
        choose(profile, R.id.ll_hair, "3");
        choose(profile, R.id.ll_skin, "4");
        choose(profile, R.id.ll_shape, "4");
        chooseCountry(profile, 75);
        profile.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen only after work that is not done during the click, so the
        // test waits for isFinishing.
        App.waitUntil(profile::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        Profile saved = Profile.load(app);
        assertEquals(1, saved.getSexe());
        assertEquals(4, saved.getShape());
        assertEquals(75, saved.getCountry());

        // The profile's result is passed to MainActivity by hand; MainActivity must then start the
        // dressing screen.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(DressingActivity.class.getName(), App.nextStarted(main).getComponent().getClassName());
        // Reads the profile back through the login service, using the SHA1 of "secret" as the
        // token. Eye colour 2 matches the "2" tapped in the eye row, and pays 75 matches the
        // chosen country.
        JSONObject onServer = App.post("connexionUtilisateurMail.php", "uid", user.getEmail(), "token", Utils.SHA1("secret")).getJSONObject("profil");
        assertEquals(2, onServer.getInt("eyeColor"));
        assertEquals(75, onServer.getInt("pays"));
    }

    @Test
    public void aDeviceThatHasTheCatalogueAlsoSeesItsDressing() throws Exception {
        User user = App.signIn(app, 1);
        // The server's catalogue version is stored under PREF_VERSION_CLASSIC before MainActivity
        // is created, so the screen starts with the catalogue already recorded.
        String version = App.post("getVersionVetementClassique.php", "uid", user.getEmail(), "token", user.getToken()).getString("version");
        app.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit().putString("PREF_VERSION_CLASSIC", version).commit();
        Intent showProfile = new Intent(app, MainActivity.class).putExtra("ShowProfile", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, showProfile).setup().get();

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(DressingActivity.class.getName(), App.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void eachSexeShowsItsOwnShapes() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With no sex chosen yet, shape "4" is offered.
        assertNotNull(profile.findViewById(R.id.ll_shape).findViewWithTag("4"));
        choose(profile, R.id.ll_shape, "4");

        // Choosing sex "2" rebuilds the shape row: "4" disappears, "5" appears, and the sex button
        // stays selected.
        choose(profile, R.id.ll_sexe, "2");
        View shapes = profile.findViewById(R.id.ll_shape);
        assertNull(shapes.findViewWithTag("4"));
        assertNotNull(shapes.findViewWithTag("5"));
        assertTrue(profile.findViewById(R.id.ll_sexe).findViewWithTag("2").isSelected());
    }

    @Test
    public void savedChoicesShowAgainOnReload() throws Exception {
        App.signIn(app, 2);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Sex is never tapped here, yet "2" is expected to be selected on reload, next to the
        // saved shape "3" and country 75.
        choose(profile, R.id.ll_shape, "3");
        chooseCountry(profile, 75);
        profile.findViewById(R.id.btn_save).performClick();
        App.waitUntil(profile::isFinishing);

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ListView countries = again.findViewById(R.id.lv_country);
        // The country list marks the saved ID through its adapter, not through the list's own
        // checked position.
        assertEquals(75, ((CountryAdapter) countries.getAdapter()).getCheckedId());
        assertTrue(again.findViewById(R.id.ll_sexe).findViewWithTag("2").isSelected());
        assertTrue(again.findViewById(R.id.ll_shape).findViewWithTag("3").isSelected());
    }
}
