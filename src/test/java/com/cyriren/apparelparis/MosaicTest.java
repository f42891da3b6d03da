/*
 * Robolectric tests of MosaiqueActivity's grid of shop articles, FilterActivity, and
 * ClothingDetailActivity. mosaic signs in, sets up the image loader as the home screen does, and
 * waits until articles load. chooseFrom picks an entry in the latest dialog, idling before and
 * after. The static shop list is cleared before each test so that each FilterActivity loads it
 * again. The detail test follows one article from the mosaic through buying, mailing, sharing,
 * adding it to the dressing and matching it into a look.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mosaic and its filter, and an article's detail. */
@RunWith(RobolectricTestRunner.class)
public class MosaicTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void shopsNotCached() {
        // The static field survives between tests in the same run, so it is reset to make the
        // filter fetch the shops itself.
        Constants.enseignes = null;
    }

    private MosaiqueActivity mosaic() throws Exception {
        App.signIn(app, 1);
        // The detail and mosaic screens draw images through this loader, so it must exist before
        // they start.
        Utils.getImageLoader(app); // as the home screen does when it starts
        MosaiqueActivity mosaic = Robolectric.buildActivity(MosaiqueActivity.class).setup().get();
        GridView grid = mosaic.findViewById(R.id.gv_mosa);
        // Articles arrive asynchronously, so the test waits for the first ones before checking.
        App.waitUntil(() -> grid.getAdapter().getCount() > 0);
        return mosaic;
    }

    private static void chooseFrom(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterTheMosaic() throws Exception {
        MosaiqueActivity mosaic = mosaic();
        GridView grid = mosaic.findViewById(R.id.gv_mosa);
        // Unfiltered, the mosaic holds 57 articles; the kind tagged 9 narrows it to 3.
        assertEquals(57, grid.getAdapter().getCount());

        shadowOf(mosaic).clickMenuItem(R.id.action_filter);
        Intent filterIntent = shadowOf(mosaic).getNextStartedActivity();
        FilterActivity filter = App.open(filterIntent);
        ViewGroup kinds = filter.findViewById(R.id.ll_kind_of_clothe);
        kinds.findViewWithTag(9).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        App.waitUntil(filter::isFinishing);

        assertEquals(4, shadowOf(filter).getResultCode());
        // The filter's result code 4 and its intent are handed back to the mosaic, which reloads
        // the grid.
        shadowOf(mosaic).receiveResult(filterIntent, 4, shadowOf(filter).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aFilterWithoutMatchSaysSo() throws Exception {
        App.signIn(app, 1);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // Three shop rows signal that the shop list has loaded before the choices are made.
        App.waitUntil(() -> ((ViewGroup) filter.findViewById(R.id.ll_shop)).getChildCount() == 3);
        ((ViewGroup) filter.findViewById(R.id.ll_kind_of_clothe)).findViewWithTag(99).performClick();
        ((ViewGroup) filter.findViewById(R.id.ll_collar)).findViewWithTag(14).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        App.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_113), ShadowToast.getTextOfLatestToast());
        // When no article matches the choices, the filter shows error_113 and stays open.
        assertFalse(filter.isFinishing());
    }

    @Test
    public void anArticleOpensWholeWhateverItsText() throws Exception {
        // The text mixes quotes, a backslash and HTML so the test can check that the detail shows
        // it intact without the tags.
        Clothing article = new Clothing(new JSONObject().put("KEY_TITRE", "Coat").put("KEY_DESCRIPTION", "<p>Sizes S\\M</p>")
                .put("KEY_MAGASIN", "Boutique \"Anna\"").put("KEY_URL", "https://shop2.example/article/1").put("KEY_PRIX", 80));
        Utils.getImageLoader(app);
        // The article travels to the detail screen as its serialized form.
        Intent intent = new Intent(app, ClothingDetailActivity.class).putExtra("ClothingSerialized", article.serialize());
        ClothingDetailActivity detail = Robolectric.buildActivity(ClothingDetailActivity.class, intent).setup().get();

        assertEquals("Boutique \"Anna\"", ((TextView) detail.findViewById(R.id.tvShop)).getText().toString());
        // The displayed description is trimmed before the comparison.
        assertEquals("Sizes S\\M", ((TextView) detail.findViewById(R.id.tvDescription)).getText().toString().trim());
    }

    @Test
    public void articleDetail() throws Exception {
        MosaiqueActivity mosaic = mosaic();
        GridView grid = mosaic.findViewById(R.id.gv_mosa);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ClothingDetailActivity detail = App.open(shadowOf(mosaic).getNextStartedActivity());
        // The article is rebuilt from the same extra that the detail screen received.
        Clothing article = Clothing.unserialize(app, detail.getIntent().getStringExtra("ClothingSerialized"));

        assertEquals(article.getTitle(), ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // The price is shown followed by a space and the euro sign.
        assertEquals(article.getBuy_price() + " €", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
        assertFalse(((TextView) detail.findViewById(R.id.tvDescription)).getText().toString().contains("<b>"));

        detail.findViewById(R.id.tvPrice).performClick();
        // Tapping the price opens the article's buy URL.
        assertEquals(article.getBuy_url(), shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btn_cart).performClick();
        // Option 0 of the cart dialog also opens the buy URL; option 1 asks for confirmation and
        // then mails the article.
        chooseFrom(0);
        assertEquals(article.getBuy_url(), shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btn_cart).performClick();
        chooseFrom(1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> app.getString(R.string.email_was_send).equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser whose wrapped intent must carry an attached stream.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.findViewById(R.id.ibDessing).performClick();
        // After a successful add, the dressing button turns disabled, a toast confirms, and the
        // article is saved locally.
        App.waitUntil(() -> !detail.findViewById(R.id.ibDessing).isEnabled());
        assertEquals(app.getString(R.string.txt_clothing_added), ShadowToast.getTextOfLatestToast());
        App.waitUntil(() -> Clothing.findAll(app).size() == 1);

        detail.findViewById(R.id.btn_match).performClick();
        // Option 1 of the match dialog starts LookChoiceActivity in "shop" mode with this article
        // first in match_clothes.
        chooseFrom(1);
        Intent look = shadowOf(detail).getNextStartedActivity();
        assertEquals(LookChoiceActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("shop", look.getStringExtra("match"));
        assertEquals(article.getServerID(), new JSONArray(look.getStringExtra("match_clothes")).getJSONObject(0).getInt("KEY_SERVERID"));
    }
}
