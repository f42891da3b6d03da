/*
 * Shows a three-item chooser for one clothing item whose shop link and title come in through the
 * argument bundle built by newInstance and are read back in onCreateDialog. The first item opens
 * the link in a browser. The second wraps the title and link in a one-element JSON array and hands
 * it to EnterMailFragment, which asks for an address. The third item, like any other index, only
 * closes the dialog.
 */
package com.cyriren.apparelparis.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cyriren.apparelparis.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyChoiceFragment extends DialogFragment {

	private String url_shop;
	private String title_clothe;

	public static BuyChoiceFragment newInstance(String url, String title) {
		BuyChoiceFragment fragment = new BuyChoiceFragment();
		Bundle args = new Bundle();
		args.putString("url_shop", url);
		args.putString ("title_clothe", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		url_shop = getArguments().getString("url_shop");
		title_clothe = getArguments().getString("title_clothe");
		// The order of this array fixes the indices the listener switches on: 0 is the browser, 1
		// is mail and 2 is cancel.
		String[] choices_array = { getString(R.string.open_in_browser),
				getString(R.string.send_me_by_mail), getString(R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.choose).setItems(choices_array,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						switch (which) {
						case 0:
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(url_shop));
							startActivity(browserIntent);
							break;
						case 1:
							// A failure in put is only logged, so the object is still added even
							// if a key is missing; the string handed on is always a JSON array
							// holding one object.
							JSONArray clothe = new JSONArray();
							JSONObject clotheLink = new JSONObject();
							try {
								clotheLink.put("KEY_TITRE", title_clothe);
								clotheLink.put("KEY_LIEN", url_shop);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							clothe.put(clotheLink);

							EnterMailFragment alertDialog = EnterMailFragment.newInstance(clothe.toString());
							alertDialog.show(getActivity().getSupportFragmentManager(), "send_buy");
							break;
						default:
							break;
						}
					}
				});

		return builder.create();
	}
}
