/*
 * Builds a screen where the user picks a climate, a kind of dress and, in shopping mode, a style,
 * shops and a price range, all as rows of toggle buttons made at runtime from parameter lists and
 * the cached shop array in Constants.enseignes. Each button's view id is set to the parameter or
 * shop id, so the chosen buttons' getId values are what the webservice calls receive. The
 * "shopping" intent extra picks the mode in onCreate, and a "match" extra narrows it to completing
 * a given set of clothes. The OK button sends the request, shows a wait overlay, and the listener
 * callbacks either chain a second request, open ClothingActivity with the returned outfit, or turn
 * an error code into a toast.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.rangebar.RangeBar;
import com.cyriren.apparelparis.models.ClothingParameter;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;
import com.cyriren.apparelparis.webservices.WebserviceClothing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own webservice listener for the shop-list fetch started from the non-shopping OK
 * path and for the outfit requests; the shop-row fetch in shopping mode uses a separate anonymous
 * listener, so its result never reaches this class's callbacks.
 */
public class ClothingChoiceActivity extends AppCompatActivity implements Webservice.WebserviceListener {
    // Log
    private static final String TAG = "ClothingChoiceActivity";

    /**
     * Holds the currently highlighted climate button, or null until one is tapped; its view id is
     * the climate parameter id sent to the server.
     */
    private Button mClimatSelected = null;
    private Button mKindOfDressesSelected = null;
    private Button mStyleSelected = null;
    private Button mOk;
    private ImageButton mAddParticularClotheBtn;
    private TextView mAddParticularClotheLabel;
    private TextView mOptionalLabel;
    private ImageView mParticularClotheImage;

