/*
 * Holds one outfit parsed from JSON: an id plus the Clothing items listed under "vetement". It
 * also totals the price of the items marked for purchase.
 */
package com.cyriren.apparelparis.models;

import android.content.Context;

import com.cyriren.apparelparis.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClothingComposition {

    protected long mIdComposition;
    protected ArrayList<Clothing> mClothings;

    /**
     * getLong and getJSONArray throw JSONException when "composition" or "vetement" is missing;
     * each call replaces the item list.
     */
    public void constructWithJson(Context ctx, JSONObject jsonObject) throws JSONException {
        this.mIdComposition = jsonObject.getLong("composition");
        JSONArray clothes = jsonObject.getJSONArray("vetement");
        mClothings = new ArrayList<>();
        for (int i = 0; i < clothes.length(); i++) {
            JSONObject clothe = clothes.getJSONObject(i);
            Clothing c = new Clothing(clothe);
            mClothings.add(c);
        }
    }

    public String getTotalPrice() {
        // total is an int, so each += truncates: prices 19.9 then 10.5 give 19, then 29. Only
        // items with buyID 1 count, and the currency comes from the last of them. A zero total
        // returns "0" with no symbol. constructWithJson must run first, because the list starts
        // null.
        int total = 0;
        String devise = "";

        for (Clothing c : this.mClothings) {
            if(c.getBuyID() == 1) {
                total += c.getBuy_price();
                devise = c.getDevise();
            }
        }
        return total == 0 ? "0" : total + Utils.deviseToSymbol(devise);
    }

    public void setmIdComposition(long mIdComposition) {
        this.mIdComposition = mIdComposition;
    }

    public long getmIdComposition() {
        return mIdComposition;
    }

    public ArrayList<Clothing> getmClothings() {
        return mClothings;
    }
}
