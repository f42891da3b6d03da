/*
 * Drives the outfit-choice screen, ClothingChoiceActivity, through Robolectric. Each test reaches
 * the screen, taps a kind of dress and a temperature by button index, presses OK and checks the
 * result: the viewer's "composition" extra, a toast or the wait overlay. The static helpers pick
 * and types are also used by ShoppingTest to tap rows and read an outfit's garment types in the
 * same way. Constants.enseignes is static and shared between tests, so it is cleared before each
 * test so that the shop list loads again.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyriren.apparelparis.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** An outfit from my dressing. */
@RunWith(RobolectricTestRunner.class)
public class OutfitTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /**
     * Without this reset, one test's cached shop list would carry into the next, and
     * outfitFromMyDressing could not check the length of a freshly loaded list.
     */
    @Before
    public void shopsNotCached() {
        Constants.enseignes = null;
    }

    /**
     * Reaches the choice screen the way a user does: it clicks the clothing button on a real
     * MainActivity and opens whatever intent that click started.
     */
    private ClothingChoiceActivity openChoice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_clothing).performClick();
        return App.open(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the button at this index of a row of choices. */
    static void pick(Activity screen, int row, int index) {
        ((ViewGroup) screen.findViewById(row)).getChildAt(index).performClick();
    }

    /**
     * Returns the typeVetement of every garment in the outfit's "vetement" array, in array order,
     * so callers can use indexes and subList on the result; an empty array gives an empty list.
     */
    static List<Integer> types(JSONObject outfit) throws Exception {
        JSONArray garments = outfit.getJSONArray("vetement");
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < garments.length(); i++) types.add(garments.getJSONObject(i).getInt("typeVetement"));
        return types;
    }

    @Test
    public void anUnreachableServerIsReportedOnce() throws Exception {
        App.signIn(app, 1);
        ClothingChoiceActivity choice = Robolectric.buildActivity(ClothingChoiceActivity.class).setup().get();
        // The OK button appears only once both rows have a choice, so both taps come before the
        // click.
        pick(choice, R.id.ll_kind_of_dresses, 0);
        pick(choice, R.id.ll_temperature, 2);
        String root = App.root();
        // Binding to port 0 gets a free port, and closing it at the end of the try leaves nothing
        // listening there, so the request sent to that root fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("webservice.root", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // The root is restored in finally so that a timed-out wait cannot leave later tests
        // pointed at the dead port.
        try {
            choice.findViewById(R.id.btn_ok).performClick();
            App.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("webservice.root", root);
        }
        // The sleep and the looper drain give any second toast from the failure path time to
        // appear; the count must still be exactly 1.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.your_request_cannot_be_treated), ShadowToast.getTextOfLatestToast());
        // The wait overlay must be hidden again after the failure, not left over the screen.
        assertEquals(View.GONE, choice.findViewById(R.id.fl_waitClothing).getVisibility());
    }

    @Test
    public void outfitFromMyDressing() throws Exception {
        DressingTest.synced(app, 1, "1", "2", "9", "10");
        ClothingChoiceActivity choice = openChoice();
        View ok = choice.findViewById(R.id.btn_ok);
        pick(choice, R.id.ll_kind_of_dresses, 0);
        // Choosing only the kind of dress is not enough: OK stays invisible until a temperature is
        // also chosen.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        pick(choice, R.id.ll_temperature, 2);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();

        Intent viewer = App.nextStarted(choice);
        assertEquals(ClothingActivity.class.getName(), viewer.getComponent().getClassName());
        JSONArray outfits = new JSONArray(viewer.getStringExtra("composition"));
        // The viewer gets two outfits, and the first one must contain the types 1, 9 and 10 in any
        // order.
        assertEquals(2, outfits.length());
        assertTrue(types(outfits.getJSONObject(0)).containsAll(java.util.Arrays.asList(1, 9, 10)));
        // Pressing OK also filled the static shop cache, which holds three shops here.
        assertEquals(3, Constants.enseignes.length());
    }

    @Test
    public void outfitAroundOneOfMyGarments() throws Exception {
        DressingTest.synced(app, 1, "1", "2", "9");
        ClothingChoiceActivity choice = openChoice();
        // This click opens DressingActivity in "SINGLE" mode, so the user picks one garment.
        choice.findViewById(R.id.btn_add_particular_clothe).performClick();
        Intent picker = shadowOf(choice).getNextStartedActivity();
        assertEquals("SINGLE", picker.getStringExtra("DressingMode"));
        org.robolectric.android.controller.ActivityController<DressingActivity> controller = Robolectric.buildActivity(DressingActivity.class, picker);
        // The caller is set before setup, so it is already in place when the dressing screen's
        // creation code runs.
        shadowOf(controller.get()).setCallingActivity(choice.getComponentName());
        DressingActivity dressing = controller.setup().get();
        // Checks the second garment in the grid; server ID 2 is expected to come back as the first
        // garment of the outfit.
        DressingTest.grid(dressing).getChildAt(1).findViewById(R.id.ivChecked).performClick();
        DressingTest.clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        // The picker's result is passed to the choice screen by hand, with the same intent that
        // started the picker.
        shadowOf(choice).receiveResult(picker, shadowOf(dressing).getResultCode(), shadowOf(dressing).getResultIntent());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.iv_particular_clothe).getVisibility());

        pick(choice, R.id.ll_kind_of_dresses, 0);
        pick(choice, R.id.ll_temperature, 3);
        choice.findViewById(R.id.btn_ok).performClick();
        JSONArray outfits = new JSONArray(App.nextStarted(choice).getStringExtra("composition"));
        assertEquals(1, outfits.length());
        // With one garment imposed, there is exactly one outfit, and that garment, 2, comes first
        // in it.
        assertEquals(2, outfits.getJSONObject(0).getJSONArray("vetement").getJSONObject(0).getInt("KEY_SERVERID"));
    }

    @Test
    public void missingGarmentsAreNamed() throws Exception {
        // With only "9" in the dressing, no outfit can be built, and the screen reports what is
        // missing instead.
        DressingTest.synced(app, 1, "9");
        ClothingChoiceActivity choice = openChoice();
        pick(choice, R.id.ll_kind_of_dresses, 0);
        pick(choice, R.id.ll_temperature, 0);
        choice.findViewById(R.id.btn_ok).performClick();

        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected message joins string resources with single spaces: the word for missing,
        // two type names linked by "and", the type word, the style and the closing phrase.
        assertEquals(app.getString(R.string.missing) + " " + app.getString(R.string.tt_99) + " " + app.getString(R.string.and) + " "
                + app.getString(R.string.tt_17) + " " + app.getString(R.string.from_type) + " " + app.getString(R.string.relax) + " "
                + app.getString(R.string.to_create_the_clothing), ShadowToast.getTextOfLatestToast());
    }
}
