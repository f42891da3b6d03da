/*
 * Asks for an e-mail address and sends a JSON string of clothes to it through WebServiceShopping,
 * with a toast reporting success or error. The field starts empty and shows the stored user
 * address as a hint. On OK, typed text wins, otherwise the hint is used, and an invalid result
 * only shows a toast. A user with no stored address keeps the first valid one.
 */
package com.cyriren.apparelparis.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.WebServiceShopping;
import com.cyriren.apparelparis.webservices.Webservice;

import org.json.JSONObject;

public class EnterMailFragment extends DialogFragment {

	/**
	 * JSON array string from the arguments, passed unchanged to the web service.
	 */
	private String jsonarrayofclothes;

	public static EnterMailFragment newInstance(String clothesarray) {
		EnterMailFragment fragment = new EnterMailFragment();
		Bundle args = new Bundle();
		args.putString("clothesArray", clothesarray);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		jsonarrayofclothes = getArguments().getString("clothesArray");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.enter_your_mail);

		final User user = User.load(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater
				.inflate(R.layout.fragment_enter_mail, null);
		final EditText input = (EditText) v.findViewById(R.id.et_email);
		// Showing the stored address as a hint rather than as text lets OK reuse it without
		// typing, while any typed text replaces it.
		if (user.getEmail() != null)
			input.setHint(user.getEmail());

		builder.setView(v);

		// The activity is captured now because getActivity() returns null once the dialog is
		// detached, which can happen before the web service answers.
		final Context ctx = getActivity();

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String email = "";
				if (input.getText() != null && input.getText().length() > 0) {
					email = input.getText().toString();
				} else if (input.getHint() != null)
					email = input.getHint().toString();

				// An invalid address returns before anything is saved or sent; AlertDialog buttons
				// dismiss the dialog anyway, so the user must reopen it to retry.
				if (!Utils.isValidEmail(email)) {
					Toast.makeText(getActivity(), R.string.enter_valid_mail,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// If it's our first time, let's initialize the preference.
				if (user.getEmail() == null) {
					user.setEmail(email);
					user.save(ctx, "PREF_USER");
				}

				WebServiceShopping.sendEmailWithBuy(
						new Webservice.WebserviceListener() {

							@Override
							public void onWebserviceGetData(int key,
									String page, JSONObject json) {
								Toast.makeText(ctx, R.string.email_was_send,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onWebserviceGetError(int key,
									String page, JSONObject json) {
								Toast.makeText(ctx, R.string.email_error,
										Toast.LENGTH_SHORT).show();
							}
						}, getActivity(), email, jsonarrayofclothes);
			}
		});

		return builder.create();
	}
}
