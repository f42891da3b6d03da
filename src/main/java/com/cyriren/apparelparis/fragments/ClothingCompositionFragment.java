/*
 * Renders one outfit, a ClothingComposition parsed from JSON in the arguments, as a grid of images
 * two per row. Each image has a cross button, and buyable pieces also get a price label and a shop
 * button. The first cross tap for a clothing type asks the host, through
 * OnFragmentInteractionListener, for replacements; refresh stores the alternatives it is given
 * under that type, and later taps on the same type cycle through them locally. The host must
 * implement the listener and receives the total price whenever the page becomes visible, while
 * share sends a capture of the view with the buttons hidden.
 */
package com.cyriren.apparelparis.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriren.apparelparis.ClothingDetailActivity;
import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.ClothingComposition;
import com.cyriren.apparelparis.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClothingCompositionFragment extends Fragment {

	private static final String COMPOSITION = "compo";
	private ClothingComposition mComposition;
	private OnFragmentInteractionListener mListener;
	private boolean mShopping;
	/**
	 * Alternatives passed to refresh, keyed by the clothing type whose cross was last tapped; a
	 * type with an entry is cycled locally instead of asking the host again.
	 */
	private HashMap<Integer, ArrayList<ClothingComposition>> mOtherCompositionsForTag;
	/**
	 * Type of the piece whose cross was tapped last; refresh files its results under this key, so
	 * changeClothe must set it before the alternatives arrive.
	 */
	private int mCurrentChangeType;
	/**
	 * One index shared by every type. It is not reset when the type changes, and refresh starts it
	 * again at the first alternative.
	 */
	private int mCurrentComposition = 0;
	/**
	 * Root grid container, kept so onDestroy can strip the image drawables under it.
	 */
	private LinearLayout mCompositionLayout;

	/**
	 * Every cross and shop button of the current grid; share hides them during the capture, and
	 * constructUI replaces this list on each rebuild.
	 */
	private ArrayList<ImageButton> mButtons = new ArrayList<ImageButton>();
	
	public ClothingCompositionFragment() {
	}
	
	/**
	 * composition is a JSON object string parsed in onCreate; shopping only decides whether the
	 * detail screen gets the fromOutfit extra.
	 */
	public static ClothingCompositionFragment newInstance(String composition, boolean shopping) {
		ClothingCompositionFragment fragment = new ClothingCompositionFragment();
		Bundle args = new Bundle();
		args.putString(COMPOSITION, composition);
		args.putBoolean("shopping", shopping);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Hides every overlay button, captures the fragment's root view as one image URI, shows the
	 * buttons again, and opens the system chooser with that image and the same text as title, body
	 * and subject.
	 */
	public void share () {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		// Add the composition
		
		for (ImageButton btn : mButtons) {
			// INVISIBLE keeps each button's space, so the captured layout matches what is on
			// screen.
			btn.setVisibility(View.INVISIBLE);
		}
		imageUris.add(Utils.getUriBitmapFromView(getView()));
		for (ImageButton btn : mButtons) {
			btn.setVisibility(View.VISIBLE);
		}
		// Creation of your intent
			

		Intent shareIntent = new Intent ();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("image/*");
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.putExtra(Intent.EXTRA_TITLE,getString(R.string.share_today_clothing_text));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_today_clothing_text));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_today_clothing_text));
		startActivity(Intent.createChooser(shareIntent,  getString(R.string.share_today_clothing)));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache starts empty for every new instance, so alternatives fetched before the
		// fragment is recreated are requested again.
		mOtherCompositionsForTag = new HashMap<Integer, ArrayList<ClothingComposition>>();
		if (getArguments() != null) {
			String compo = getArguments().getString(COMPOSITION);
			mShopping = getArguments().getBoolean("shopping", false);
			
			try {
				// A parse failure is only logged; parsing needs the activity's base context, which
				// exists here because onAttach runs before onCreate.
				JSONObject composition = new JSONObject(compo);
				mComposition = new ClothingComposition();
				mComposition.constructWithJson(getActivity().getBaseContext(), composition);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the grid into v: one horizontal row for every two pieces, then one RelativeLayout
	 * cell per piece with the cross at top right and the image below it. Buyable pieces also get a
	 * price label laid over the image's bottom margin and a shop button at top left. onCreateView
	 * calls it first, and it runs again after every composition change once the caller has removed
	 * the old views.
	 */
	private void constructUI (View v) {
		mButtons = new ArrayList<ImageButton>();
		
		double size = mComposition.getmClothings().size ();
		// Rows round up: 3 pieces give ceil(1.5) = 2 rows, 1 piece gives 1 row and 0 pieces give
		// none.
		int numberOfRow = (int) Math.ceil(size/2.0);
		
		mCompositionLayout = (LinearLayout) v.findViewById(R.id.ll_composition);
		// The weight sum is at least 2, so a lone row of weight 1 takes half the height; that
		// single-row case also gets 15 dp of top padding.
		mCompositionLayout.setWeightSum(Math.max(numberOfRow, 2));
		if (numberOfRow == 1) {
			double toppadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
			mCompositionLayout.setPadding(0, (int)toppadding, 0, 0);
		}
	    ArrayList<LinearLayout> linearLayoutArray = new ArrayList<LinearLayout>();
		for ( int i = 0; i < numberOfRow; i++ ) {
			LinearLayout.LayoutParams layoutp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0);
            layoutp.weight = 1;

            LinearLayout rowLayout = new LinearLayout(getActivity());
		    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		    rowLayout.setLayoutParams(layoutp);
		    // Each row holds two cells of weight 1, so an odd last cell fills only the left half.
		    rowLayout.setWeightSum(2f);

		    mCompositionLayout.addView(rowLayout);
		    linearLayoutArray.add(rowLayout);
		}

		int cid = 0;
		for ( final Clothing c : mComposition.getmClothings() ) {
		    RelativeLayout imageLayout = new RelativeLayout(getActivity());
		    LinearLayout.LayoutParams layoutp =
                    new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
		    layoutp.weight = 1;
		    imageLayout.setLayoutParams(layoutp);
		    
		    
		    ImageButton deleteButton = new ImageButton(getActivity());
		    deleteButton.setImageResource(R.drawable.cross);
		    deleteButton.setBackground(null);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeClothe(v);
				}
			});
			
			RelativeLayout.LayoutParams layout_btn = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, which pins the cross to the cell's right edge.
			layout_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			deleteButton.setLayoutParams(layout_btn);
			deleteButton.setId(R.id.btn_delete_clothe);
			// The tag carries the whole Clothing, from which changeClothe reads the type and the
			// server id.
			deleteButton.setTag(c);
			imageLayout.addView(deleteButton);
			mButtons.add(deleteButton);

			ImageView iv = new ImageView(getActivity());
		    RelativeLayout.LayoutParams layout_iv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout_iv.addRule(RelativeLayout.BELOW, deleteButton.getId());
			layout_iv.setMargins(0, 0, 0, 0);
			
			double sizeOfMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

			// Only pieces with buy id 1 get the 20 dp bottom margin, the tap that opens the detail
			// screen, the price label and the shop button.
			if (c.getBuyID() == 1) {
				layout_iv.setMargins(0, 0, 0, (int) sizeOfMargin);
				
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getActivity(),
								ClothingDetailActivity.class);
						// The detail screen receives the serialized piece; the fromOutfit flag is
						// added only outside shopping mode.
						intent.putExtra("ClothingSerialized", c.serialize());
						if ( ! mShopping )
							intent.putExtra("fromOutfit", true);
						startActivity(intent);
					}
				});
			}
			
			
			iv.setLayoutParams(layout_iv);
			iv.setId(R.id.iv_clothe);
			imageLayout.addView(iv);
			if (c.getBuyID() == 1) {
				TextView pricetext = new TextView(getActivity());
				RelativeLayout.LayoutParams layout_price = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout_price.addRule(RelativeLayout.BELOW, iv.getId());
				layout_price.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				// The negative top margin equals the image's 20 dp bottom margin, which pulls the
				// label up into that strip inside the cell.
				layout_price.setMargins(0, -(int)sizeOfMargin, 0, 0);
				pricetext.setLayoutParams(layout_price);
				pricetext.setText(c.getBuy_price() + " " + Utils.deviseToSymbol(c.getDevise()));
				pricetext.setTextColor(Color.BLACK);
				pricetext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				imageLayout.addView(pricetext);
				
				
				ImageButton shopButton = new ImageButton(getActivity());
				shopButton.setImageResource(R.drawable.shop);
				shopButton.setBackground(null);
				shopButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyClothing(v);
					}
				});
				
				RelativeLayout.LayoutParams layout_shop = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout_shop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				shopButton.setLayoutParams(layout_shop);
				// The shop tag is the server id as an Integer, not the Clothing; buyClothing
				// unboxes it and matches on it.
				shopButton.setTag(c.getServerID());
				imageLayout.addView(shopButton);
				mButtons.add(shopButton);
			}

			// Integer division: items 0 and 1 go to row 0, items 2 and 3 to row 1.
			linearLayoutArray.get(cid / 2).addView(imageLayout);
			
			Utils.getImageLoader(getActivity()).displayImage(c.getImage(), iv);
			
			cid++;	        
		}
	}

	/**
	 * Finds the first piece in the current composition whose server id equals the button's tag and
	 * opens BuyChoiceFragment with its shop URL and title; if no piece matches or either value is
	 * null, nothing is shown.
	 */
	private void buyClothing(View v) {
		int tag = (Integer) v.getTag();
		String url = null;
		String title = null;
		for (Clothing c : mComposition.getmClothings()) {
			int clothe_server_id = c.getServerID ();
			if (clothe_server_id == tag) {
				url = c.getBuy_url();
				title = c.getTitle ();
				break;
			}
		}
		
		if (url != null && title != null) {
			BuyChoiceFragment alertDialog = BuyChoiceFragment.newInstance(url, title);
			alertDialog.show(getActivity().getSupportFragmentManager(), "buy");	
		}
	}

	/**
	 * Splits the current composition's server ids, as strings, into those equal to the tapped id
	 * (to remove) and all others (to keep), then passes both lists and the composition id to the
	 * host.
	 */
	private void changeClotheClothing(int tag) {
		ArrayList<String> clotheToRemove = new ArrayList<String>();
		ArrayList<String> clotheToKeep = new ArrayList<String>();
		for (Clothing c : mComposition.getmClothings()) {
			int clothe_server_id = c.getServerID ();
			if (clothe_server_id == tag) {
				clotheToRemove.add(clothe_server_id + "");
				continue;
			}
			clotheToKeep.add(clothe_server_id + "");
		}
		
		mListener.getCompleteClothesWithClothes("" + mComposition.getmIdComposition(), clotheToKeep, clotheToRemove);
	}
	
	/**
	 * Does the same split as changeClotheClothing but with Clothing objects; if several pieces
	 * share the id, none of them are kept and only the last is passed as removed. For ids [5, 7,
	 * 5] and tag 5, the host gets keep [7] and the second 5 as removed.
	 */
	private void changeClotheShopping (int tag) {
		Clothing clotheToRemove = null;
		ArrayList<Clothing> clothesToKeep = new ArrayList<Clothing>();
		for (Clothing c : mComposition.getmClothings()) {
			int clothe_server_id = c.getServerID ();
			if (clothe_server_id == tag) {
				clotheToRemove = c;
				continue;
			}
			clothesToKeep.add(c);
		}
		
		mListener.createTenueFromModifyClotheShopping (clothesToKeep, clotheToRemove);
	}
	
	private void changeClothe(View v) {
		Clothing tag = (Clothing) v.getTag();
		mCurrentChangeType = tag.getType();
		 
		// Check if we have already asked the API for other compositions
		if (mOtherCompositionsForTag.get(mCurrentChangeType) != null) {
			ArrayList<ClothingComposition> otherCompo = mOtherCompositionsForTag.get(mCurrentChangeType);
			if (otherCompo.size() > 0) {
				mCurrentComposition++;
				
				if (mCurrentComposition >= otherCompo.size())
					mCurrentComposition = 0;
				
				mComposition = otherCompo.get(mCurrentComposition);
					
				LinearLayout ll = (LinearLayout) getView();
				ll.removeAllViews();
				constructUI (ll);
			}
		} else {
			// A total price of exactly "0" picks the request by id strings; any other price string
			// picks the request carrying Clothing objects.
			if (getTotalPrice().equals("0")) {
				changeClotheClothing(tag.getServerID());
			} else {
				changeClotheShopping (tag.getServerID());
			}
		}
	}
	
	/**
	 * Parses each element of clothings into a ClothingComposition and skips elements that fail to
	 * parse. If at least one survives, the list is cached under mCurrentChangeType and the grid is
	 * rebuilt. An empty or fully invalid array leaves the cache and the screen unchanged, so the
	 * next cross tap on that type asks the host again.
	 */
	public void refresh (JSONArray clothings) {
		ArrayList<ClothingComposition> otherCompositions = new ArrayList<ClothingComposition>();
		for (int i = 0 ; i < clothings.length () ; i++) {
			ClothingComposition c = new ClothingComposition();
			JSONObject compoJson = clothings.optJSONObject(i);
			try {
				c.constructWithJson(getActivity().getBaseContext(), compoJson);
				otherCompositions.add(c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (otherCompositions.size() > 0) {
			mOtherCompositionsForTag.put(mCurrentChangeType, otherCompositions);
			
			// The first alternative is shown right away, and the index starts again from it.
			mComposition = otherCompositions.get(0);
			mCurrentComposition = 0;
			
			LinearLayout v = (LinearLayout) getView();
			v.removeAllViews();
			constructUI (v);
		}
	}
	
	/**
	 * Returns the empty string when no composition is held, for example after onDetach cleared it.
	 */
	public String getTotalPrice () {
		return mComposition != null ? mComposition.getTotalPrice() : "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clothing_composition,
				container, false);
		constructUI (v);
	
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager marks its first page visible before creating it, so that page tells its price
		// here, once its host's views exist, also when the page is restored.
		if (getUserVisibleHint()) mListener.onFragmentInteraction(getTotalPrice());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here, at attach time, with a
			// message naming it.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Make sure that we are currently visible
	    if (isVisibleToUser && mListener != null) {
			mListener.onFragmentInteraction(getTotalPrice());
	    }
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		// With the composition dropped, getTotalPrice answers the empty string until a new one is
		// set.
		mComposition = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recursively clears every ImageView drawable under the grid and empties each ViewGroup
		// before the reference is released.
		if (mCompositionLayout != null) 
			unbindDrawables(mCompositionLayout);
		mCompositionLayout = null;
	}
	
    private void unbindDrawables(View view) {
        // Walks the children depth first, nulling ImageView drawables (ImageButtons included,
        // since they are ImageViews) and then removing each ViewGroup's children. AdapterViews are
        // skipped because they do not support removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            	View w = ((ViewGroup) view).getChildAt(i);
            	if (w instanceof ImageView)
            		((ImageView) w).setImageDrawable(null);
            	unbindDrawables(w);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

	/**
	 * onFragmentInteraction receives the total price string; the other two request replacements
	 * for a tapped piece, one by id strings and one by Clothing objects.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String totalPrice);
		
		public void getCompleteClothesWithClothes(
				String id_tenue,
				ArrayList<String> clotheToKeep,
				ArrayList<String>clotheToRemove);
		
		public void createTenueFromModifyClotheShopping(
				ArrayList<Clothing> clotheToKeep,
				Clothing clotheToRemove);
	}
}
