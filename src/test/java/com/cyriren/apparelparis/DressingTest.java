/*
 * Robolectric tests drive DressingActivity and AddClothingManually for a signed-in user. Each
 * user's wardrobe is seeded by posting classic garment ids to the server and letting MainActivity
 * sync them into local storage. The helper grid idles the main looper before reading the clothes
 * grid. clickText walks the view tree to tap action-mode items by their label. chooseFromAddDialog
 * picks an entry in the latest add dialog. The tests cover browsing by category, the categories
 * hidden for a male profile, adding classics, removing garments, adding a photographed garment by
 * hand, and multi-selection for a look.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dressing. */
@RunWith(RobolectricTestRunner.class)
public class DressingTest {

    /**
     * Cast to the app's own Application class, because the tests read its DRESSING_UPDATED flag.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /** A signed-in user owning these classics, synced as the home screen does. */
    static User synced(Application app, int sexe, String... classics) throws Exception {
        User user = App.signIn(app, sexe);
        // Four fixed entries come first (uid, email, token and token value), then one pair per
        // classic; for "1", "9" the array has 8 slots, and the ids sit at indexes 5 and 7.
        String[] params = new String[4 + 2 * classics.length];
        params[0] = "uid";
        params[1] = user.getEmail();
        params[2] = "token";
        params[3] = user.getToken();
        for (int i = 0; i < classics.length; i++) {
            // The key is repeated for every id so that the request carries the ids as one array
            // parameter.
            params[4 + 2 * i] = "vetement[]";
            params[5 + 2 * i] = classics[i];
        }
        App.post("addVetementClassiqueArray.php", params);
        // Starting MainActivity runs the sync, and the wait on DRESSING_UPDATED holds until it
        // finishes, so callers see the posted classics locally.
        Robolectric.buildActivity(MainActivity.class).setup();
        App.waitUntil(() -> app.DRESSING_UPDATED);
        return user;
    }

    static GridView grid(Activity dressing) {
        // Idling first lets adapter and layout work posted by a previous click run before the grid
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dressing.findViewById(R.id.gridClothes);
    }