    /**
     * Set only in onCreate from the "shopping" extra; it decides which rows are shown, which
     * request the OK button sends and which extras go to ClothingActivity.
     */
    private Boolean mShopping = false;
    /**
     * The price bounds start at 0 and 2000 to match the label set in adaptUIContext, and change
     * only through the range bar listener.
     */
    private int pricemin = 0;
    private int pricemax = 2000;
    /**
     * Non-null only when the caller passed a "match" extra; a non-null value switches the OK
     * button to the match request.
     */
    private String mMatch;
    /**
     * Server id of the single clothe picked in DressingActivity, or null when none was picked; it
     * is passed as is to the outfit request.
     */
    private Integer mAddClothe = null;
    /**
     * Width in pixels of every generated button; the 110 here is always replaced in onCreate
     * before any button is built.
     */
    private float sizeOfCell = 110;
    /**
     * Ids of the shop buttons currently toggled on; created in adaptUIContext only in shopping
     * mode, so createShop's click handler depends on that order.
     */
    private ArrayList<Integer> mShopSelected;
    private ArrayList<Integer> mTypeClothesSelected;
    /**
     * Server ids of the clothes to match, filled from the "match_clothes" JSON in onCreate.
     */
    private ArrayList<Integer> mMatchingClothes =new ArrayList<>() ;
    /**
     * Shop id of the matched clothes; each JSON entry overwrites it, so the last entry's shop is
     * the one sent.
     */
    private int mBuyClotheMatchEnseigne=0;
    /**
     * Every shop id from the shop array, used by the OK action when the user selected no shop.
     */
    private ArrayList<Integer> mAllShop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clothing_choice);

        // Buttons are 92dp wide in shopping mode and 70dp otherwise; applyDimension converts dp to
        // pixels for this screen's density.
        sizeOfCell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92,
                getResources().getDisplayMetrics());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getBooleanExtra("shopping", false) == true) {
            mShopping = true;
            try {
                mMatch = getIntent().getStringExtra("match");
            } catch (Exception e) {

            }
            // The type list arrives from the caller; the loop below removes from it each type that
            // the matched clothes already cover.
            mTypeClothesSelected = getIntent().getIntegerArrayListExtra("type_clothe");

            if (mMatch != null) {
                setTitle(getString(R.string.MATCH));

                String matchClothe = getIntent().getStringExtra("match_clothes");

                try {
                    JSONArray clothesjson = new JSONArray(matchClothe);
                    for (int i = 0; i < clothesjson.length(); i++) {
                        JSONObject clothejson = clothesjson.optJSONObject(i);
                        Integer typeVetement = clothejson.optInt("typeVetement");
                        // every top type is grouped under type 99
                        for (int type_haut : Constants.ClothesType.TYPE_HAUT) {
                            if (typeVetement == type_haut) {
                                typeVetement = Constants.ClothesType.TYPE_ALL_HAUT;
                                break;
                            }
                        }
                        // typeVetement is an Integer, so remove(Object) drops the first equal
                        // value rather than treating it as an index; a type not in the list leaves
                        // it unchanged.
                        mTypeClothesSelected.remove(typeVetement);
                        mMatchingClothes.add(clothejson.getInt("KEY_SERVERID"));
                        // Overwritten on every entry, so with several matched clothes only the
                        // last one's shop id is kept.
                        mBuyClotheMatchEnseigne = clothejson.getInt("KEY_ENSEIGNEID");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                setTitle(getString(R.string.LOOK));
            }
        } else {
            sizeOfCell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                    getResources().getDisplayMetrics());
            String title = getString(R.string.clothing);
            setTitle(title);
            getSupportActionBar().setTitle(title.toUpperCase());
        }

        // Must run before the button rows are used, because it creates mShopSelected and starts
        // the shop row that the click handlers rely on.
        adaptUIContext();
        mOk = (Button) findViewById(R.id.btn_ok);
        mAddParticularClotheBtn = (ImageButton) findViewById(R.id.btn_add_particular_clothe);
        mAddParticularClotheLabel = (TextView) findViewById(R.id.tv_particular_clothe);
        mOptionalLabel = (TextView) findViewById(R.id.tv_optional);
        mParticularClotheImage = (ImageView) findViewById(R.id.iv_particular_clothe);

        mParticularClotheImage.setVisibility(View.GONE);

        // OK stays hidden and disabled until showOk sees every required choice; nothing shown ever
        // hides it again.
        mOk.setVisibility(View.INVISIBLE);
        mOk.setEnabled(false);
        createKindOfDresses();
        // create the choice for climatic temperature
        createClimatSelection();

    }

    /**
     * Sends the request that matches the mode; each call returns whether a request was started,
     * and only then is the wait overlay shown, otherwise a no-connection toast appears.
     */
    public void clothingOkAction(View sender) {
        Boolean ws = false;
        if (mShopping == true) {
            ArrayList<Integer> shops = mShopSelected;
            // An empty shop selection means all shops: mAllShop, filled by createShop, is sent
            // instead.
            if (mShopSelected == null || mShopSelected.size() < 1) {
                shops = mAllShop;
            }
            if (mMatch != null) {
                ws = WebServiceShopping.getClothingResultForMatch(this,
                        getBaseContext(),
                        mKindOfDressesSelected.getId(),
                        mClimatSelected.getId(),
                        pricemin,
                        pricemax,
                        mStyleSelected.getId(),
                        shops,
                        mTypeClothesSelected,
                        mMatchingClothes,
                        mMatch,
                        mBuyClotheMatchEnseigne);
            } else {
                ws = WebServiceShopping.getClothingResultForParameters(this,
                        getBaseContext(),
                        mKindOfDressesSelected.getId(),
                        mClimatSelected.getId(),
                        pricemin,
                        pricemax,
                        mStyleSelected.getId(),
                        shops,
                        mTypeClothesSelected);
            }
        } else {
            // Outside shopping mode the request may first need the shop list; see
            // getOutfitForParametersWithShopClothesIfNeeded.
            ws = getOutfitForParametersWithShopClothesIfNeeded();
        }

        if (ws) {
            showLoading();
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows or hides the style, shop and price controls by mode; in shopping mode it also hides
     * the add-a-clothe row and builds the style and shop rows.
     */
    private void adaptUIContext() {
        RangeBar rangebar = (RangeBar) findViewById(R.id.rangebar);
        final TextView pricetv = (TextView) findViewById(R.id.tv_price);

        if (mShopping) {
            mShopSelected = new ArrayList<>();
            LinearLayout addClothe = (LinearLayout) findViewById(R.id.ll_add_clothe);
            addClothe.setVisibility(View.GONE);
            createStyle();
            getShop();

            rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                                                     @Override
                                                     public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                                                         // Each range bar index is 10 price units, so thumbs
                                                         // at indexes 5 and 30 show and store 50 - 300.
                                                         pricetv.setText(getString(R.string.price) + ": " + leftThumbIndex * 10 + " - " +
                                                                 rightThumbIndex * 10);
                                                         pricemin = leftThumbIndex * 10;
                                                         pricemax = rightThumbIndex * 10;
                                                     }
                                                 }
            );
            // Sets the initial label to the same 0 - 2000 held in pricemin and pricemax before the
            // bar is first moved.
            pricetv.setText(getString(R.string.price) + ": " + 0 + " - " + 2000);
        } else {
            TextView style = (TextView) findViewById(R.id.tv_style);
            style.setVisibility(View.GONE);
            LinearLayout stylell = (LinearLayout) findViewById(R.id.ll_style);
            stylell.setVisibility(View.GONE);
            TextView shop = (TextView)findViewById(R.id.tv_shop);
            shop.setVisibility(View.GONE);
            HorizontalScrollView shopsv = (HorizontalScrollView)findViewById(R.id.hcv_shop);
            shopsv.setVisibility(View.GONE);

            pricetv.setVisibility(View.GONE);
            rangebar.setVisibility(View.GONE);
        }
    }
    /**
     * Reuses the shop array cached in Constants.enseignes when it has entries; otherwise it
     * fetches it once, stores it for later screens, then builds the row.
     */
    private void getShop(){
        if(Constants.enseignes==null || Constants.enseignes.length()<1) {
            WebServiceShopping.getEnseignes(new Webservice.WebserviceListener() {
                @Override
                public void onWebserviceGetData(int result, String page, JSONObject json) {
                    try {
                        Constants.enseignes = json.getJSONArray("enseigne");
                        createShop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A failed fetch is ignored, so no shop buttons are built and mAllShop is not
                // filled.
                @Override
                public void onWebserviceGetError(int result, String page, JSONObject json) {

                }
            }, this);
        }else{
            createShop();

        }

    }

    /**
     * Rebuilds mAllShop from the cached array and adds one toggle button per shop whose view id is
     * the shop id.
     */
    private void createShop(){
        mAllShop = new ArrayList<>();
        LinearLayout shoplayout = (LinearLayout) findViewById(R.id.ll_shop);
        for (int i = 0; i<Constants.enseignes.length() ; i++) {
            JSONObject e = Constants.enseignes.optJSONObject(i);
            mAllShop.add(e.optInt("KEY_ENSEIGNEID"));


            Button btnTag = new Button(this);
            LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int) sizeOfCell, ViewGroup.LayoutParams.MATCH_PARENT);
            btnTag.setLayoutParams(btnlayout);
            btnTag.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button b = (Button) v;
                    Integer tag = v.getId();
                    // Unlike the single-choice rows, shops toggle on their own selected state, so
                    // any number can be on at once.
                    if (v.isSelected()) {
                        b.setSelected(false);
                        // tag is an Integer, so this removes the shop id by value, not the element
                        // at that index.
                        mShopSelected.remove(tag);

                        b.setTextColor(Color.WHITE);
                        b.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
                    } else {
                        b.setSelected(true);
                        mShopSelected.add(tag);

                        b.setBackground(getResources().getDrawable(R.drawable.border_white_fill));
                        b.setTextColor(Color.BLACK);
                    }
                }
            });
            btnTag.setText(e.optString("KEY_ENSEIGNELIBELLE"));
            btnTag.setId(e.optInt("KEY_ENSEIGNEID"));

            btnTag.setTextSize(10);
            btnTag.setTextColor(Color.WHITE);
            shoplayout.addView(btnTag);
        }
    }

    /**
     * Builds one single-choice button per style; a tap moves the highlight to it and rechecks
     * whether OK can be enabled.
     */
    private void createStyle(){
        LinearLayout stylelayout = (LinearLayout) findViewById(R.id.ll_style);
        ArrayList<ClothingParameter> styles = ClothingParameter.getStyle(this);
        for (ClothingParameter cp : styles) {
            // create a button here
            Button btnTag = new Button(this);

            LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int) sizeOfCell, ViewGroup.LayoutParams.MATCH_PARENT);

            btnTag.setLayoutParams(btnlayout);
            btnTag.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The new selection replaces the field, so only one style is highlighted at a
                    // time.
                    mStyleSelected = changeSelectedButton(mStyleSelected, v);
                    showOk();
                }
            });
            btnTag.setText(cp.mlabel);
            btnTag.setId(cp.mid);

            btnTag.setTextSize(10);
            btnTag.setTextColor(Color.WHITE);
            stylelayout.addView(btnTag);
        }
    }

    /**
     * Climate and kind of dress are always required; shopping mode also needs a style before OK is
     * shown and enabled.
     */
    private void showOk() {
        if (mClimatSelected != null && mKindOfDressesSelected != null) {

            if (mShopping) {
                if (mStyleSelected != null) {
                    mOk.setVisibility(View.VISIBLE);
                    mOk.setEnabled(true);
                }
            } else {
                mOk.setVisibility(View.VISIBLE);
                mOk.setEnabled(true);
            }
        }
    }

    /**
     * Builds the kind-of-dress row the same way as the style row, with each button's id set to the
     * parameter id.
     */
    private void createKindOfDresses() {
        ArrayList<ClothingParameter> kindOfDresses = ClothingParameter.getKindOfDress(this);

        LinearLayout kindOfDresseslayout = (LinearLayout) findViewById(R.id.ll_kind_of_dresses);
        for (ClothingParameter cp : kindOfDresses) {

            // create a button here
            Button btnTag = new Button(this);

            LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int) sizeOfCell, ViewGroup.LayoutParams.MATCH_PARENT);

            btnTag.setLayoutParams(btnlayout);
            btnTag.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mKindOfDressesSelected = changeSelectedButton(mKindOfDressesSelected, v);
                    showOk();
                }
            });
            btnTag.setText(cp.mlabel);
            btnTag.setId(cp.mid);
            btnTag.setTextSize(10);
            btnTag.setTextColor(Color.WHITE);


            kindOfDresseslayout.addView(btnTag);
        }
    }

    /**
     * Restores the previous button's white look, highlights the tapped one and returns it as the
     * new selection; tapping the selected button again keeps it selected.
     */
    private Button changeSelectedButton(Button b, View v) {
        if (b != null) {
            b.setTextColor(Color.WHITE);
            b.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
        }
        b = (Button) v;
        b.setBackground(getResources().getDrawable(R.drawable.border_white_fill));
        b.setTextColor(Color.BLACK);
        return b;
    }

    /**
     * Builds the climate row the same way; its selected id is later sent as the temperature.
     */
    private void createClimatSelection() {
        ArrayList<ClothingParameter> climates = ClothingParameter.getClimat(this);

        LinearLayout climatlayout = (LinearLayout) findViewById(R.id.ll_temperature);
        for (ClothingParameter cp : climates) {

            // create a button here
            Button btnTag = new Button(this);

            LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int) sizeOfCell, ViewGroup.LayoutParams.MATCH_PARENT);
            btnTag.setLayoutParams(btnlayout);
            btnTag.setBackground(getResources().getDrawable(R.drawable.btn_border_white_over_fill));
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mClimatSelected = changeSelectedButton(mClimatSelected, v);
                    showOk();
                }
            });
            btnTag.setText(cp.mlabel);
            btnTag.setId(cp.mid);
            btnTag.setTextSize(10);
            btnTag.setTextColor(Color.WHITE);
            climatlayout.addView(btnTag);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clothing_choice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                 // The action bar's up arrow just closes this screen, returning to the one that
                 // opened it.
                 finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    /**
     * When the shop array is cached it requests the outfit at once; otherwise it fetches the shops
     * with this activity as listener, and onWebserviceGetData then sends the outfit request.
     * Either way the return value tells whether a request was started.
     */
    public boolean getOutfitForParametersWithShopClothesIfNeeded() {
        if (Constants.enseignes != null && Constants.enseignes.length() > 0) {
            return WebserviceClothing.getClothingResultForParameters(this,
                    getBaseContext(),
                    mKindOfDressesSelected.getId(),
                    mClimatSelected.getId(),
                    mAddClothe);
        } else {
            return WebServiceShopping.getEnseignes(this, this);
        }
    }

    /**
     * Opens DressingActivity in single-pick mode; the chosen clothe comes back through
     * onActivityResult.
     */
    public void addParticularClotheAction(View sender) {
        Intent intent = new Intent(this, DressingActivity.class);
        intent.putExtra("DressingMode", "SINGLE");

        startActivityForResult(intent, Constants.INTENT_REQUEST_DRESSING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, so the result code is not used;
        // a missing "SelectedClothingSingle" extra leaves the screen unchanged.
        if (requestCode == Constants.INTENT_REQUEST_DRESSING && data != null) {

            String clotheToAddJson = data.getStringExtra("SelectedClothingSingle");
            if (clotheToAddJson != null) {
                try {
                    JSONObject obj = new JSONObject(clotheToAddJson);
                    String image = obj.getString("KEY_IMAGEURL");
                    // The prompt labels are hidden and the picked clothe's image shown in their
                    // place.
                    mAddParticularClotheLabel.setVisibility(View.GONE);
                    mOptionalLabel.setVisibility(View.GONE);

                    Utils.getImageLoader(this).displayImage(image, mParticularClotheImage);
                    mParticularClotheImage.setVisibility(View.VISIBLE);
                    // Stored last, so if the JSON lacks the server id the image is already shown
                    // but mAddClothe keeps its previous value.
                    mAddClothe = obj.getInt("KEY_SERVERID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        // The page name tells the chained shop-list reply apart from an outfit reply; any other
        // page is treated as an outfit result.
        if (page.equals("getEnseigne.php")) {
            try {
                // Caches the shop list for later requests, then sends the outfit request that was
                // waiting on it.
                Constants.enseignes = json.getJSONArray("enseigne");
                // An outfit request that cannot be sent ends the wait.
                if (!WebserviceClothing.getClothingResultForParameters(this,
                        getBaseContext(),
                        mKindOfDressesSelected.getId(),
                        mClimatSelected.getId(),
                        mAddClothe)) {
                    hideLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        } else {
            // The overlay is hidden on the UI thread before moving on to the result screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            Intent intent = new Intent(this, ClothingActivity.class);
            try {
                // The outfit is passed as the string form of the "tenue" array along with the
                // selected ids; the price bounds and style are added only in shopping mode.
                intent.putExtra("composition", json.getJSONArray("tenue").toString());
                intent.putExtra("temperature", mClimatSelected.getId());
                intent.putExtra("kind_dresses", mKindOfDressesSelected.getId());
                if (mShopping) {
                    intent.putExtra("shopping", true);
                    intent.putExtra("pricemin", pricemin);
                    intent.putExtra("pricemax", pricemax);
                    intent.putExtra("style", mStyleSelected.getId());
                }

                startActivity(intent);
                return;

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without a "tenue" array opens nothing and shows this error toast
                // instead.
                Toast.makeText(this, R.string.error_getting_clothing, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The wait overlay covers the screen while a request is in flight; hideLoading removes it from
     * layout.
     */
    void showLoading() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_waitClothing);
        fl.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_waitClothing);
        fl.setVisibility(View.GONE);
    }

    @Override
    public void onWebserviceGetError(final int result, String page, final JSONObject json) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                int problemType;
                String message = getString(R.string.your_request_cannot_be_treated);
                switch (result) {
                    case 205:
                    case 208: // Type(s) de vêtements manquant(s)
                        message = getString(R.string.missing) + " ";
                        String typeName;
                        Integer typeNameId;
                        // Each entry of this array is itself an array whose first value is a
                        // clothe type id.
                        JSONArray prbs = json.optJSONArray("typeVetementProbleme");
                        for (int i = 0; i < prbs.length(); i++) {

                            problemType = prbs.optJSONArray(i).optInt(0);
                            typeName = getString(R.string.type_0);
                            try {
                                // getIdentifier returns 0 when no "tt_" string exists for that
                                // type; getString(0) then throws, the catch swallows it, and the
                                // type_0 text stays.
                                typeNameId = getResources().getIdentifier("tt_"+problemType,"string",getPackageName());
                                if(typeNameId!=null) {
                                    typeName = getResources().getString(typeNameId);
                                }
                            }catch (Exception e){
                                
                            }
                            message += typeName;
                            // The separators build a readable list: for types A, B and C this
                            // gives "A, B and C "; with one type i equals length minus 1, so only
                            // a trailing space is added.
                            if (i < prbs.length() - 2) {
                                message += ", ";
                            } else if (i == prbs.length() - 2) {
                                message += " " + getString(R.string.and) + " ";
                            } else {
                                message += " ";
                            }
                        }
                        // Ends the sentence with the text of the selected kind-of-dress button.
                        message += getString(R.string.from_type) + " " + mKindOfDressesSelected.getText() + " " + getString(R.string.to_create_the_clothing);
                        break;
                    case 224: // inadapted style
                        message = getString(R.string.clothes_not_matching_your_style);
                        break;
                    case 206:
                    case 225:
                        message = getString(R.string.clothes_not_matching_together);
                        break;
                    case 209:
                        message = getString(R.string.error_209);
                        break;
                    case 1003:
                        message = getString(R.string.error_1003);
                        break;

                }
                // The application context is used for the toast, which is shown from the UI thread
                // because this runs inside runOnUiThread.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

            }
        });
    }
}
