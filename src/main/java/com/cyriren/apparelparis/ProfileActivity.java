package com.cyriren.apparelparis;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyriren.apparelparis.adapter.CountryAdapter;
import com.cyriren.apparelparis.fragments.ShapeFragment;
import com.cyriren.apparelparis.models.Country;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.webservices.Webservice;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's body: sexe, eye, hair and skin colours, body shape and country. Each choice button
 * carries its id in its tag. Saving stores the profile, sends it, and ends with RESULT_OK once the
 * server has it.
 */
public class ProfileActivity extends AppCompatActivity implements Webservice.WebserviceListener, AdapterView.OnItemClickListener {

    private Profile profile;
    private CountryAdapter countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profile = Profile.load(getBaseContext());
        showSelected(findViewById(R.id.ll_sexe), profile.getSexe());
        showSelected(findViewById(R.id.ll_eye), profile.getEye());
        showSelected(findViewById(R.id.ll_hair), profile.getHair());
        showSelected(findViewById(R.id.ll_skin), profile.getSkin());
        showShapes();

        countryAdapter = new CountryAdapter(this, 0);
        ListView countries = (ListView) findViewById(R.id.lv_country);
        countries.setAdapter(countryAdapter);
        countries.setOnItemClickListener(this);
        countries.setSelection(Country.getPosition(profile.getCountry()));
    }

    /**
     * The shape buttons exist once the fragment's view is made, which is after onStart.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showSelected(findViewById(R.id.ll_shape), profile.getShape());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A new sexe shows its own shapes, so the shape chosen for the other one is dropped.
     */
    public void sexeAction(View sender) {
        profile.setSexe(select(sender));
        profile.setShape(0);
        showShapes();
    }

    public void eyeAction(View sender) {
        profile.setEye(select(sender));
    }

    public void hairAction(View sender) {
        profile.setHair(select(sender));
    }

    public void skinAction(View sender) {
        profile.setSkin(select(sender));
    }

    public void shapeAction(View sender) {
        profile.setShape(select(sender));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        countryAdapter.notifyDataSetChanged(position);
    }

    public void saveAction(View sender) {
        profile.setCountry(countryAdapter.getCheckedId());
        profile.save(getBaseContext(), "PREF_PROFIL");
        Webservice.updateProfil(this, getBaseContext());
    }

    /**
     * Marks the sender alone as chosen in its row and returns the id in its tag.
     */
    private int select(View sender) {
        ViewGroup row = (ViewGroup) sender.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(false);
        }
        sender.setSelected(true);
        return Integer.parseInt(sender.getTag().toString());
    }

    private void showSelected(View row, int id) {
        View chosen = row.findViewWithTag(String.valueOf(id));
        if (chosen != null) {
            chosen.setSelected(true);
        }
    }

    private void showShapes() {
        getFragmentManager().beginTransaction()
                .replace(R.id.ll_shape, ShapeFragment.newInstance(profile.getSexe() == Profile.MALE))
                .commit();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        ApparelParisActivity.showError(this, result);
    }
}
