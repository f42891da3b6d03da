/*
 * Models one item of the stock clothing catalogue kept in the local "classicclothing" table, built
 * either from server JSON or from a database row. updateClassics empties that table and refills it
 * in a single transaction from JSON nested by sex code and then type code, then closes the
 * activity's progress dialog. find and findAll read rows back through the cursor constructor.
 * setToImageView shows the image from a local file when the path exists, and otherwise through the
 * shared image loader.
 */
package com.cyriren.apparelparis.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ImageView;

import com.cyriren.apparelparis.MainActivity;
import com.cyriren.apparelparis.sqlite.Database;
import com.cyriren.apparelparis.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicClothing {

    public int type;
    /**
     * Holds either a local file path or a remote address; setToImageView decides which by checking
     * the file system.
     */
    public String image;
    public int serverID;
    public int localID;
    public int form;
    public int sexe;

    public ClassicClothing() {
    }

    /**
     * Missing keys fall back to defaults: optString gives an empty string and optInt gives 0, so
     * an item without KEY_FORM gets form 0.
     */
    public ClassicClothing(Context context, int vetementType, int vetementSexe, JSONObject vetement) {
        this.setType(vetementType);
        this.setSexe(vetementSexe);
        this.setImage(vetement.optString("KEY_IMAGEURL"), context);
        this.setServerID(vetement.optInt("KEY_SERVERID"));
        this.setLocalID(vetement.optInt("KEY_LOCALID"));
        this.setForm(vetement.optInt("KEY_FORM"));
    }

    /**
     * Each column index is the position of the field name in the list from getFields(this), so the
     * cursor's columns must come in that same order, and the cursor must already sit on a row.
     */
    public ClassicClothing(Context context, Cursor c) {
        Database db = new Database(context);
        ArrayList<String> vetementFields = db.getFields(this);
        this.type = c.getInt(vetementFields.indexOf("type"));
        this.image = c.getString(vetementFields.indexOf("image"));
        this.serverID = c.getInt(vetementFields.indexOf("serverID"));
        this.localID = c.getInt(vetementFields.indexOf("localID"));
        this.form = c.getInt(vetementFields.indexOf("form"));
        this.sexe = c.getInt(vetementFields.indexOf("sexe"));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSexe() {
        return sexe;
    }

    public void setSexe(int sexe) {
        this.sexe = sexe;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image, Context context) {
        this.image = image;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    /**
     * Expects JSON shaped {"<sexe>": {"<type>": [item, ...]}}. Example: {"2": {"4": [a, b]}}
     * stores two rows with sexe 2 and type 4. Values that are not objects or arrays at each level
     * are skipped. Keys are read with Integer.parseInt, so a non-numeric key throws
     * NumberFormatException.
     */
    public static void updateClassics(Context context, JSONObject dressingObject, MainActivity mainActivity) {
        Database db = new Database(context);
        // The old rows are removed before the transaction begins, so this delete is not part of
        // it.
        db.deleteAll("classicclothing");
        Iterator<String> keys = dressingObject.keys();
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        while (keys.hasNext()) {
            String clothingSexe = keys.next();
            JSONObject clothingObj = dressingObject.optJSONObject(clothingSexe);
            if (clothingObj == null) continue;
            Iterator<String> types = clothingObj.keys();
            while (types.hasNext()) {
                String clothingType = types.next();
                JSONArray clothingObject = clothingObj.optJSONArray(clothingType);
                if (clothingObject == null) continue;
                for (int i = 0; i < clothingObject.length(); i++) {
                    JSONObject clothingJson = clothingObject.optJSONObject(i);
                    if (clothingJson == null) continue;
                    ClassicClothing clothing = new ClassicClothing(mainActivity.getBaseContext(), Integer.parseInt(clothingType), Integer.parseInt(clothingSexe), clothingJson);
                    ContentValues values = db.getItemToSave(clothing);
                    // Items for which getItemToSave returns null are left out without any error.
                    if (values != null) {
                        database.insert("classicclothing", null, values);
                    }
                }
            }
        }
        // Marking success before endTransaction makes it commit; without this call endTransaction
        // rolls every insert back.
        database.setTransactionSuccessful();
        database.endTransaction();
        // The dialog is closed only after the commit, and only when the loop finishes without
        // throwing.
        mainActivity.stopProgressDialog();
    }

    public void setToImageView(Context context, ImageView iv) {
        // A path to an existing file is shown directly by URI; anything else, such as an http
        // address, goes to the image loader.
        File f = new File(this.image);
        if (f.exists()) {
            iv.setImageURI(Uri.parse(this.image));
        } else {
            Utils.getImageLoader(context).displayImage(this.image, iv);
        }
    }

    /**
     * The query is passed unchanged to Database.find; no rows gives an empty list, and the cursor
     * is closed in both cases.
     */
    public static ArrayList<ClassicClothing> find(Context context, String query) {
        Cursor c = new Database(context).find("classicclothing", query);
        ArrayList<ClassicClothing> result = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ClassicClothing clothing = new ClassicClothing(context, c);
                result.add(clothing);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    public static ArrayList<ClassicClothing> findAll(Context context) {
        Cursor c = new Database(context).findAll("classicclothing");
        ArrayList<ClassicClothing> result = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ClassicClothing clothing = new ClassicClothing(context, c);
                result.add(clothing);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    public static void deleteAll(Context context) {
        new Database(context).deleteAll("classicclothing");
    }

}
