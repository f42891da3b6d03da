/*
 * A ViewPager pages through four TutoFragment pages, and each page learns its index through the
 * "position" argument. The end page's button calls endTutorialAction. That method sets
 * FIRST_LAUNCH to true in the APPAREL_PARIS preferences and replaces the whole task with
 * LoginActivity.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyriren.apparelparis.fragments.TutoFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * First-launch pager: three sentence pages, then the end page whose button leads to the login
 * screen.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager pager = (ViewPager) findViewById(R.id.pager_tuto);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The index is passed as a fragment argument rather than a field, because
                // arguments are restored when the pager recreates a page.
                TutoFragment fragment = new TutoFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Four pages are shown, so positions run from 0 to 3 and 3 is the end page.
                return 4;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The end page's button: the tutorial is marked as seen, so the splash screen goes on to the
     * login from now on.
     */
    public void endTutorialAction(View sender) {
        SharedPreferences.Editor editor = getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("FIRST_LAUNCH", true);
        // apply writes in the background; the value is already readable in memory when the splash
        // screen next checks it.
        editor.apply();

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both, the tutorial leaves the
        // back stack and Back on the login screen does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
