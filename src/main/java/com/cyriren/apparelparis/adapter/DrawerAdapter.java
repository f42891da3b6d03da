/*
 * Builds the navigation drawer rows from the string array R.array.drawer_menu, one row per entry.
 * Rows at the positions in keys are section headers, drawn bold, in capitals and larger. The two
 * language rows carry a check icon that follows the current locale, and the last row has the app's
 * versionName appended. The constructor also groups each header with the entries after it into
 * items, but getView reads the array directly.
 */
package com.cyriren.apparelparis.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyriren.apparelparis.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class DrawerAdapter extends BaseAdapter {

    Context ctx;
    HashMap<String, String[]> items;
    /**
     * Positions in drawer_menu that are section headers; getView tests membership for each row.
     */
    Integer[] keys = {0,3,6,11};

    public DrawerAdapter(Context context) {
        super();
        ctx = context;

        items = new HashMap<String, String[]>();
        // The indexes below need drawer_menu to have at least 14 entries, or the constructor
        // throws ArrayIndexOutOfBoundsException.
        String[] menuItems = ctx.getResources().getStringArray(R.array.drawer_menu);

        String[] languages = {menuItems[1],menuItems[2]};
        items.put(menuItems[0], languages);

        String[] account = {menuItems[4],menuItems[5]};
        items.put(menuItems[3], account);

        String[] share = {menuItems[7],menuItems[8],menuItems[9],menuItems[10]};
        items.put(menuItems[6], share);

        String[] other = {menuItems[12], menuItems[13]};
        items.put(menuItems[11], other);

    }

    @Override
    public int getCount() {
        // Read from resources on each call, so the count always equals the array length.
        return ctx.getResources().getStringArray(R.array.drawer_menu).length;
    }

    @Override
    public Object getItem(int position) {
        return ctx.getResources().getStringArray(R.array.drawer_menu)[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView =  LayoutInflater.from(ctx).inflate(R.layout.drawer_view,parent, false);

        TextView tv = (TextView)convertView.findViewById(android.R.id.text1);

        // Only the last row gets the version. If the package lookup fails, version stays null and
        // string concatenation appends the word "null".
        if (position == getCount()-1) {

            String version = null;
            try {
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                //Nothing
            }
            tv.setText(getItem(position).toString()+" "+version);
        }else tv.setText(getItem(position).toString());

        // Both sides use getDisplayLanguage() in the default locale, so the comparison holds when
        // the configuration's language is French.
        String currentLanguage =  ctx.getResources().getConfiguration().locale.getDisplayLanguage();

        // Row 1 is checked under French and row 2 under any other language, so exactly one of the
        // two language rows shows the icon.
        if (position == 1 && currentLanguage.equals(Locale.FRENCH.getDisplayLanguage()) ||
                (position == 2 && !currentLanguage.equals(Locale.FRENCH.getDisplayLanguage()))){
            Drawable icon = ctx.getResources().getDrawable(R.drawable.check);
            // setCompoundDrawables does not size the drawable itself, so the bounds must be set
            // first or the icon would not show.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            tv.setCompoundDrawables(null, null, icon, null);
        } else tv.setCompoundDrawables(null, null, null, null);

        // keys is Integer[] rather than int[], so asList yields a List<Integer> and contains
        // matches the boxed position; an int[] would become a one-element List<int[]> and never
        // match.
        if(Arrays.asList(keys).contains(position)){
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setAllCaps(true);
             // setTextSize(float) is in sp units, so headers are 20sp against 16sp for items.
             tv.setTextSize(20);
        } else {
            // A recycled header row gets back drawer_view's own style.
            tv.setTypeface(Typeface.DEFAULT);
            tv.setAllCaps(false);
            tv.setTextSize(16);
        }

        return convertView;

    }


}
