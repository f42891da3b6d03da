package com.cyriren.apparelparis.models;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class DefaultModel {
    /**
     * Serialize the corresponding object into a string
     * @return the object in string mode ready to be stored
     */
    abstract public String serialize();

    /**
     * Simple save this object with the corresponding key into the APPAREL_PARIS preference object
     * @param ctx
     * @param key
     */
    public void save(Context ctx, String key){
        SharedPreferences prefs = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, this.serialize());
        editor.apply();
    }
}
