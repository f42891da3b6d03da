/*
 * Shows a grid of clothing items fetched from the shopping web service, and each tapped item opens
 * a detail screen. On create it first makes sure Constants.enseignes is loaded, then requests the
 * mosaic; getMosa is called only once that array is there. Replies arrive through anonymous
 * listeners that fill mClothes and notify the inner adapter, which reads mClothes directly. The
 * filter screen can replace the list through onActivityResult with a JSON array, and an
 * explanation panel stays hidden for good once its button is pressed.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MosaiqueActivity extends AppCompatActivity {
    /**
     * Request code for the filter screen, checked in onActivityResult.
     */
    public static final int INTENT_REQUEST_MOSA = 4;
    /**
     * Extra key under which the filter result carries a JSON array of clothes as a string.
     */
    public static final String INTENT_PARAM_MOSA = "mosaique";
    private GridView mGridView;
    private GridViewAdapter mAdapter;
    /**
     * Backing list for the grid; a grid position is an index into this list.
     */
    private ArrayList<Clothing> mClothes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaique);
        getShop();

        mClothes = new ArrayList<Clothing>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mGridView = (GridView) findViewById(R.id.gv_mosa);
        mAdapter = new GridViewAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Clothing c = mClothes.get(position);
                Intent intent = new Intent(getApplicationContext(), ClothingDetailActivity.class);
                // The item reaches the detail screen as a serialized string extra.
                intent.putExtra("ClothingSerialized", c.serialize());
                startActivity(intent);
            }
        });

        final RelativeLayout explanationLayout = (RelativeLayout) findViewById(R.id.rl_explanation);
        // getPreferences uses a preferences file private to this activity, so the flag applies to
        // this screen only.
        final SharedPreferences sharedPref = this.getPreferences(MODE_PRIVATE);

        // Hide the explanation once it has been dismissed
        if (sharedPref.getBoolean("explained", false)) {
            explanationLayout.setVisibility(View.GONE);
        }

        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explanationLayout.setVisibility(View.GONE);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("explained", true);
                // commit writes to disk synchronously, unlike apply.
                editor.commit();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void getShop() {
        // Fetches only when the array is null or empty; otherwise the mosaic request goes out at
        // once.
        if (Constants.enseignes == null || Constants.enseignes.length() <= 0) {
            // The returned Boolean tells whether a request started, and the loading overlay is
            // shown only then.
            Boolean loading = WebServiceShopping.getEnseignes(new Webservice.WebserviceListener() {
                @Override
                public void onWebserviceGetData(int result, String page, JSONObject json) {
                    hideLoading();
                    try {
                        // The array is stored in Constants, where other screens can reuse it; a
                        // parse failure leaves the mosaic unrequested with the overlay hidden.
                        Constants.enseignes = json.getJSONArray("enseigne");
                        getMosa();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWebserviceGetError(int result, String page, JSONObject json) {
                    hideLoading();
                }
            }, this);
            if (loading)
                showLoading();
        } else {
            getMosa();
        }
    }

    private void getMosa() {
        Boolean loading = WebServiceShopping.getMosaique(new Webservice.WebserviceListener() {
            @Override
            public void onWebserviceGetData(int result, String page, JSONObject json) {
                hideLoading();
                try {
                    JSONArray clothesArray = json.getJSONArray("vetement");

                    // Each entry is wrapped as a Clothing and appended after whatever the list
                    // already holds.
                    for (int i = 0; i < clothesArray.length(); i++) {
                        JSONObject clothing = clothesArray.optJSONObject(i);
                        Clothing c = new Clothing(clothing);
                        mClothes.add(c);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure, so the grid shows whatever entries were added
                // before it.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onWebserviceGetError(int result, String page, JSONObject json) {
                hideLoading();
                Toast.makeText(getApplicationContext(), R.string.your_request_cannot_be_treated, Toast.LENGTH_LONG).show();
            }
        }, this, 0, 500, null, null, null, null, null, null, null, null);

        if (loading)
            showLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mosaique, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled, and only unknown items fall through to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                Intent filterIntent = new Intent(this, FilterActivity.class);
                startActivityForResult(filterIntent, INTENT_REQUEST_MOSA);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any returned data with the extra replaces the list.
        if (requestCode == INTENT_REQUEST_MOSA && data != null) {
            String result = data.getStringExtra(INTENT_PARAM_MOSA);
            try {
                JSONArray clothesArray = new JSONArray(result);
                // The old list is dropped only after the string parses as a JSON array, so a parse
                // failure keeps the current grid.
                mClothes.clear();
                mClothes = new ArrayList<Clothing>();

                for (int i = 0; i < clothesArray.length(); i++) {
                    JSONObject clothing = clothesArray.optJSONObject(i);
                    Clothing c = new Clothing(clothing);
                    mClothes.add(c);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    void showLoading() {
        // Overlay shown while a web service request is in flight.
        FrameLayout loading = (FrameLayout) findViewById(R.id.fl_waitClothing);
        loading.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        FrameLayout loading = (FrameLayout) findViewById(R.id.fl_waitClothing);
        loading.setVisibility(View.GONE);
    }

    /**
     * Counts and builds cells from the outer mClothes; the click listener also indexes mClothes by
     * position instead of using getItem.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public GridViewAdapter(Context c) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mClothes.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            Clothing c = mClothes.get(position);

            // A new cell is inflated and its children looked up only when none is recycled;
            // recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cell_mosaique, null);

                holder.price = (TextView) convertView.findViewById(R.id.tv_clothe_price);
                holder.shop = (TextView) convertView.findViewById(R.id.tv_clothe_shop);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_clothe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The price text is the buy price followed by the symbol Utils.deviseToSymbol returns
            // for the item's getDevise value.
            holder.price.setText(c.getBuy_price() + Utils.deviseToSymbol(c.getDevise()));


            holder.shop.setText(c.getShop());

            ImageLoader.getInstance().displayImage(c.getImage(), holder.imageView);
            Utils.getImageLoader(MosaiqueActivity.this).displayImage(c.getImage(), holder.imageView);

            return convertView;
        }

        class ViewHolder {
            public TextView price;
            public TextView shop;
            public ImageView imageView;
        }
    }

}
