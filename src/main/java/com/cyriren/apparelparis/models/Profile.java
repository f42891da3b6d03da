/*
 * Stores the user's physical profile as a JSON object in the APPAREL_PARIS shared preferences
 * under PREF_PROFIL. load reads and parses that entry, falling back to an empty profile when it is
 * absent or not valid JSON. save, inherited from DefaultModel, writes serialize's output back, and
 * reset removes the entry. The JSON keys differ from the field names (eyeColor, pays, ...) and
 * must match between the JSON constructor and serialize. Save times are held as Date and converted
 * to and from "yyyy-MM-dd HH:mm:ss" text.
 */
package com.cyriren.apparelparis.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends DefaultModel {

    public static final int FEMALE = 1;
    public static final int MALE = 2;

    private int eye;
    private int hair;
    private int shape;
    private int skin;
    private Date profilSaveTime;
    /**
     * Stays FEMALE only for profiles built without JSON; the JSON constructor overwrites it, with
     * 0 when the "sexe" key is missing.
     */
    private int sexe = FEMALE;
    private Date dressingSaveTime;
    private int country;

    /**
     * Load a Profile object (either previously saved or empty)
     * @param ctx
     * @return
     */
    public static Profile load(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        String serializedProfile = prefs.getString("PREF_PROFIL", null);

        if (serializedProfile != null) {
            try {
                JSONObject obj = new JSONObject(serializedProfile);
                return new Profile(obj);
            } catch (JSONException e) {
                /*
                    The saved JSON data is invalid, fall back to an empty profile
                 */
                return new Profile(null);
            }
        }
        // With no saved entry this gives the same empty profile as invalid JSON does: sexe FEMALE,
        // other ints 0, dates null.
        return new Profile(null);
    }

    /**
     * Reset current Profile
     * @param ctx
     */
    public static void reset(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_PROFIL");
        editor.apply();
    }

    public Profile() {}

    /**
     * A null object leaves every field at its default. Each missing key becomes 0 through optInt,
     * or "" through optString, which the date setters fail to parse, so those dates stay null.
     */
    public Profile(JSONObject profile) {
        if (profile != null) {
            this.setEye(profile.optInt("eyeColor"));
            this.setHair(profile.optInt("hairColor"));
            this.setSexe(profile.optInt("sexe"));
            this.setShape(profile.optInt("shape"));
            this.setSkin(profile.optInt("skinColor"));
            this.setCountry(profile.optInt("pays"));
            this.setDressingSaveTime(profile.optString("userDressingSaveTime"));
            this.setProfilSaveTime(profile.optString("userProfilSaveTime"));
        }
    }

    public int getEye() {
        return eye;
    }

    public void setEye(int eye) {
        this.eye = eye;
    }

    public int getHair() {
        return hair;
    }

    public void setHair(int hair) {
        this.hair = hair;
    }

    public int getSexe() {
        return this.sexe;
    }

    public void setSexe(int sexe) {
        this.sexe = sexe;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public Date getDressingSaveTime() {
        return dressingSaveTime;
    }

    /**
     * Text that cannot be parsed, such as "" from a missing key, is ignored and leaves the
     * previous value in place, which is null on a new profile.
     */
    public void setDressingSaveTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        try {
            this.dressingSaveTime = dateFormat.parse(time);
        } catch (ParseException e) {
        }
    }

    public Date getProfilSaveTime() {
        return profilSaveTime;
    }

    /**
     * Same parsing rule as setDressingSaveTime: unparsable text keeps the previous value.
     */
    public void setProfilSaveTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        try {
            this.profilSaveTime = dateFormat.parse(time);
        } catch (ParseException e) {
        }
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    @Override
    public String serialize() {
        // Same format as the one parsed when loading, so saved times survive a reload
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        // A null date is written as "", which the setters ignore on reload, so it comes back as
        // null.
        String dressingSaveTime = getDressingSaveTime() == null ? "" : dateFormat.format(getDressingSaveTime());
        String profilSaveTime = getProfilSaveTime() == null ? "" : dateFormat.format(getProfilSaveTime());
        JSONObject obj = new JSONObject();
        try {
            obj.put("eyeColor", this.getEye());
            obj.put("hairColor", this.getHair());
            obj.put("sexe", this.getSexe());
            obj.put("shape", this.getShape());
            obj.put("skinColor", this.getSkin());
            obj.put("userDressingSaveTime", dressingSaveTime);
            obj.put("userProfilSaveTime", profilSaveTime);
            obj.put("pays", this.getCountry());
        } catch (JSONException e) {
            Log.e("Profile", "Unable to serialize profile data");
            e.printStackTrace();
        }
        return obj.toString();
    }
}
