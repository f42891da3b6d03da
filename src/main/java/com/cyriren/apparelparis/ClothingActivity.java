/*
 * Shows outfit compositions, one per pager page, built from the JSON array string passed in the
 * "composition" extra. The inner adapter holds the composition list and a map from position to
 * fragment, which the activity uses to reach the current page. Fragments call back with a price,
 * which updates the counter and the main button. They can also ask to swap clothes: that request
 * goes to the webservice with a loading overlay, and the reply replaces the current composition
 * and refreshes its fragment. The main button either mails buy links or registers the outfit of
 * the day. Webservice callbacks are posted to the UI thread.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriren.apparelparis.fragments.ClothingCompositionFragment;
import com.cyriren.apparelparis.fragments.EnterMailFragment;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;
import com.cyriren.apparelparis.webservices.WebserviceClothing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ClothingActivity extends AppCompatActivity implements ClothingCompositionFragment.OnFragmentInteractionListener, ViewPager.OnPageChangeListener, Webservice.WebserviceListener
{
	//@formatter:off
	private static final String TAG								= "ClothingActivity";

	private ViewPager 		mClothingPager;
	private TextView 		mClothingCounter;
	private ImageButton		mBtnLeft, mBtnRight;
	private Button			mTodayClothe;
	private CompositionPagerAdapter mPagerAdapter;
	
	/**
	 * Price bounds sent with shopping swap requests. Outside shopping mode they keep 0 and 500,
	 * because the extras are read only when shopping is set; in shopping mode the max defaults to
	 * 2000.
	 */
	private int 			mPriceMin = 0;
	private int 			mPriceMax = 500;
	
	
	
	private int 			mTemperature;
	private int 			mKindOfDresses;
	private Boolean 		mShopping;
	/**
	 * Left null unless shopping is set; it is only read inside that branch.
	 */
	private Boolean 		mMatch;
	private int 			mStyle;
	/**
	 * Set when the user taps OK on the explanation overlay, so later price reports in this
	 * activity instance don't show it again.
	 */
	private Boolean 		mCloseExplanation = false;

	// @formatter:on

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clothing);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Intent
		mTemperature = getIntent().getIntExtra("temperature", 0);
		mKindOfDresses = getIntent().getIntExtra("kind_dresses", 0);

		mShopping = getIntent().getBooleanExtra("shopping", false);

		// Title
		
		
		if (mShopping) {
			mMatch = getIntent().getBooleanExtra("match", false);
			setTitle(R.string.LOOK);
			if (mMatch) {
				setTitle(R.string.MATCH);
			}

			mPriceMin = getIntent().getIntExtra("pricemin", 0);
			mPriceMax = getIntent().getIntExtra("pricemax", 2000);
			mStyle = getIntent().getIntExtra("style", 0);
		}
		else
		{
			String title = getString(R.string.clothing);
			setTitle(title);
			getSupportActionBar().setTitle(title.toUpperCase());
		}

		// UI
		createUI();

		// tenues
		try
		{
			// A malformed array is only logged, leaving the pager empty. updateUI then still runs
			// and the counter reads page 1 on 0.
			JSONArray clothingsCompo = new JSONArray(getIntent().getStringExtra("composition"));
			createComposition(clothingsCompo);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		updateUI();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

	}
	

	private void createUI()
	{
		// Textviews
		mClothingCounter = (TextView) findViewById(R.id.tv_tenue_counter);

		// Viewpager
		mClothingPager = (ViewPager) findViewById(R.id.pager_compo);

		// Buttons
		mTodayClothe = (Button) findViewById(R.id.btn_clothing_today);
		if (mShopping) {
			mTodayClothe.setText(R.string.buy_this_clothing);
		}
		mBtnLeft = (ImageButton) findViewById(R.id.btn_go_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_go_right);
		// The first page is selected at start, so there is nothing to the left.
		mBtnLeft.setVisibility(View.GONE);

		mPagerAdapter = new CompositionPagerAdapter(getSupportFragmentManager());
		mClothingPager.setAdapter(mPagerAdapter);
		mClothingPager.setOnPageChangeListener(this);
		
		
		RelativeLayout rl_explanation = (RelativeLayout) findViewById(R.id.rl_explanation);
		rl_explanation.setVisibility(View.GONE);

	}

	private void updateUI()
	{
		// Counter
		int position = mClothingPager.getCurrentItem();
		// The page number is shown from one, so index 2 of 5 compositions reads clothing 3 on 5.
		mClothingCounter.setText(getString(R.string.clothing) + " " + (position + 1) + " " + getString(R.string.on) + " "
				+ mPagerAdapter.getCompositionNumber());

		// Arrows
		if (mPagerAdapter.getCompositionNumber() < 2)
		{
			mBtnRight.setVisibility(View.GONE);
		}

		// Fragments are recorded when the pager instantiates them, so the lookup is null before
		// that and the price text is then skipped.
		ClothingCompositionFragment f = mPagerAdapter.getFragment(position);
		if (f != null)
		{
			// A total of "0" means nothing on this page can be bought, so the button offers
			// today's outfit; any other value is appended to the counter and the button becomes a
			// buy action.
			if (!f.getTotalPrice().equals("0")) 
			{
				mClothingCounter.setText(getString(R.string.clothing) + " " + (position + 1) + " " + getString(R.string.on) + " "
						+ mPagerAdapter.getCompositionNumber() + " : " + f.getTotalPrice());
				mTodayClothe.setText(R.string.buy_this_clothing);
			}
			else
			{
				mTodayClothe.setText(R.string.my_clothing_for_today);
			}
		}

	}

	private void createComposition(JSONArray clothingsCompo)
	{

		try
		{
			// On boucle sur les compositions reçues
			for (int i = 0; i < clothingsCompo.length(); i++)
			{
				// A non-object element throws and ends the loop there, keeping the compositions
				// added before it; notifyDataSetChanged still runs after the catch.
				JSONObject clothingsCompoDic = clothingsCompo.getJSONObject(i);
				mPagerAdapter.addCompo(clothingsCompoDic);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	// Actions

	public void actionGoLeft(View v)
	{
		// The pager clamps out-of-range items, so on the first or last page these calls stay where
		// they are.
		mClothingPager.setCurrentItem(mClothingPager.getCurrentItem() - 1);
	}

	public void actionGoRight(View v)
	{
		mClothingPager.setCurrentItem(mClothingPager.getCurrentItem() + 1);
	}

	// Toolbar
	

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_clothing, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_home:
				// Opens the main screen as the root of a fresh task, clearing this and every other
				// screen below it.
				Intent intent = new Intent(ClothingActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	// Fragment interractions
	@Override
	public void onFragmentInteraction(String totalPrice)
	{
		// Same price rule as updateUI, but driven by the fragment. Outside shopping mode the
		// explanation overlay also appears until it has been dismissed once.
		if (!totalPrice.equals("0"))
		{

			mClothingCounter.setText(getString(R.string.clothing) + " " + (mClothingPager.getCurrentItem() + 1) + " " + getString(R.string.on) + " "
					+ mPagerAdapter.getCompositionNumber() + " : " + totalPrice);

			mTodayClothe.setText(R.string.buy_this_clothing);
			
			final RelativeLayout rl_explanation = (RelativeLayout) findViewById(R.id.rl_explanation);
			
			if(!mShopping && !mCloseExplanation)
			{
				rl_explanation.setVisibility(View.VISIBLE);
				Button okBtn = (Button)findViewById(R.id.btn_ok);
				okBtn.setOnClickListener( new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						rl_explanation.setVisibility(View.GONE);
						mCloseExplanation = true;
					}
				});
			}
		}
		else
		{
			mTodayClothe.setText(R.string.my_clothing_for_today);
			
		}

	}

	// Shopping
	void showLoading() {
		// The overlay stays up while a swap request is outstanding; both webservice callbacks hide
		// it for the two swap pages.
		FrameLayout v = (FrameLayout)findViewById(R.id.fl_waitClothing);
		v.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		FrameLayout v = (FrameLayout)findViewById(R.id.fl_waitClothing);
		v.setVisibility(View.GONE);
	}
	
	
	@Override
	public void getCompleteClothesWithClothes(String idCompo, ArrayList<String> clotheToKeep, ArrayList<String> clotheToRemove) {
		// A false return means the request was not sent, which is reported as no connection; the
		// overlay is shown only when it was sent.
		if (WebserviceClothing.getCompleteClothesWithClothes(this, this, idCompo, clotheToKeep, clotheToRemove, mKindOfDresses, mTemperature)) {
			showLoading();
		}
		else
		{
			Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
		}
	
	}

	@Override
	public void createTenueFromModifyClotheShopping(ArrayList<Clothing> clothesToKeep, Clothing clotheToRemove) {

		if (WebServiceShopping.createTenueFromModifyClotheShopping(this, this, mKindOfDresses, mTemperature, mPriceMin, mPriceMax, mStyle, clothesToKeep,
				clotheToRemove)) {
			showLoading();
		}
		else
		{
			Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();

		}		
	}
	// Viewpager
	@Override
	public void onPageScrollStateChanged(int arg0)
	{


	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public void onPageSelected(int selectedIndex)
	{
		// With 3 pages, index 0 hides the left arrow, index 2 hides the right one, and index 1
		// shows both.
		if (selectedIndex == 0) mBtnLeft.setVisibility(View.GONE);
		else mBtnLeft.setVisibility(View.VISIBLE);

		if (selectedIndex == mPagerAdapter.getCompositionNumber() - 1) mBtnRight.setVisibility(View.GONE);
		else mBtnRight.setVisibility(View.VISIBLE);

		updateUI();
	}

	// Today clothing
	public void clothingOfTodayAction(View v)
	{
		int index = mClothingPager.getCurrentItem();
		// The fragment comes from the adapter's position map, and the same price test as updateUI
		// chooses between mailing buy links and saving today's outfit.
		ClothingCompositionFragment f = mPagerAdapter.getFragment(index);

		// Si il y a des articles achetables
		if (!f.getTotalPrice().equals("0"))
		{
			// sentEmail
			sendShoppingByMail();
		}
		else
		// envoi de la tenue
		{
			createClothingOfToday();
		}
	}

	private void sendShoppingByMail()
	{
		JSONArray clotheArray = mPagerAdapter.getCompo(mClothingPager.getCurrentItem()).optJSONArray("vetement");
		JSONArray clothe = new JSONArray();
		for (int i = 0; i < clotheArray.length(); i++)
		{
			try
			{
				JSONObject clotheobj = clotheArray.optJSONObject(i);

				// Clothing
				Clothing c = new Clothing(clotheobj);

				// Only clothes with a buy id of 1 go into the mail list, each as a title and link
				// pair. An item whose JSON fails is skipped and the rest are still collected.
				if (c.getBuyID() == 1)
				{

					JSONObject clotheLink = new JSONObject();
					clotheLink.put("KEY_TITRE", c.getTitle());
					clotheLink.put("KEY_LIEN", c.getBuy_url());
					clothe.put(clotheLink);
				}
			}
			catch (JSONException e)
			{

				e.printStackTrace();
			}

		}
		// The dialog receives the list as a JSON string, so an empty list is sent as "[]".
		EnterMailFragment alertDialog = EnterMailFragment.newInstance(clothe.toString());
		alertDialog.show(getSupportFragmentManager(), "send_buy_clothing");
	}

	private void createClothingOfToday()
	{
		JSONObject currentComposition = mPagerAdapter.getCompo(mClothingPager.getCurrentItem());
		String compositionId = currentComposition.optString("composition");
		JSONArray clotheArray = currentComposition.optJSONArray("vetement");


		// The two lists are filled in step, so index i of each refers to the same item. Missing
		// keys give empty strings through optString.
		ArrayList<String> clotheIdArray = new ArrayList<>();
		ArrayList<String> clotheTypeArray = new ArrayList<>();

		for (int i = 0; i < clotheArray.length(); i++)
		{
			JSONObject clotheDic = clotheArray.optJSONObject(i);
			clotheIdArray.add(clotheDic.optString("KEY_SERVERID"));
			clotheTypeArray.add(clotheDic.optString("typeVetement"));
		}

		WebserviceClothing.sendTodayClothing(this, getBaseContext(), compositionId, clotheIdArray, clotheTypeArray);

	}

	// Webservice
	@Override
	public void onWebserviceGetData(int result, final String page, final JSONObject json)
	{
		// The handling is posted to the UI thread because it touches views. Replies from pages
		// other than the three named are ignored.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (page.equals("addTenueDuJour.php")) Toast.makeText(getApplicationContext(), R.string.today_clothing_registered, Toast.LENGTH_LONG).show();
				else if (page.equals("createTenueFromModifyVetement.php") || page.equals("createTenueFromModifyClotheShopping.php"))
				{

					refreshClothings(json);
					hideLoading();
				}
			}
		});
	}

	@Override
	public void onWebserviceGetError(final int errorID, final String page, final JSONObject errorParams)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (page.equals("addTenueDuJour.php")) {
					Toast.makeText(getApplicationContext(), R.string.today_clothing_error, Toast.LENGTH_LONG).show();
				}
				else if (page.equals("createTenueFromModifyVetement.php") || page.equals("createTenueFromModifyClotheShopping.php"))
				{
					// Starts from a generic message. getIdentifier gives 0 when no error_<id>
					// resource exists, and getString then throws; the catch keeps the generic
					// text.
					String error = getString(R.string.your_request_cannot_be_treated);
					hideLoading();
					try {
						error = getResources().getString(getResources().getIdentifier("error_" + errorID, "string", getPackageName()));
					} catch (Exception e){
						
					}
					Toast.makeText(getApplicationContext(), error , Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void refreshClothings(JSONObject json)
	{
		try
		{
			// Only the first composition of the reply's tenue array replaces the JSON at the
			// current position, while the fragment there is refreshed with the whole array.
			JSONArray clothes = json.getJSONArray("tenue");
			int position = mClothingPager.getCurrentItem();
			mPagerAdapter.setmCompositionsJSONAtIndex(clothes.getJSONObject(0), position);
			ClothingCompositionFragment fragment = mPagerAdapter.getFragment(position);
			fragment.refresh(clothes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	public void shareAction(View v)
	{
		int index = mClothingPager.getCurrentItem();
		ClothingCompositionFragment f = mPagerAdapter.getFragment(index);
		f.share();
		
	}

	// Private classes

	// ViewPager Adapter
	public class CompositionPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Entries are written in getItem and instantiateItem and never removed, so each position
		 * maps to the last fragment shown for it, also after the pager restores its pages.
		 */
		private HashMap<Integer, ClothingCompositionFragment> mPageReferenceMap = new HashMap<Integer, ClothingCompositionFragment>();
		/**
		 * getCount reads this list's size, so any change to its length must be followed by
		 * notifyDataSetChanged before the pager lays out again, or the pager throws.
		 */
		private ArrayList<JSONObject> 							mCompositionsJSON = new ArrayList<>();

		public ArrayList<JSONObject> getmCompositionsJSON()
		{
			return mCompositionsJSON;
		}

		public JSONObject getCompo(int i)
		{
			return mCompositionsJSON.get(i);
		}

		public void setmCompositionsJSON(ArrayList<JSONObject> mCompositionsJSON)
		{
			this.mCompositionsJSON = mCompositionsJSON;
		}

		/**
		 * Replaces an entry without changing the count and without notifying, so the fragment
		 * already on screen keeps its old data until it is refreshed directly.
		 */
		public void setmCompositionsJSONAtIndex(JSONObject obj, int index)
		{
			mCompositionsJSON.set(index, obj);
		}

		public int getCompositionNumber()
		{
			return mCompositionsJSON.size();
		}

		public void addCompo(JSONObject compo)
		{
			mCompositionsJSON.add(compo);
		}

		public void clearCompo()
		{
			mCompositionsJSON.clear();
		}

		public CompositionPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public ClothingCompositionFragment getFragment(int key)
		{
			return mPageReferenceMap.get(key);
		}

		@Override
		public Fragment getItem(int position)
		{
			JSONObject compojson = mCompositionsJSON.get(position);

			// Each fragment gets its composition as a JSON string together with the shopping flag.
			ClothingCompositionFragment fragment = ClothingCompositionFragment.newInstance(compojson.toString(), mShopping);
			mPageReferenceMap.put(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass may hand back a fragment restored from saved state without calling
			// getItem, so recording it here keeps getFragment pointing at the fragment actually
			// shown.
			ClothingCompositionFragment fragment = (ClothingCompositionFragment) super.instantiateItem(container, position);
			mPageReferenceMap.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return mCompositionsJSON.size();
		}

		@Override
		public float getPageWidth(int position)
		{
			return 1f;
		}

	}

}
