/*
 * Checks the rules that the shopping requests follow by reading Webservice.queryParams right after
 * each call. It also checks the filter screen's choice rules, currency symbols and the round trip
 * of a serialized Clothing. The recorder listener stores in page[0] the service name of whichever
 * callback fires, so tests that need the reply poll that slot. The helper sent reads all values of
 * one repeated parameter, in order, and tops turns Constants.ClothesType.TYPE_HAUT into strings.
 */
package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the shopping jobs rest on: the requests' parameters, the filter's choices, prices. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the anonymous listener write the service name; data and error
     * callbacks both record it.
     */
    private final String[] page = new String[1];
    private final Webservice.WebserviceListener recorder = new Webservice.WebserviceListener() {
        @Override
        public void onWebserviceGetData(int result, String service, JSONObject json) {
            page[0] = service;
        }

        @Override
        public void onWebserviceGetError(int result, String service, JSONObject json) {
            page[0] = service;
        }
    };

    /**
     * Rebuilds the last recorded query and returns every value of the key in order; a key that is
     * absent gives an empty list.
     */
    private static List<String> sent(String key) {
        return Webservice.queryParams.build().getQueryParameters(key);
    }

    private static List<String> tops() {
        List<String> tops = new ArrayList<>();
        for (int top : Constants.ClothesType.TYPE_HAUT) tops.add(String.valueOf(top));
        return tops;
    }

    @Test
    public void everyTopAndEveryShopAreSpelledOut() throws Exception {
        App.signIn(app, 1);
        // The type list (99, 9) is sent as every top type followed by 9, while the shop list (2)
        // is sent as it is.
        WebServiceShopping.getClothingResultForParameters(recorder, app, 1, 4, 0, 100, 3,
                new ArrayList<>(Arrays.asList(2)), new ArrayList<>(Arrays.asList(99, 9)));
        List<String> types = tops();
        types.add("9");
        assertEquals(types, sent("typeVetementMatrice[]"));
        assertEquals(Arrays.asList("2"), sent("KEY_ENSEIGNEID[]"));

        // With two shops cached and a null shop filter, getMosaique sends both cached shop IDs, 1
        // and 3. Type 99 again becomes every top, this time under typeVetement[].
        Constants.enseignes = new JSONArray("[{KEY_ENSEIGNEID: 1}, {KEY_ENSEIGNEID: 3}]");
        WebServiceShopping.getMosaique(recorder, app, 0, 500, 99, null, null, null, null, null, null, null);
        assertEquals(Arrays.asList("1", "3"), sent("KEY_ENSEIGNEID[]"));
        assertEquals(tops(), sent("typeVetement[]"));
    }

    @Test
    public void eachMatchHasItsPage() throws Exception {
        App.signIn(app, 1);
        // Pairs each match name with the service it must call.
        String[][] matches = {{"dressing", "createTenueFromBCWithOC.php"}, {"shop", "createTenueFromBCWithBC.php"},
                {"mine", "createTenueFromOCWithBC.php"}};
        for (String[] match : matches) {
            // The slot is cleared so that the wait ends only on this call's own reply.
            page[0] = null;
            WebServiceShopping.getClothingResultForMatch(recorder, app, 1, 4, 0, 100, 3, new ArrayList<>(Arrays.asList(1)),
                    new ArrayList<>(Arrays.asList(9)), new ArrayList<>(Arrays.asList(1001)), match[0], 2);
            // The shop parameter is read right after the call. It carries the last argument, 2,
            // for "dressing" and "shop", and is absent for "mine".
            assertEquals(match[0].equals("mine") ? null : "2", Webservice.queryParams.build().getQueryParameter("KEY_ENSEIGNEIDFromVetement"));
            App.waitUntil(() -> page[0] != null);
            assertEquals(match[1], page[0]);
        }
    }

    @Test
    public void filterChoicesAreSingleOptionalOrSeveral() throws Exception {
        App.signIn(app, 1);
        // Cleared so that the filter screen loads the shops itself.
        Constants.enseignes = null;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ViewGroup kinds = filter.findViewById(R.id.ll_kind_of_clothe);
        ViewGroup dresses = filter.findViewById(R.id.ll_kind_of_clothing);
        ViewGroup colors = filter.findViewById(R.id.ll_colors);
        // Kind: tapping 12 after 9 replaces 9, and tapping 12 again keeps it, so only "12" is
        // sent. Dress: a second tap on 2 clears it, so nothing is sent. Colours: both taps are
        // kept, in order.
        kinds.findViewWithTag(9).performClick();
        kinds.findViewWithTag(12).performClick();
        kinds.findViewWithTag(12).performClick();
        dresses.findViewWithTag(2).performClick();
        dresses.findViewWithTag(2).performClick();
        colors.findViewWithTag(5).performClick();
        colors.findViewWithTag(24).performClick();
        filter.findViewById(R.id.btn_ok).performClick();

        assertEquals(Arrays.asList("12"), sent("typeVetement[]"));
        assertTrue(sent("typeTenue[]").isEmpty());
        assertEquals(Arrays.asList("5", "24"), sent("couleurSecondaire[]"));
    }

    @Test
    public void currenciesBecomeSymbols() {
        // Known currency codes become symbols, and an unknown one such as CHF is returned
        // unchanged.
        assertEquals("€", Utils.deviseToSymbol("EUR"));
        assertEquals("$", Utils.deviseToSymbol("USD"));
        assertEquals("£", Utils.deviseToSymbol("GBP"));
        assertEquals("CHF", Utils.deviseToSymbol("CHF"));
    }

    @Test
    public void aSerializedArticleReadsBack() throws Exception {
        // In the title, the Java text \\\" becomes \" in JSON, which reads back as a double quote.
        // That quote comes back as two single quotes, so the round trip compares serialized
        // strings rather than titles.
        Clothing article = new Clothing(new JSONObject("{typeVetement: 9, KEY_SERVERID: 1021, KEY_BUY: 1, KEY_PRIX: 49.9,"
                + " KEY_DEVISE: 'EUR', KEY_TITRE: 'The \\\"big\\\" one', KEY_DESCRIPTION: '<b>Wool</b>', KEY_URL: 'https://shop.example/a',"
                + " KEY_MAGASIN: 'Atelier Nord', KEY_ENSEIGNEID: 2, KEY_IMAGEURL: 'http://img.example/1021.png'}"));
        Clothing back = Clothing.unserialize(app, article.serialize());
        // Serializing the read-back article gives exactly the original serialized string.
        assertEquals(article.serialize(), back.serialize());
        assertEquals("The ''big'' one", back.getTitle());
        assertEquals(49.9, back.getBuy_price(), 0);
        assertEquals(2, back.getShop_id());
        assertEquals("https://shop.example/a", back.getBuy_url());
    }
}
