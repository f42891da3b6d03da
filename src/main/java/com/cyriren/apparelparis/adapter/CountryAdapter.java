/*
 * Shows the countries from Country.getCountries as rows with a radio button, checking the row
 * whose position equals checkedItemPosition. The checked position comes from the saved Profile:
 * loadProfil runs at the end of the constructor, after the passed value is stored, and maps the
 * profile's country id to a list position through Country.getPosition. notifyDataSetChanged(int)
 * moves the check and redraws the list, and getCheckedId turns the checked position back into a
 * country id.
 */
package com.cyriren.apparelparis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.models.Country;
import com.cyriren.apparelparis.models.Profile;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    Context ctx;
    int checkedItemPosition;
    List<Country> countries;

    public CountryAdapter(Context context, int checked) {
        super();

        ctx = context;
        checkedItemPosition = checked;
        countries = Country.getCountries();
        loadProfil();
    }

    private void loadProfil() {
        Profile profile = Profile.load(ctx);
        int checkCountryID = profile.getCountry();
        checkedItemPosition = Country.getPosition(checkCountryID);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return countries.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.country_view,parent, false);
        }

        Country country = countries.get(position);

        TextView tvCountry = (TextView) convertView.findViewById(R.id.text1);
        tvCountry.setText(country.name);

        RadioButton rb = (RadioButton) convertView.findViewById(R.id.radioCountry);
        // Set on every bind, to true or false, so a recycled row never keeps another row's check.
        rb.setChecked(position == checkedItemPosition);


        return convertView;
    }

    /**
     * Moving the check only needs the new index stored, because getView recomputes every radio
     * button from checkedItemPosition.
     */
    public void notifyDataSetChanged(int position) {
        checkedItemPosition = position;
        super.notifyDataSetChanged();
    }

    public int getCheckedId() {
        // Needs checkedItemPosition to be a valid index into countries; otherwise get throws
        // IndexOutOfBoundsException.
        return countries.get(checkedItemPosition).id;
    }

}