    /** Taps the on-screen view showing this text, such as an action mode's item. */
    static void clickText(View root, String text) {
        // The search is depth-first, and every shown TextView whose text matches is clicked, not
        // just the first; hidden views are skipped through isShown.
        shadowOf(Looper.getMainLooper()).idle();
        // contentEquals compares against the CharSequence, so styled text also matches a plain
        // label.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Assumes the latest dialog is the support AlertDialog; which is passed as both position and
     * id, and idling afterwards lets the choice's effects run.
     */
    static void chooseFromAddDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseByCategoryAndZoom() throws Exception {
        synced(app, 1, "1", "2", "9");
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        // Only two of the three owned garments show in the default category; id 9 appears under
        // trousers below.
        assertEquals(2, grid(dressing).getAdapter().getCount());

        dressing.findViewById(R.id.btn_jupe_14).performClick();
        assertEquals(0, grid(dressing).getAdapter().getCount());
        // An empty category shows the presentation text instead of items.
        assertEquals(View.VISIBLE, dressing.findViewById(R.id.tv_presentation).getVisibility());

        dressing.findViewById(R.id.btn_pantalon_9).performClick();
        GridView grid = grid(dressing);
        assertEquals(9, ((Clothing) grid.getAdapter().getItem(0)).getServerID());
        // Tapping an item switches to its zoomed view, which hides the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 9);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void maleProfileHidesSkirtsDressesAndBags() throws Exception {
        // Sexe 2 is used without a sync, because only the visibility of the category buttons is
        // checked.
        App.signIn(app, 2);
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        for (int category : new int[]{R.id.btn_jupe_14, R.id.btn_robe_13, R.id.btn_sac_11}) {
            assertEquals(View.GONE, dressing.findViewById(category).getVisibility());
        }
        assertEquals(View.VISIBLE, dressing.findViewById(R.id.btn_pantalon_9).getVisibility());
    }

    @Test
    public void addClassics() throws Exception {
        synced(app, 1, "1", "9");
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        shadowOf(dressing).clickMenuItem(R.id.action_add);
        chooseFromAddDialog(0);
        GridView grid = grid(dressing);
        // Option 0 of the add dialog lists classics of the current category the user does not own
        // yet.
        assertEquals("the classic tops not owned yet", 9, grid.getAdapter().getCount());

        grid.getChildAt(0).findViewById(R.id.ivChecked).performClick();
        clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        // Two owned garments plus the one ticked give three once the save reaches local storage.
        App.waitUntil(() -> Clothing.findAll(app).size() == 3);
    }

    @Test
    public void removeGarments() throws Exception {
        synced(app, 1, "1", "9");
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        shadowOf(dressing).clickMenuItem(R.id.action_remove);
        clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        // Saving with nothing ticked only shows a toast, and the dressing keeps both garments.
        assertEquals(app.getString(R.string.txt_no_selected_clothing), ShadowToast.getTextOfLatestToast());
        grid(dressing).getChildAt(0).findViewById(R.id.ivChecked).performClick();
        clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        App.waitUntil(() -> Clothing.findAll(app).size() == 1);
        // The first item ticked is removed, leaving id 9.
        assertEquals(9, Clothing.findAll(app).get(0).getServerID());
    }

    @Test
    public void addAGarmentByHand() throws Exception {
        synced(app, 1, "1");
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        shadowOf(dressing).clickMenuItem(R.id.action_add);
        chooseFromAddDialog(1);
        Intent manualIntent = shadowOf(dressing).getNextStartedActivity();
        // Option 1 of the add dialog starts the manual form, which App.open turns into a live
        // activity.
        AddClothingManually manual = App.open(manualIntent);

        manual.findViewById(R.id.tvTakePicture).performClick();
        Intent picker = shadowOf(manual).getNextStartedActivity();
        // The first result carries no data and must not break the form; the second carries a
        // bitmap under "data", as a camera thumbnail does.
        shadowOf(manual).receiveResult(picker, Activity.RESULT_OK, null); // a camera that answers without data
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(manual).receiveResult(picker, Activity.RESULT_OK, photo);
        // Each row pairs a list container id with the tag of the option view to click in it.
        for (Object[] row : new Object[][]{{R.id.listTypes, 9}, {R.id.listMainColors, 5}, {R.id.listDetailsColors, 0},
                {R.id.listTextures, 22}, {R.id.listForme, 2}, {R.id.listWaist, 4}, {R.id.listPrint, 1}, {R.id.listStyle, 1}}) {
            // Idles before each lookup so that views posted after the previous choice are in
            // place.
            shadowOf(Looper.getMainLooper()).idle();
            manual.findViewById((Integer) row[0]).findViewWithTag(row[1]).performClick();
        }
        // The OK button is expected visible once every list has a choice.
        assertEquals(View.VISIBLE, manual.findViewById(R.id.btn_ok).getVisibility());
        manual.findViewById(R.id.btn_ok).performClick();
        // Saving is asynchronous, so the test waits for the form to finish before reading its
        // result code.
        App.waitUntil(manual::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());

        shadowOf(dressing).receiveResult(manualIntent, Activity.RESULT_OK, null);
        dressing.findViewById(R.id.btn_pantalon_9).performClick();
        // After the result is fed back, the new garment is expected under trousers with an image
        // path served from "/img/".
        App.waitUntil(() -> grid(dressing).getAdapter().getCount() == 1);
        assertTrue(((Clothing) grid(dressing).getAdapter().getItem(0)).getImage().contains("/img/"));
    }

    @Test
    public void aDressPickedForALookDropsTheTopAndTrousers() throws Exception {
        synced(app, 1, "1", "9", "13");
        Intent multi = new Intent(app, DressingActivity.class).putExtra("DressingMode", "MULTI");
        org.robolectric.android.controller.ActivityController<DressingActivity> controller = Robolectric.buildActivity(DressingActivity.class, multi);
        // The calling activity is set before setup so that it is already in place when the
        // activity is created in MULTI mode.
        shadowOf(controller.get()).setCallingActivity(new android.content.ComponentName(app, LookChoiceActivity.class));
        DressingActivity dressing = controller.setup().get();

        // Each pass ticks the first item shown and then switches category: a top in the default
        // category, then the trousers id 9, then the dress id 13.
        for (int category : new int[]{R.id.btn_pantalon_9, R.id.btn_robe_13, R.id.btn_haut_0}) {
            grid(dressing).getChildAt(0).findViewById(R.id.ivChecked).performClick();
            dressing.findViewById(category).performClick();
        }
        clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));

        assertEquals(1001, shadowOf(dressing).getResultCode());
        org.json.JSONArray picked = new org.json.JSONArray(shadowOf(dressing).getResultIntent().getStringExtra("SelectedClothingMulti"));
        assertEquals(1, picked.length());
        // Result code 1001 carries the picks as a JSON array; only the dress remains once it is
        // chosen.
        assertEquals(13, picked.getJSONObject(0).getInt("typeVetement"));
    }
}
