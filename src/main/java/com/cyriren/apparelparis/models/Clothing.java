/*
 * Models a wardrobe item together with its purchase details (title, description, price, currency,
 * shop) and keeps it in the local "clothing" table. Objects come from a database row, from a
 * dressing JSON entry that carries only image, ids and form, or from a full JSON object whose keys
 * serialize writes and unserialize reads back. updateDressing replaces the whole table in one
 * transaction, while find, findAll and getAllServerID read rows back through the cursor
 * constructor. Title and description always pass through setters that turn each double quote into
 * two single quotes.
 */
package com.cyriren.apparelparis.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ImageView;

import com.cyriren.apparelparis.sqlite.Database;
import com.cyriren.apparelparis.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clothing {

    public String productDescription;
    public String title;
    public int type;
    public String image;
    public int serverID;
    public int localID;
    public int form;
    public int buyID;
    public String devise;
    public String buy_url;
    public double buy_price;
    public String shop;
    public int shop_id;

    public Clothing() {
    }

    /**
     * Column indexes come from each field's position in the list returned by getFields(this), so
     * the cursor's column order must match it and the cursor must already be on a row. Title and
     * description pass through their setters, so quotes are replaced again when rows are read.
     */
    public Clothing(Context context, Cursor c) {
        Database db = new Database(context);
        ArrayList<String> vetementFields = db.getFields(this);
        this.type = c.getInt(vetementFields.indexOf("type"));
        this.image = c.getString(vetementFields.indexOf("image"));
        this.serverID = c.getInt(vetementFields.indexOf("serverID"));
        this.localID = c.getInt(vetementFields.indexOf("localID"));
        this.buyID = c.getInt(vetementFields.indexOf("buyID"));
        this.form = c.getInt(vetementFields.indexOf("form"));
        this.devise = c.getString(vetementFields.indexOf("devise"));
        this.setTitle(c.getString(vetementFields.indexOf("title")));
        this.setProductDescription(c.getString(vetementFields.indexOf("productDescription")));
        this.buy_url = c.getString(vetementFields.indexOf("buy_url"));
        this.buy_price = c.getDouble(vetementFields.indexOf("buy_price"));
        this.shop = c.getString(vetementFields.indexOf("shop"));
        this.shop_id = c.getInt(vetementFields.indexOf("shop_id"));
    }

    /**
     * Only type, image, ids and form are filled; buyID, price, shop id and the text fields keep
     * their defaults of 0 or null.
     */
    public Clothing(int vetementType, JSONObject vetement) {
        this.type = vetementType;
        this.image = vetement.optString("KEY_IMAGEURL");
        this.serverID = vetement.optInt("KEY_SERVERID");
        this.localID = vetement.optInt("KEY_LOCALID");
        this.form = vetement.optInt("KEY_FORM");
    }

    /**
     * Missing keys give defaults: 0 for optInt, an empty string for optString and NaN for
     * optDouble on KEY_PRIX. form is not read and stays 0. typeVetement is read with optInt, which
     * also accepts the quoted number that serialize writes, so "3" becomes 3.
     */
    public Clothing(JSONObject obj) throws JSONException {
        this.type = obj.optInt("typeVetement");
        this.localID = obj.optInt("KEY_LOCALID");
        this.buyID = obj.optInt("KEY_BUY");
        this.image = obj.optString("KEY_IMAGEURL");
        this.serverID = obj.optInt("KEY_SERVERID");
        this.devise = obj.optString("KEY_DEVISE");
        this.setTitle(obj.optString("KEY_TITRE"));
        this.setProductDescription(obj.optString("KEY_DESCRIPTION"));
        this.buy_url = obj.optString("KEY_URL");
        this.buy_price = obj.optDouble("KEY_PRIX");
        this.shop = obj.optString("KEY_MAGASIN");
        this.shop_id = obj.optInt("KEY_ENSEIGNEID");
    }

    /**
     * Expects JSON shaped {"<type>": [item, ...]}. Example: {"9": [a, b]} stores two rows of type
     * 9. A null argument still empties the table and inserts nothing. Keys are read with
     * Integer.parseInt, so a non-numeric key throws NumberFormatException.
     */
    public static void updateDressing(JSONObject dressingObject, Context context) {
        Database db = new Database(context);
        // The delete runs before the transaction opens, so it stays in effect even if the inserts
        // are rolled back.
        db.deleteAll("clothing");
        if (dressingObject != null) {
            Iterator<String> keys = dressingObject.keys();
            SQLiteDatabase database = db.getWritableDatabase();
            database.beginTransaction();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray clothingObject = dressingObject.optJSONArray(key);
                // A key whose value is not an array is skipped.
                if (clothingObject == null) continue;
                for (int i = 0; i < clothingObject.length(); i++) {
                    Clothing clothing = new Clothing(Integer.parseInt(key), clothingObject.optJSONObject(i));
                    ContentValues values = db.getItemToSave(clothing);
                    // Items for which getItemToSave returns null are not stored.
                    if (values != null) {
                        database.insert("clothing", null, values);
                    }
                }
            }
            // Without setTransactionSuccessful, endTransaction would roll back all inserts made in
            // the loop.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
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

    public int getBuyID() {
        return buyID;
    }

    public void setBuyID(int buyID) {
        this.buyID = buyID;
    }

    public String getDevise() {
        return devise;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Each double quote becomes two single quotes. Example: say "big" becomes say ''big''.
        // null stays null.
        this.title = title != null ? title.replace("\"", "''") : null;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        // Same replacement as setTitle, so a description never holds a double quote once set.
        this.productDescription = productDescription != null ? productDescription.replace("\"", "''") : null;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public double getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(double buy_price) {
        this.buy_price = buy_price;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Builds JSON text by concatenation with unquoted keys, which org.json accepts when parsing.
     * Example: {typeVetement: "3",KEY_LOCALID: 7,...,KEY_PRIX: 19.9,...}. form is not written, so
     * it reads back as 0. Text values are quoted and escaped by JSONObject.quote, which writes null
     * as an empty string.
     */
    public String serialize() {
        String objSerialise = "{"+
                "typeVetement" + ": \"" + this.getType() + "\"," +
                "KEY_LOCALID" + ": " + this.getLocalID() + "," +
                "KEY_BUY" + ": " + this.getBuyID() + "," +
                "KEY_IMAGEURL" + ": " + JSONObject.quote(this.getImage()) + "," +
                "KEY_SERVERID" + ": " + this.getServerID() + "," +
                "KEY_DEVISE" + ": " + JSONObject.quote(this.getDevise()) + "," +
                "KEY_TITRE" + ": " + JSONObject.quote(this.getTitle()) + "," +
                "KEY_DESCRIPTION" + ": " + JSONObject.quote(this.getProductDescription()) + "," +
                "KEY_URL" + ": " + JSONObject.quote(this.getBuy_url()) + "," +
                "KEY_PRIX" + ": " + this.getBuy_price() + "," +
                "KEY_MAGASIN" + ": " + JSONObject.quote(this.getShop()) + "," +
                "KEY_ENSEIGNEID" + ": " + this.getShop_id() + "" +
                "}";
        return objSerialise;
    }

    /**
     * Never returns null. On unparseable text the stack trace is printed and an empty Clothing
     * with null strings and zero numbers is returned. After a serialize round trip, form comes
     * back as 0 and any null text field comes back as an empty string.
     */
    public static Clothing unserialize(Context context, String string) {
        Clothing clothing;
        try {
            JSONObject obj = new JSONObject(string);
            clothing = new Clothing(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            clothing = new Clothing();
        }
        return clothing;
    }

    public void setToImageView(Context context, ImageView iv) {
        // An existing local file is shown by URI; otherwise the image string is handed to the
        // image loader.
        File f = new File(this.image);
        if (f.exists()) {
            iv.setImageURI(Uri.parse(this.image));
        } else {
            Utils.getImageLoader(context).displayImage(this.image, iv);
        }
    }

    /**
     * Returns the serverID of each row in cursor order, duplicates included, and an empty list for
     * an empty table. A Clothing is built per row so that db.getIndexOf can locate the serverID
     * column from its fields.
     */
    public static ArrayList<Integer> getAllServerID(Context context) {
        Database db = new Database(context);
        Cursor dressing = db.findAll("clothing");
        ArrayList<Integer> dressingIds = new ArrayList<>();
        if (dressing.moveToFirst()) {
            do {
                Clothing clothing = new Clothing(context, dressing);
                int id = dressing.getInt(db.getIndexOf("serverID", clothing));
                dressingIds.add(id);
            } while (dressing.moveToNext());
        }
        dressing.close();
        return dressingIds;
    }

    /**
     * The query string is passed unchanged to Database.find; the cursor is closed after all rows
     * are read, and no match gives an empty list.
     */
    public static ArrayList<Clothing> find(Context context, String query) {
        Cursor c = new Database(context).find("clothing", query);
        ArrayList<Clothing> result = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Clothing clothing = new Clothing(context, c);
                result.add(clothing);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    public static ArrayList<Clothing> findAll(Context context) {
        Cursor c = new Database(context).findAll("clothing");
        ArrayList<Clothing> result = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Clothing clothing = new Clothing(context, c);
                result.add(clothing);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    public static void deleteAll(Context context) {
        new Database(context).deleteAll("clothing");
    }

}
