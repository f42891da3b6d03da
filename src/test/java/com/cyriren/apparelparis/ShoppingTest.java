/*
 * Walks the shopping path: ShoppingActivity opens MosaiqueActivity or LookChoiceActivity. The
 * helper look taps garment types, moves on to ClothingChoiceActivity, waits for three shops to
 * load, picks kind, temperature and style, and returns the intent for ClothingActivity, which must
 * have "shopping" set. The helpers first and bought read the first outfit and add up its KEY_BUY
 * values. The tests differ in what the user brings: nothing, a garment chosen from the dressing,
 * or an article to match passed in the intent.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The shopping entry and shopping a look. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /**
     * The static shop cache is cleared so that the wait for three shop buttons depends on a fresh
     * load.
     */
    @Before
    public void shopsNotCached() {
        Constants.enseignes = null;
    }

    /** Picks these garment types, then kind of dress, climate and style, and returns the outfits' screen. */
    private Intent look(LookChoiceActivity choice, int... types) throws Exception {
        ViewGroup typeButtons = choice.findViewById(R.id.ll_types);
        for (int type : types) typeButtons.findViewWithTag(type).performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        ClothingChoiceActivity search = App.open(shadowOf(choice).getNextStartedActivity());
        // The shops arrive after the screen opens, so no choice is made until the shop row has its
        // three buttons.
        App.waitUntil(() -> ((ViewGroup) search.findViewById(R.id.ll_shop)).getChildCount() == 3);
        OutfitTest.pick(search, R.id.ll_kind_of_dresses, 0);
        OutfitTest.pick(search, R.id.ll_temperature, 2);
        OutfitTest.pick(search, R.id.ll_style, 2);
        search.findViewById(R.id.btn_ok).performClick();
        Intent outfits = App.nextStarted(search);
        assertEquals(ClothingActivity.class.getName(), outfits.getComponent().getClassName());
        assertTrue(outfits.getBooleanExtra("shopping", false));
        return outfits;
    }

    private static JSONObject first(Intent outfits) throws Exception {
        return new JSONArray(outfits.getStringExtra("composition")).getJSONObject(0);
    }

    /**
     * Adds up KEY_BUY over all garments; the tests compare this sum with the number of articles to
     * buy.
     */
    private static int bought(JSONObject outfit) throws Exception {
        int count = 0;
        JSONArray garments = outfit.getJSONArray("vetement");
        for (int i = 0; i < garments.length(); i++) count += garments.getJSONObject(i).getInt("KEY_BUY");
        return count;
    }

    @Test
    public void shopAPlainLook() throws Exception {
        App.signIn(app, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_shopping).performClick();
        ShoppingActivity shopping = App.open(shadowOf(main).getNextStartedActivity());
        shopping.findViewById(R.id.btn_mosaique).performClick();
        assertEquals(MosaiqueActivity.class.getName(), shadowOf(shopping).getNextStartedActivity().getComponent().getClassName());
        shopping.findViewById(R.id.btn_look).performClick();
        LookChoiceActivity choice = App.open(shadowOf(shopping).getNextStartedActivity());

        // With types 99, 9 and 10, the outfit starts with some top, followed by 9 and 10 in that
        // order, and all three are bought.
        JSONObject outfit = first(look(choice, 99, 9, 10));
        assertTrue(Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(OutfitTest.types(outfit).get(0)));
        assertEquals(Arrays.asList(9, 10), OutfitTest.types(outfit).subList(1, 3));
        assertEquals(3, bought(outfit));
    }

    @Test
    public void shopAroundGarmentsOfMine() throws Exception {
        DressingTest.synced(app, 1, "9");
        LookChoiceActivity choice = Robolectric.buildActivity(LookChoiceActivity.class).setup().get();
        choice.findViewById(R.id.btn_my_clothes).performClick();
        Intent picker = shadowOf(choice).getNextStartedActivity();
        ActivityController<DressingActivity> controller = Robolectric.buildActivity(DressingActivity.class, picker);
        // The caller is set before setup, so the dressing screen knows it was started by the look
        // choice screen.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, LookChoiceActivity.class));
        DressingActivity dressing = controller.setup().get();
        // Switches to the type 9 tab before checking the first garment in the grid.
        dressing.findViewById(R.id.btn_pantalon_9).performClick();
        DressingTest.grid(dressing).getChildAt(0).findViewById(R.id.ivChecked).performClick();
        DressingTest.clickText(dressing.getWindow().getDecorView(), app.getString(R.string.save));
        shadowOf(choice).receiveResult(picker, shadowOf(dressing).getResultCode(), shadowOf(dressing).getResultIntent());

        JSONObject outfit = first(look(choice, 99, 9));
        // The owned garment, server ID 9, comes first and a top follows it; only that top is
        // bought.
        assertEquals(9, outfit.getJSONArray("vetement").getJSONObject(0).getInt("KEY_SERVERID"));
        assertTrue(Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(OutfitTest.types(outfit).get(1)));
        assertEquals(1, bought(outfit));
    }

    @Test
    public void matchAnArticleWithMyDressing() throws Exception {
        DressingTest.synced(app, 1, "9", "10");
        // The article to match is passed as JSON in the intent, and the "dressing" match hides the
        // button for picking the user's own clothes.
        String article = "[{typeVetement: \"1\", KEY_SERVERID: 1001, KEY_BUY: 1, KEY_ENSEIGNEID: 2}]";
        Intent intent = new Intent(app, LookChoiceActivity.class).putExtra("match", "dressing").putExtra("match_clothes", article);
        LookChoiceActivity choice = Robolectric.buildActivity(LookChoiceActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, choice.findViewById(R.id.btn_my_clothes).getVisibility());

        JSONObject outfit = first(look(choice, 99, 9, 10));
        // The article's type 1 comes first, followed by the owned types 9 and 10, and only the
        // article is bought.
        assertEquals(Arrays.asList(1, 9, 10), OutfitTest.types(outfit));
        assertEquals(1, bought(outfit));
    }
}
