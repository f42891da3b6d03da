/*
 * Shows the female or male body-shape profile layout, chosen by the male flag that newInstance
 * stores in the arguments; without arguments the female layout is used. The container is emptied
 * before inflating, so this view replaces whatever it held. The view is given match-parent
 * LinearLayout params.
 */
package com.cyriren.apparelparis.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyriren.apparelparis.R;

public class ShapeFragment extends Fragment {

	/**
	 * Default used when the fragment has no arguments.
	 */
	private int layout = R.layout.fragment_profil_shape_female;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {

    	Bundle bundle = getArguments();

		if (container != null)
			container.removeAllViews();
		
		if (bundle != null) {
			boolean male = bundle.getBoolean("male");
			layout = male ? R.layout.fragment_profil_shape_male : R.layout.fragment_profil_shape_female;
		}
    	
	    View v = inflater.inflate(layout , container, false);
	    v.setLayoutParams (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	    return v;
    }

    public static ShapeFragment newInstance(boolean male) {

    	ShapeFragment f = new ShapeFragment();
        Bundle args = new Bundle();

        args.putBoolean("male", male);

        f.setArguments(args);

        return f;
    }
}
