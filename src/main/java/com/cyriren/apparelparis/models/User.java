/*
 * Keeps the signed-in user's id, token, email and password hash in shared preferences under
 * PREF_USER as newline-separated lines. serialize writes uid, token, email and hash in that order,
 * and the string constructor reads them back by position. load gives an empty User when nothing is
 * saved, and reset deletes the entry. setPassword stores only the SHA-1 from Utils, so getHash and
 * getPassword return the same value.
 */
package com.cyriren.apparelparis.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyriren.apparelparis.utils.Utils;

public class User extends DefaultModel {
    private long uid;
    private String token;
    private String email;
    // The SHA-1 of the password, which is all the web service needs: the typed password itself is
    // never kept, so it is never saved either.
    private String password;

    public User() {}

    public User(String users) {
        if (users == null || users.equals("")) {
            return;
        }

        String elems[] = users.split("\n");

        // With fewer than three lines every field keeps its default, so "5\nabc" sets nothing. A
        // first line that is not a number throws NumberFormatException.
        if (elems.length > 2) {
            this.uid = Long.parseLong(elems[0]);
            this.token = elems[1];

            // serialize writes a missing field as the text "null", which reads back as missing.
            if (elems.length >= 3 && !elems[2].equals("null")) {
                this.setEmail(elems[2]);
            }

            if (elems.length >= 4 && !elems[3].equals("null")) {
                this.password = elems[3];
            }
        }
    }

    @Override
    public String serialize() {
        // The order must match the indexes 0 to 3 read by the string constructor.
        return this.uid + "\n" + this.token + "\n" + this.email + "\n" + this.password;
    }

    public static User load(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        String user = prefs.getString("PREF_USER", null);

        if (user == null) {
            return new User();
        }
        return new User(user);
    }

    public static void reset(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_USER");
        editor.apply();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long id) {
        this.uid = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHash() {
        return this.password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Hashes the text passed in, so getPassword afterwards returns the SHA-1 and not that
        // text.
        this.password = Utils.SHA1(password);
    }
}
