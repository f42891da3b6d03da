/*
 * Offers a three-item dialog for one clothing item, given as a JSON string, and opens
 * LookChoiceActivity to build looks around it. Both active items pass the same string under
 * match_clothes and differ only in match being "dressing" or "shop". The cancel item, or any other
 * index, just closes the dialog.
 */
package com.cyriren.apparelparis.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cyriren.apparelparis.LookChoiceActivity;
import com.cyriren.apparelparis.R;

public class MatchChoiceFragment extends DialogFragment {

	private String mClotheStr;

	public static MatchChoiceFragment newInstance(String jsonClothe) {
		MatchChoiceFragment fragment = new MatchChoiceFragment();
		Bundle args = new Bundle();
		args.putString("clothe", jsonClothe);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mClotheStr = getArguments().getString("clothe");
		// The indices follow this order, 0 dressing, 1 shop and 2 cancel, which the switch below
		// relies on.
		String[] choices_array = { getString(R.string.match_with_dressing),
				getString(R.string.match_with_shop), getString(R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.choose).setItems(choices_array,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						switch (which) {
						case 0:
							Intent intent = new Intent(getActivity(), LookChoiceActivity.class);
							intent.putExtra("match", "dressing");
							intent.putExtra("match_clothes", mClotheStr);
							startActivity(intent);
							break;
						case 1:
							Intent intent2 = new Intent(getActivity(), LookChoiceActivity.class);
							intent2.putExtra("match", "shop");
							intent2.putExtra("match_clothes", mClotheStr);
							startActivity(intent2);
							break;
						default:
							break;
						}
					}
				});

		return builder.create();
	}
}
