/*
 * Two buttons open the look screen and the mosaic, passing nothing. The look screen opened from
 * here therefore gets no match and offers picking the user's own garments.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shopping entry: shop a whole look, or browse the mosaic of shop articles.
 */
public class ShoppingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void lookAction(View sender) {
        startActivity(new Intent(this, LookChoiceActivity.class));
    }

    public void mosaiqueAction(View sender) {
        startActivity(new Intent(this, MosaiqueActivity.class));
    }
}
