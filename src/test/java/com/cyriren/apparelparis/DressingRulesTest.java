/*
 * Robolectric tests of the dressing's rules at three levels. DressingEditAdapter selection is
 * tested directly. The add and remove flows of DressingActivity are tested against the stub
 * server, reading the result back from the stored garments. The step-by-step rows of
 * AddClothingManually are tested, along with the query that ManualClothing builds. The activity
 * tests depend on the saved profile's sexe, so each one saves a profile before building its
 * screen.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyriren.apparelparis.adapter.DressingEditAdapter;
import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.ManualClothing;
import com.cyriren.apparelparis.models.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the dressing jobs rest on: grid selection, the manual flow's rows, its request. */
@RunWith(RobolectricTestRunner.class)
public class DressingRulesTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /**
     * A plain garment carries only its server id under KEY_SERVERID and its type.
     */
    private static Clothing garment(int id, int type) throws Exception {
        return new Clothing(type, new JSONObject().put("KEY_SERVERID", id));
    }

    @Test
    public void addAndRemoveModesPickAndUnpickSeveral() throws Exception {
        // Built without a mode or a preset pick, the adapter lets any number of garments be
        // picked. Tapping twice picks 7 and then unpicks it, and picking 3 and 4 returns them in
        // grid order.
        ClassicClothing classic = new ClassicClothing(app, 1, 1, new JSONObject().put("KEY_SERVERID", 7));
        DressingEditAdapter add = new DressingEditAdapter(app, new ArrayList<>(Arrays.asList(classic)));
        add.switchSelected(0);
        assertEquals(Arrays.asList(7), add.getSelected());
        add.switchSelected(0);
        assertFalse(add.isSelected(0));

        DressingEditAdapter remove = new DressingEditAdapter(app, new ArrayList<>(Arrays.asList(garment(3, 9), garment(4, 9))));
        remove.switchSelected(0);
        remove.switchSelected(1);
        assertEquals(Arrays.asList(3, 4), remove.getSelected());
    }

    @Test
    public void singleAndMultiModesKeepOnePickPerGrid() throws Exception {
        for (DressingActivity.DressingMode mode : Arrays.asList(DressingActivity.DressingMode.SINGLE, DressingActivity.DressingMode.MULTI)) {
            // The third argument preselects server id 3, so cell 0 starts picked. In SINGLE and
            // MULTI mode, picking 4 unpicks 3, and tapping 4 again leaves no pick at all.
            DressingEditAdapter adapter = new DressingEditAdapter(app, new ArrayList<>(Arrays.asList(garment(3, 1), garment(4, 2))), 3);
            adapter.setMode(mode);
            assertTrue(adapter.isSelected(0));
            adapter.switchSelected(1);
            assertFalse(adapter.isSelected(0));
            assertEquals(4, adapter.getSingleSelected().getServerID());
            adapter.switchSelected(1);
            assertNull(adapter.getSingleSelected());
        }
    }

    /**
     * Taps the check of the first grid cell, then each category button in the order given.
     */
    private static void pickFirst(DressingActivity dressing, int... thenCategories) {
        DressingTest.grid(dressing).getChildAt(0).findViewById(R.id.ivChecked).performClick();
        for (int category : thenCategories) dressing.findViewById(category).performClick();
    }

    /**
     * Waits until the stored count differs from heldBefore, so heldBefore must be the count before
     * saving or the wait times out.
     */
    private void save(DressingActivity dressing, int heldBefore) throws Exception {
        DressingTest.clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        App.waitUntil(() -> Clothing.findAll(app).size() != heldBefore);
    }

    /**
     * The ids are sorted so the comparisons do not depend on storage order.
     */
    private List<Integer> held() {
        List<Integer> ids = Clothing.getAllServerID(app);
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void theDressingHoldsExactlyWhatWasPicked() throws Exception {
        DressingTest.synced(app, 1, "12");
        DressingActivity dressing = Robolectric.buildActivity(DressingActivity.class).setup().get();
        shadowOf(dressing).clickMenuItem(R.id.action_add);
        DressingTest.chooseFromAddDialog(0);
        pickFirst(dressing, R.id.btn_short_12);
        // The dressing held one garment before this save, which is why 1 is passed as the count to
        // wait from.
        save(dressing, 1);
        assertEquals(Arrays.asList(1, 12), held());

        shadowOf(dressing).clickMenuItem(R.id.action_remove);
        // Only the shorts picked in this remove pass are removed; the garment with id 1 stays.
        pickFirst(dressing);
        save(dressing, 2);
        assertEquals("a top added earlier is not removed with the shorts", Arrays.asList(1), held());

        shadowOf(dressing).clickMenuItem(R.id.action_add);
        DressingTest.chooseFromAddDialog(0);
        assertEquals("removed shorts can be added again", 1, DressingTest.grid(dressing).getAdapter().getCount());
        // The check is tapped three times, with categories switched between the taps, and the last
        // category tapped is 9. Only id 9 is added, so the shorts picked along the way are not
        // sent.
        pickFirst(dressing, R.id.btn_pantalon_9, R.id.btn_short_12, R.id.btn_pantalon_9, R.id.btn_short_12);
        pickFirst(dressing, R.id.btn_pantalon_9);
        pickFirst(dressing);
        save(dressing, 1);
        assertEquals("unpicked shorts are not sent", Arrays.asList(1, 9), held());
    }

    /**
     * Saves the profile with the given sexe, opens the manual screen, and answers its camera
     * request with a 40 by 30 bitmap in "data", so the type row can be used.
     */
    private AddClothingManually manualWithPhoto(int sexe) {
        Profile profile = new Profile();
        profile.setSexe(sexe);
        profile.save(app, "PREF_PROFIL");
        AddClothingManually manual = Robolectric.buildActivity(AddClothingManually.class).setup().get();
        manual.findViewById(R.id.tvTakePicture).performClick();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(manual).receiveResult(shadowOf(manual).getNextStartedActivity(), Activity.RESULT_OK, photo);
        return manual;
    }

    private static void tap(Activity manual, int row, int tag) {
        // Rows are filled by work posted to the main looper, so the looper is idled before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The tags are Integer objects, so they are matched with an int boxed to Integer, not with
        // a string.
        manual.findViewById(row).findViewWithTag(tag).performClick();
    }

    private static boolean shown(Activity manual, int holder) {
        return manual.findViewById(holder).getVisibility() == View.VISIBLE;
    }

    @Test
    public void topsRowFollowsEveryTopAndLeavesOutWomensTopsForMen() {
        AddClothingManually manual = manualWithPhoto(2);
        // With sexe 2, type 99 opens the tops row first and keeps the colour row hidden until a
        // top is chosen.
        tap(manual, R.id.listTypes, 99);
        assertTrue(shown(manual, R.id.holder_tops));
        assertFalse(shown(manual, R.id.holder_primary_color));
        ViewGroup tops = manual.findViewById(R.id.listTops);
        assertEquals(8, tops.getChildCount());
        // Of the tops, ids 20 and 5 are missing for this sexe, which leaves 8 buttons.
        assertNull(tops.findViewWithTag(20));
        assertNull(tops.findViewWithTag(5));
        tap(manual, R.id.listTops, 8);
        assertEquals(8, manual.clothing.clothingType);
        assertTrue(shown(manual, R.id.holder_primary_color));
    }

    @Test
    public void aBagSkipsEveryRowBetweenColoursAndStyle() {
        AddClothingManually manual = manualWithPhoto(1);
        tap(manual, R.id.listTypes, 11);
        // For type 11, the colour step jumps straight to the style row, past details, textures and
        // print.
        tap(manual, R.id.listMainColors, 3);
        assertFalse(shown(manual, R.id.holder_details_color));
        assertFalse(shown(manual, R.id.holder_textures));
        assertFalse(shown(manual, R.id.holder_print));
        assertTrue(shown(manual, R.id.holder_style));
    }

    @Test
    public void aCoatGoesThroughShouldersAndLength() {
        AddClothingManually manual = manualWithPhoto(1);
        tap(manual, R.id.listTypes, 17);
        tap(manual, R.id.listMainColors, 5);
        assertFalse(shown(manual, R.id.holder_details_color));
        assertFalse(shown(manual, R.id.holder_textures));
        // For type 17, shape 3 skips both collar and waist and leads to shoulders; after shoulders
        // the length row offers 3 choices, and a length opens print.
        tap(manual, R.id.listForme, 3);
        assertFalse(shown(manual, R.id.holder_collar));
        assertFalse(shown(manual, R.id.holder_waist));
        tap(manual, R.id.listShoulder, 2);
        assertEquals(3, ((ViewGroup) manual.findViewById(R.id.listLength)).getChildCount());
        tap(manual, R.id.listLength, 3);
        assertTrue(shown(manual, R.id.holder_print));
    }

    @Test
    public void trousersGetAWaistButNoShoulders() {
        AddClothingManually manual = manualWithPhoto(1);
        tap(manual, R.id.listTypes, 9);
        tap(manual, R.id.listMainColors, 5);
        tap(manual, R.id.listDetailsColors, 24);
        // Colour 0 clears the colours chosen before it, so the list becomes just [0].
        tap(manual, R.id.listDetailsColors, 0);
        assertEquals("no colour drops those picked before", Arrays.asList(0), manual.clothing.detailsColors);
        tap(manual, R.id.listTextures, 22);
        tap(manual, R.id.listForme, 7);
        assertTrue(shown(manual, R.id.holder_waist));
        // For type 9, shape 7 leads to waist; a waist then skips shoulders and goes to print.
        tap(manual, R.id.listWaist, 3);
        assertFalse(shown(manual, R.id.holder_shoulder));
        assertTrue(shown(manual, R.id.holder_print));
    }

    @Test
    public void manualRequestSendsOnlyTheChosenDetails() {
        Profile incomplete = new Profile();
        // A saved sexe of 0 is still sent as "1".
        incomplete.setSexe(0);
        incomplete.save(app, "PREF_PROFIL");
        ManualClothing clothing = new ManualClothing();
        clothing.photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        clothing.clothingType = 9;
        clothing.primaryColors.add(5);
        clothing.detailsColors.addAll(Arrays.asList(0, 3));
        clothing.waist = 4;
        Uri query = clothing.getQueryBuilder(app).build();

        assertEquals("1", query.getQueryParameter("sexe"));
        // The colour 0 is left out of the details sent, so only "3" is sent.
        assertEquals(Arrays.asList("3"), query.getQueryParameters("couleurMinoritaire[]"));
        // The waist is sent under placement[]; the shape and shoulder were never set, so they send
        // no value at all.
        assertEquals("4", query.getQueryParameter("placement[]"));
        assertTrue(query.getQueryParameters("KEY_FORM[]").isEmpty());
        assertTrue(query.getQueryParameters("epaule[]").isEmpty());
        // The photo is sent in the query itself, as a non-empty uploadFile value.
        assertFalse(query.getQueryParameter("uploadFile").isEmpty());
    }
}
