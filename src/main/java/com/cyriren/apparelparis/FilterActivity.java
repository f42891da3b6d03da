/*
 * Builds a clothing search filter screen whose rows of toggle buttons, color swatches, fabric
 * images and a price range bar feed one request to WebServiceShopping.getMosaique. Fixed rows are
 * built in onCreate. The fabric, shape and collar rows are rebuilt by showOthers each time a kind
 * of clothing is picked, because their options depend on that kind. Single-choice rows keep the
 * chosen Button in a field, and multi-choice rows keep id integers in lists. clothingOkAction
 * reads all this state, sends it, and on success hands the results back to the caller with result
 * code 4 before finishing.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.cyriren.apparelparis.models.ClothingCollar;
import com.cyriren.apparelparis.models.ClothingForm;
import com.cyriren.apparelparis.models.ClothingParameter;
import com.cyriren.apparelparis.models.ClothingTexture;
import com.cyriren.apparelparis.models.ColorParameter;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FilterActivity extends AppCompatActivity {

    /**
     * Ids of every shop read in createShop, in list order; the list is recreated on each
     * createShop call.
     */
    private ArrayList<Integer> mAllShop;
    /**
     * Ids of shops currently toggled on; add and remove take an Integer object, so remove deletes
     * by value, not by index.
     */
    private ArrayList<Integer> mShopSelected = new ArrayList<>();
    /**
     * Required single choice: once set it is never cleared, and clothingOkAction reads its tag
     * without a null check, so a kind must be picked before submitting.
     */
    private Button mKindOfClotheSelected;
    /**
     * Optional single choices: null means no filter value is sent for that row.
     */
    private Button mKindOfTopSelected;
    private Button mKindOfDressesSelected;
    private Button mStyleSelected;
    private Button mFormSelected;
    private Button mCollarSelected;
    /**
     * Color and fabric ids toggled on; the fabric list is replaced with an empty one whenever
     * createFabric rebuilds its row.
     */
    private ArrayList<Integer> mColorSelected = new ArrayList<>();
    private ArrayList<Integer> mFabricSelected = new ArrayList<>();
    /**
     * Price bounds sent with the request; they keep 0 and 500 until the range bar first moves.
     */
    private int pricemin = 0;
    private int pricemax = 500;


    /**
     * Container for the rows that depend on the kind of clothing; it is hidden here and shown by
     * showOthers on the first kind pick.
     */
    LinearLayout mhide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //init layout hidden
        mhide = (LinearLayout) findViewById(R.id.ll_hide);
        mhide.setVisibility(View.GONE);

        // The fabric, shape and collar rows are not built here because they need
        // mKindOfClotheSelected; the shop row may fill in later, after a network reply.
        createKindOfClothe();
        createKindOfTop();
        createColors();
        createKindOfDresses();
        createStyle();
        getShop();
        createRangeBar();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates, so it has to happen here, before setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void createRangeBar() {
        RangeBar rangebar = (RangeBar)findViewById(R.id.rangebar);
        final TextView pricetv = (TextView)findViewById(R.id.tv_budget);

        // each thumb index stands for a step of 10 in price
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // Example: thumb indices 3 and 12 show the budget label followed by "30 - 120" and
                // set pricemin to 30 and pricemax to 120.
                pricetv.setText(getString(R.string.budget_total)+": "+(leftThumbIndex*10)+" - "+(rightThumbIndex*10));
                pricemin = leftThumbIndex*10;
                pricemax = rightThumbIndex*10;
            }
        });
    }

    private void getShop() {
        // The shop list is cached in the static Constants.enseignes, so the network is only called
        // while that cache is null or empty.
        if(Constants.enseignes != null && Constants.enseignes.length() > 0) {
            createShop();
        }
        else {
            WebServiceShopping.getEnseignes(new Webservice.WebserviceListener() {
                @Override
                public void onWebserviceGetData(int result, String page, JSONObject json) {
                    try {
                        // The reply's "enseigne" array is cached before the buttons are built; a
                        // missing key throws JSONException, which is only printed, leaving the
                        // shop row empty.
                        Constants.enseignes = json.getJSONArray("enseigne");
                        createShop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWebserviceGetError(int result, String page, JSONObject json) {
                }
            }, this);
        }
    }

    private void createShop() {
        mAllShop = new ArrayList<>();
        LinearLayout shoplayout = (LinearLayout) findViewById(R.id.ll_shop);
        JSONObject e;
        for (int i = 0; i < Constants.enseignes.length(); i++) {
            e = Constants.enseignes.optJSONObject(i);
            // optInt yields 0 when the key is missing, so such a shop is recorded and shown with
            // id 0.
            mAllShop.add(e.optInt("KEY_ENSEIGNEID"));

            Button btnTag = new Button(this);
            ClothingParameter cp = new ClothingParameter(e.optInt("KEY_ENSEIGNEID"), e.optString("KEY_ENSEIGNELIBELLE"));
            formatButton(btnTag, cp, i);


            final int finalI = i;
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button b = (Button) v;
                    // The button's id is its shop id, set by formatButton from cp.mid; boxing it
                    // to Integer makes remove delete that value rather than an index.
                    Integer tag = v.getId();
                    // Shops toggle independently; deselecting restores the border formatButton
                    // chose for this position, using the captured index finalI.
                    if (v.isSelected()) {
                        b.setSelected(false);
                        mShopSelected.remove(tag);
                        if (finalI == 0) {
                            b.setBackground(getResources().getDrawable(R.drawable.border_black_all));
                        } else {
                            b.setBackground(getResources().getDrawable(R.drawable.btn_border_black_over_fill));
                        }
                        b.setTextColor(Color.BLACK);
                    } else {
                        b.setSelected(true);
                        mShopSelected.add(tag);
                        b.setBackground(getResources().getDrawable(R.drawable.border_black_fill));
                        b.setTextColor(Color.WHITE);
                    }
                }
            });

            shoplayout.addView(btnTag);
        }
    }

    private void createStyle() {
        int i=0;
        LinearLayout stylelayout = (LinearLayout) findViewById(R.id.ll_style);
        for(ClothingParameter cp: ClothingParameter.getStyle(this)) {
            Button btnTag = new Button(this);
            formatButton(btnTag, cp, i);

            final int finalI = i;
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the chosen style again clears mStyleSelected, so no style is sent.
                    mStyleSelected = changeSelectedButtonOptional(mStyleSelected, v, finalI);
                }
            });
            stylelayout.addView(btnTag);
            i++;
        }
    }

    private void createKindOfDresses() {
        int i = 0;
        ArrayList<ClothingParameter> kindOfDresses = ClothingParameter.getKindOfDress(this);
        LinearLayout kindOfDresseslayout = (LinearLayout) findViewById(R.id.ll_kind_of_clothing);
        for (ClothingParameter cp: kindOfDresses) {
            Button btnTag = new Button(this);
            formatButton(btnTag, cp, i);

            final int finalI = i;
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Kinds of dress are an optional single choice, so a second tap on the chosen
                    // one clears it.
                    mKindOfDressesSelected = changeSelectedButtonOptional(mKindOfDressesSelected, v, finalI);
                }
            });
            kindOfDresseslayout.addView(btnTag);
            i++;
        }
    }

    private void createKindOfClothe() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_kind_of_clothe);
        int i=0;
        for(ClothingParameter cp: ClothingParameter.getKindOfClothes(this)) {
            Button btnTag = new Button(this);
            formatButton(btnTag, cp, i);

            final int finalI = i;
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The non-optional variant means a tap never clears the kind; showOthers then
                    // rebuilds the dependent rows from the new kind's tag.
                    mKindOfClotheSelected = changeSelectedButton(mKindOfClotheSelected, v, finalI);
                    showOthers();
                }
            });
            layout.addView(btnTag);
            i++;
        }
    }

    private void createKindOfTop() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_kind_of_top);
        int i=0;
        for(ClothingParameter cp: ClothingParameter.getKindOfTop(this)) {
            Button btnTag = new Button(this);
            formatButton(btnTag, cp, i);

            final int finalI = i;
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This choice is sent only while the kind is TYPE_ALL_HAUT; see
                    // clothingOkAction.
                    mKindOfTopSelected = changeSelectedButtonOptional(mKindOfTopSelected, v, finalI);
                }
            });
            layout.addView(btnTag);
            i++;
        }
    }

    private void createShape() {
        Button btnTag;
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_shape);
        layout.removeAllViews();
        // The kind button's tag is its id from formatButton; the form ids returned decide both the
        // buttons and whether the section is shown.
        Integer[] forms = ClothingForm.getFormsByType((Integer)mKindOfClotheSelected.getTag());

        // Cleared because the buttons it could refer to were just removed;
        // changeSelectedButtonOptional casts the kept button's parent to ViewGroup, and a removed
        // button has no parent.
        mFormSelected = null;
        if (forms.length>0) {
            layout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_shape).setVisibility(View.VISIBLE);
            findViewById(R.id.hsv_shape).setVisibility(View.VISIBLE);
            String label;
            ClothingParameter cp;

            for (int i = 0; i < forms.length; i++) {
                // Labels come from string resources named by prefix and id, e.g. form id 7 looks
                // up "form_7"; getIdentifier returns 0 for an unknown name, and getString(0) then
                // throws.
                label = getResources().getString(getResources().getIdentifier("form_"+forms[i], "string", getPackageName()));
                cp = new ClothingParameter(forms[i], label);
                btnTag = new Button(this);

                formatButton(btnTag, cp, i);

                final int finalI = i;
                btnTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mFormSelected = changeSelectedButtonOptional(mFormSelected, v, finalI);
                    }
                });
                layout.addView(btnTag);
            }

        } else {
            layout.setVisibility(View.GONE);
            findViewById(R.id.tv_shape).setVisibility(View.GONE);
            findViewById(R.id.hsv_shape).setVisibility(View.GONE);
        }

    }

    private void createCollar() {
        Button btnTag;
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_collar);
        layout.removeAllViews();
        // Same scheme as createShape: collar id 4 reads the string "collar_4", and the old
        // selection is dropped along with the old buttons.
        Integer[] cols = ClothingCollar.getCollarByType((Integer)mKindOfClotheSelected.getTag());

        mCollarSelected = null;
        if (cols.length>0) {
            layout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_collar).setVisibility(View.VISIBLE);
            findViewById(R.id.hsv_collar).setVisibility(View.VISIBLE);
            String label;
            ClothingParameter cp;

            for (int i = 0; i < cols.length; i++) {
                label = getResources().getString(getResources().getIdentifier("collar_"+cols[i], "string", getPackageName()));
                cp = new ClothingParameter(cols[i], label);
                btnTag = new Button(this);

                formatButton(btnTag, cp, i);

                final int finalI = i;
                btnTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mCollarSelected = changeSelectedButtonOptional(mCollarSelected, v, finalI);
                    }
                });
                layout.addView(btnTag);
            }

        } else {
            layout.setVisibility(View.GONE);
            findViewById(R.id.tv_collar).setVisibility(View.GONE);
            findViewById(R.id.hsv_collar).setVisibility(View.GONE);
        }

    }



    private void createColors() {
        ImageView btnTag;
        LinearLayout.LayoutParams btnlayout;
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_colors);
        FrameLayout fl;

        // Each swatch sits in a 30dp frame with 5dp side margins and shows a 26dp image.
        for(ColorParameter cp: ColorParameter.getColors(false)) {
            int px30 = Utils.DpToPx(getBaseContext(), 30);
            int px26 = Utils.DpToPx(getBaseContext(), 26);
            int px5 = Utils.DpToPx(getBaseContext(), 5);
            fl = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(px30, px30);
            lp.setMargins(px5, 0, px5, 0);
            fl.setLayoutParams(lp);

            btnlayout = new LinearLayout.LayoutParams(px26, px26);
            btnTag = new ImageView(this);
            btnTag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A named drawable takes precedence; otherwise a plain fill of cp.mColor with a 1px
            // black outline is drawn.
            if (cp.mimage !=null && cp.mimage.length()>0) {

                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(cp.mimage, "drawable", getPackageName()));
                btnTag.setImageDrawable(drawable);
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(cp.mColor);
                gd.setStroke(1, 0xFF000000);
                btnTag.setImageDrawable(gd);
            }

            btnTag.setTag(cp.mid);
            // Id and tag both hold the color id; the click handler reads the tag.
            btnTag.setId(cp.mid);

            btnTag.setLayoutParams(btnlayout);
            btnTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Selecting draws a 2dp grey stroke as the background and pads by 2dp so the
                    // swatch shrinks inside it; deselecting removes both. Example: at 3x density
                    // px2 is 6px.
                    float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                    ImageView b = (ImageView) v;
                    Integer tag = (Integer)v.getTag();
                    if (v.isSelected()) {
                        b.setSelected(false);
                        mColorSelected.remove(tag);
                        b.setBackgroundDrawable(null);
                        b.setPadding(0,0,0,0);
                    } else {
                        b.setSelected(true);
                        mColorSelected.add(tag);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setStroke((int)px2, 0xFF555555);
                        b.setBackgroundDrawable(gd);
                        b.setPadding((int)px2,(int)px2,(int)px2,(int)px2);
                    }
                }
            });

            fl.addView(btnTag);
            layout.addView(fl);
        }
    }

    private void createFabric() {
        // A new list is made on every rebuild, so fabrics chosen for a previous kind are not sent.
        mFabricSelected = new ArrayList<>();
        ImageButton btn;
        LinearLayout fabric = (LinearLayout) findViewById(R.id.ll_fabric);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

        fabric.removeAllViews();
        // Fabrics depend on the selected kind; with none, both fabric labels and the scroller are
        // hidden along with the row.
        ArrayList<ClothingTexture> textures = ClothingTexture.getTexturesForType((Integer)mKindOfClotheSelected.getTag());
        if (textures.size()>0) {
            fabric.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_fabric).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_fabric2).setVisibility(View.VISIBLE);
            findViewById(R.id.hsv_fabric).setVisibility(View.VISIBLE);
            for (ClothingTexture texture : textures) {
                btn = new ImageButton(this);
                btn.setTag(texture.id);
                btn.setScaleType(ImageView.ScaleType.FIT_CENTER);

                try {
                    // Any failure to resolve the named drawable is swallowed, leaving that button
                    // without an image but still clickable and selectable.
                    btn.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(texture.drawable, "drawable", getPackageName())));
                }
                catch(Exception e) {

                }

                // The background is transparent, so a selected fabric shows only the 2dp black
                // stroke set in the click handler.
                btn.setBackgroundColor(0);
                btn.setLayoutParams(params);
                fabric.addView(btn);
                int padding = Utils.DpToPx(getBaseContext(), 2);
                btn.setPadding(padding, padding, padding, padding);

                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageButton btn=(ImageButton)v;
                        Integer tag = (Integer)v.getTag();
                        if (btn.isSelected()) {
                            btn.setSelected(false);
                            mFabricSelected.remove(tag);
                            btn.setBackgroundDrawable(null);
                        } else {
                            float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                            btn.setSelected(true);
                            mFabricSelected.add(tag);
                            GradientDrawable gd = new GradientDrawable();
                            gd.setStroke((int)px2, 0xFF000000);
                            btn.setBackgroundDrawable(gd);
                        }
                    }
                });
            }
        } else {
            fabric.setVisibility(View.GONE);
            findViewById(R.id.tv_fabric).setVisibility(View.GONE);
            findViewById(R.id.tv_fabric2).setVisibility(View.GONE);
            findViewById(R.id.hsv_fabric).setVisibility(View.GONE);
        }

    }

    private void formatButton(Button btnTag, ClothingParameter cp, int cur) {
        // Each button formatted here is 92dp wide and fills the row's height; at 2x density that
        // is 184px.
        double sizeOfCell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams btnlayout = new LinearLayout.LayoutParams((int)sizeOfCell, LinearLayout.LayoutParams.MATCH_PARENT);

        btnTag.setLayoutParams(btnlayout);
        // Position 0 gets a different border than the others; the deselect code repeats this
        // choice for the deselected button's own position, so both must change together.
        if (cur == 0) {
            btnTag.setBackground(getResources().getDrawable(R.drawable.border_black_all));
        } else {
            btnTag.setBackground(getResources().getDrawable(R.drawable.btn_border_black_over_fill));
        }
        btnTag.setText(cp.mlabel);
        // Id and tag both hold cp.mid; shop clicks read the id, the other rows read the tag.
        btnTag.setId(cp.mid);
        btnTag.setTag(cp.mid);
        // setTextSize without a unit uses sp.
        btnTag.setTextSize(10);
        btnTag.setTextColor(Color.BLACK);
    }

    private Button changeSelectedButton(Button b, View v, int cur) {
        // Restores the previous button's unselected border, choosing it by that button's current
        // index in its parent rather than by cur.
        if (b != null) {
            if (((ViewGroup) b.getParent()).indexOfChild(b) == 0) {
                b.setBackground(getResources().getDrawable(R.drawable.border_black_all));
            } else {
                b.setBackground(getResources().getDrawable(R.drawable.btn_border_black_over_fill));
            }
            b.setTextColor(Color.BLACK);
        }
        // Always returns the tapped button, so this selection can move but never be cleared;
        // re-tapping the same button resets it and then highlights it again.
        b = (Button) v;
        b.setBackground(getResources().getDrawable(R.drawable.border_black_fill));
        b.setTextColor(Color.WHITE);
        return b;
    }

    // clicking the already selected button again clears the selection
    private Button changeSelectedButtonOptional(Button b, View v, int cur) {
        if (b != null) {
            if (((ViewGroup) b.getParent()).indexOfChild(b) == 0) {
                b.setBackground(getResources().getDrawable(R.drawable.border_black_all));
            } else {
                b.setBackground(getResources().getDrawable(R.drawable.btn_border_black_over_fill));
            }
            b.setTextColor(Color.BLACK);
        }
        // Example: with A chosen, tapping B restores A and highlights B, returning B; tapping A
        // again restores A and returns null.
        if (b != v) {
            b = (Button) v;
            b.setBackground(getResources().getDrawable(R.drawable.border_black_fill));
            b.setTextColor(Color.WHITE);
        } else {
            b = null;
        }
        return b;
    }

    private void showOthers() {
        // Called right after mKindOfClotheSelected is updated, because every step below reads its
        // tag.
        mhide.setVisibility(View.VISIBLE);
        TextView tv_kind_of_top = (TextView)(findViewById(R.id.tv_kind_of_top));
        HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv_top);

        // The kind-of-top row is shown only when the kind's tag matches TYPE_ALL_HAUT;
        // mKindOfTopSelected is kept while the row is hidden, but clothingOkAction uses it only in
        // that case.
        if (mKindOfClotheSelected.getTag() != (Integer) Constants.ClothesType.TYPE_ALL_HAUT) {
            tv_kind_of_top.setVisibility(View.GONE);
            hsv.setVisibility(View.GONE);
        } else {
            tv_kind_of_top.setVisibility(View.VISIBLE);
            hsv.setVisibility(View.VISIBLE);
        }
        // Each rebuild clears its own row and selection, so switching kind drops the earlier
        // fabric, shape and collar picks.
        createFabric();
        createShape();
        createCollar();
    }

    void showLoading() {
        // Overlay shown while the mosaic request is running.
        findViewById(R.id.fl_waitClothing).setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        findViewById(R.id.fl_waitClothing).setVisibility(View.GONE);
    }

    public void clothingOkAction (View sender) {
        // The top category sent to the server is the kind's tag, replaced by the specific top's
        // tag when the kind is TYPE_ALL_HAUT and a top is picked.
        Integer top = (Integer) mKindOfClotheSelected.getTag();
        if (mKindOfClotheSelected.getTag() == (Integer) Constants.ClothesType.TYPE_ALL_HAUT && mKindOfTopSelected != null) {
            top = (Integer) mKindOfTopSelected.getTag();
        }

        // Optional rows that were left unpicked are sent as null.
        Integer type = null;
        if (mKindOfDressesSelected != null)
            type = (Integer) mKindOfDressesSelected.getTag();

        Integer style = null;
        if (mStyleSelected != null)
            style = (Integer) mStyleSelected.getTag();

        Integer form = null;
        if (mFormSelected != null)
            form = (Integer) mFormSelected.getTag();

        Integer buttons = null;
        if (mCollarSelected != null)
            buttons = (Integer) mCollarSelected.getTag();

        // getMosaique reports whether the request was sent; the listener then handles the reply.
        Boolean requested = WebServiceShopping.getMosaique(new Webservice.WebserviceListener() {
            @Override
            public void onWebserviceGetData(int result, String page, JSONObject json) {

                Intent intent = new Intent();
                // The caller receives the "vetement" array as a JSON string under "mosaique", with
                // result code 4.
                intent.putExtra("mosaique", json.optJSONArray("vetement").toString());
                setResult(4, intent);
                hideLoading();
                finish();
            }

            @Override
            public void onWebserviceGetError(int result, String page, JSONObject json) {
                String message = getString(R.string.your_request_cannot_be_treated);
                // Codes 113 and 1003 get their own messages; any other code keeps the generic one.
                switch (result) {
                    case 113:
                        message = getString(R.string.error_113);
                        break;
                    case 1003:
                        message = getString(R.string.error_1003);
                        break;
                }

                final String finalMessage = message;
                // The toast and the overlay change are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), finalMessage, Toast.LENGTH_LONG).show();
                        hideLoading();
                    }
                });
            }
        }, this, pricemin, pricemax, top, type, style, mShopSelected, mColorSelected, mFabricSelected, form, buttons);
        // False means nothing was sent, so no overlay appears and the user sees the no-connection
        // toast instead.
        if (requested)
            showLoading();
        else
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation finishes without setResult, so the caller gets RESULT_CANCELED and
                // no results.
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
