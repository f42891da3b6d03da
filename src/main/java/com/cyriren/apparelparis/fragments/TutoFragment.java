/*
 * Shows one tutorial page chosen by the position argument, which is read in onCreate before the
 * view is built. Positions below 3 use the tutorial layout filled with two sentences from a string
 * array; any higher position uses the end layout with no text.
 */
package com.cyriren.apparelparis.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriren.apparelparis.R;

public class TutoFragment extends Fragment {
	
	private int position;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the position argument, position stays 0 and the first tutorial page is
            // shown.
            position = bundle.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
    	return (position < 3 ? 
    			inflater.inflate(R.layout.fragment_tuto , container, false)
    			: inflater.inflate(R.layout.fragment_tuto_end, container , false));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstance) {
    	super.onActivityCreated(savedInstance);
    	View v = getView();
    	if (v != null && position < 3) {
    		// Two sentences per tutorial page
	    	String[] sentences = getResources().getStringArray(R.array.tutorial);
	    	TextView tv1 = (TextView) v.findViewById(R.id.tvFirst);
	    	// Page 2 reads entries 4 and 5, so pages 0 to 2 need at least six entries in the
	    	// array.
	    	tv1.setText(sentences[position * 2]);
	    	
	    	TextView tv2 = (TextView) v.findViewById(R.id.tvSecond);
	    	tv2.setText(sentences[position * 2 + 1]);
    	}
    }
}
