/*
 * Tests the outfit viewer, ClothingActivity, by feeding it replies from the outfit services. The
 * helper viewer puts the reply's "tenue" array into the "composition" extra and keeps the
 * ActivityController in a field, so a test can recreate the activity. The helper shown finds the
 * visible page's fragment, and crosses collects that page's delete buttons, each tagged with its
 * Clothing. The tests cover the page counter and arrows, swapping garments with the cross,
 * sharing, mailing a priced outfit, mail validation and the total price.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyriren.apparelparis.fragments.ClothingCompositionFragment;
import com.cyriren.apparelparis.fragments.EnterMailFragment;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.ClothingComposition;
import com.cyriren.apparelparis.models.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The outfit viewer. */
@RunWith(RobolectricTestRunner.class)
public class OutfitViewerTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * This field is overwritten by each call to viewer; pagesArrowsAndTheOutfitOfTheDay uses it to
     * recreate the activity.
     */
    private ActivityController<ClothingActivity> controller;

    /**
     * The extras kind_dresses 1 and temperature 4 stay fixed for every test. Idling the main
     * looper after setup runs the work posted during creation before the test reads any views.
     */
    private ClothingActivity viewer(JSONObject reply, boolean shopping) throws Exception {
        Intent intent = new Intent(app, ClothingActivity.class).putExtra("composition", reply.getJSONArray("tenue").toString())
                .putExtra("kind_dresses", 1).putExtra("temperature", 4).putExtra("shopping", shopping);
        controller = Robolectric.buildActivity(ClothingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** An outfit from the user's dressing, as ClothingChoiceActivity gets it. */
    private ClothingActivity ownOutfits(String... classics) throws Exception {
        User user = DressingTest.synced(app, 1, classics);
        return viewer(App.post("createTenueExNihilo.php", "uid", user.getEmail(), "token", user.getToken(),
                "sexe", "1", "typeTenue", "1", "saison", "4"), false);
    }

    /**
     * Returns the first fragment whose user-visible hint is set, which is the page on screen, or
     * null if there is none. The cast fails if that fragment is of another type.
     */
    private static ClothingCompositionFragment shown(ClothingActivity viewer) {
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return (ClothingCompositionFragment) f;
        }
        return null;
    }

    /** The crosses of the outfit on screen, each tagged with its garment. */
    private static List<View> crosses(ClothingActivity viewer) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> crosses = new ArrayList<>();
        ViewGroup rows = (ViewGroup) shown(viewer).getView();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) crosses.add(row.getChildAt(c).findViewById(R.id.btn_delete_clothe));
        }
        return crosses;
    }

    /**
     * Reads the server ID of the Clothing that is tagged on the cross.
     */
    private static int garment(View cross) {
        return ((Clothing) cross.getTag()).getServerID();
    }

    @Test
    public void pagesArrowsAndTheOutfitOfTheDay() throws Exception {
        ClothingActivity viewer = ownOutfits("1", "2", "9");
        TextView counter = viewer.findViewById(R.id.tv_tenue_counter);
        // With two outfits, the first page reads "<clothing> 1 <on> 2", and the left arrow is
        // hidden.
        assertEquals(app.getString(R.string.clothing) + " 1 " + app.getString(R.string.on) + " 2", counter.getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_go_left).getVisibility());

        viewer.findViewById(R.id.btn_go_right).performClick();
        assertTrue(counter.getText().toString().contains(" 2 "));
        // On the second and last page, only the left arrow is left visible.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_go_left).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_go_right).getVisibility());

        // The device turns: the pager gets its pages back from the saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the new instance must be read through controller.get(), because viewer
        // still points to the destroyed one.
        controller.get().findViewById(R.id.btn_clothing_today).performClick();
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.today_clothing_registered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCrossSwapsAGarmentThenCyclesThroughTheOthers() throws Exception {
        // Two shop T-shirts the user owns, beside the classic one: three tops of one type.
        User user = DressingTest.synced(app, 1, "1", "1001", "1002", "9");
        ClothingActivity viewer = viewer(App.post("createTenueExNihilo.php", "uid", user.getEmail(), "token", user.getToken(),
                "sexe", "1", "typeTenue", "1", "saison", "4"), false);
        // Before any swap, the first cross belongs to the classic top 1.
        assertEquals(1, garment(crosses(viewer).get(0)));

        crosses(viewer).get(0).performClick();
        // The first swap needs a wait. Once 1001 shows in the last slot, the garments read 9 and
        // then 1001.
        App.waitUntil(() -> garment(crosses(viewer).get(crosses(viewer).size() - 1)) == 1001);
        assertEquals(9, garment(crosses(viewer).get(0)));
        // Each later click is checked right away, with no wait: the second slot goes from 1001 to
        // 1002 and back to 1001.
        crosses(viewer).get(1).performClick();
        assertEquals(1002, garment(crosses(viewer).get(1)));
        crosses(viewer).get(1).performClick();
        assertEquals(1001, garment(crosses(viewer).get(1)));
    }

    @Test
    public void shareSendsThePictureOfTheOutfit() throws Exception {
        ClothingActivity viewer = ownOutfits("1", "9");
        viewer.findViewById(R.id.btn_share).performClick();
        // The started activity is a chooser that wraps the share intent. The first stream URI must
        // point to a file that has content.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> pictures = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertNotNull(pictures.get(0));
        assertTrue(new java.io.File(pictures.get(0).getPath()).length() > 0);
    }

    @Test
    public void aPricedOutfitIsSentByMail() throws Exception {
        User user = App.signIn(app, 1);
        // Asks for shop articles priced from 0 to 2000 of types 1 and 9; the viewer then runs in
        // shopping mode.
        JSONObject reply = App.post("createTenueExNihiloVetementVente.php", "uid", user.getEmail(), "token", user.getToken(),
                "sexe", "1", "prixMin", "0", "prixMax", "2000", "typeVetementMatrice[]", "1", "typeVetementMatrice[]", "9");
        ClothingActivity viewer = viewer(reply, true);
        ClothingComposition outfit = new ClothingComposition();
        // For each of the two pages, the counter text must end with " : " and the total that
        // ClothingComposition computes from the same JSON for that page.
        for (int page = 0; page < 2; page++) {
            outfit.constructWithJson(app, reply.getJSONArray("tenue").getJSONObject(page));
            assertTrue("page " + page, ((TextView) viewer.findViewById(R.id.tv_tenue_counter)).getText().toString().endsWith(" : " + outfit.getTotalPrice()));
            viewer.findViewById(R.id.btn_go_right).performClick();
        }
        viewer.findViewById(R.id.btn_go_left).performClick();
        // The garment is saved before the click, so the wait can end as soon as a different one
        // shows.
        int article = garment(crosses(viewer).get(0));
        crosses(viewer).get(0).performClick();
        App.waitUntil(() -> garment(crosses(viewer).get(0)) != article);
        // After the swap, the garment at the second cross has a buy ID of 1.
        assertEquals(1, ((Clothing) crosses(viewer).get(1).getTag()).getBuyID());

        // In shopping mode, this button opens a mail dialog. Its positive button sends the mail,
        // and a toast confirms it.
        viewer.findViewById(R.id.btn_clothing_today).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) mail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.email_was_send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidMailIsNotSent() throws Exception {
        ClothingActivity viewer = ownOutfits("1", "9");
        // Shows the mail dialog directly, with "[]" as its argument, instead of going through the
        // button.
        EnterMailFragment.newInstance("[]").show(viewer.getSupportFragmentManager(), "mail");
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog mail = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.et_email)).setText("not a mail");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.enter_valid_mail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void totalPriceCountsOnlyArticlesToBuy() throws Exception {
        // Worked example: the first and third garments have KEY_BUY 1, so 10.5 and 5 are counted,
        // and the second garment (KEY_BUY 0, price 99) is left out. The expected text is "15£":
        // the .5 is dropped, and the symbol is the one for the third garment's GBP, not the first
        // garment's EUR.
        JSONArray garments = new JSONArray()
                .put(new JSONObject("{typeVetement: 1, KEY_BUY: 1, KEY_PRIX: 10.5, KEY_DEVISE: 'EUR'}"))
                .put(new JSONObject("{typeVetement: 9, KEY_BUY: 0, KEY_PRIX: 99}"))
                .put(new JSONObject("{typeVetement: 10, KEY_BUY: 1, KEY_PRIX: 5, KEY_DEVISE: 'GBP'}"));
        ClothingComposition outfit = new ClothingComposition();
        outfit.constructWithJson(app, new JSONObject().put("composition", 1).put("vetement", garments));
        assertEquals("15£", outfit.getTotalPrice());
        // Reusing the same object with only the garment that is not bought gives "0" with no
        // symbol, so the earlier garments no longer count.
        outfit.constructWithJson(app, new JSONObject().put("composition", 2).put("vetement", new JSONArray().put(garments.get(1))));
        assertEquals("0", outfit.getTotalPrice());
    }
}
