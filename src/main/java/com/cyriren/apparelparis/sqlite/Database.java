/*
 * Maps model objects to SQLite tables by reflection: create builds a CREATE TABLE statement from
 * an object's declared fields, save and getItemToSave turn field values into ContentValues, and
 * findAll and find return raw cursors. getType is the one place that maps a Java field type to a
 * column type, and both create and save use it. onCreate builds the two tables from fresh Clothing
 * and ClassicClothing instances; onUpgrade and deleteAll drop tables and call onCreate again, so
 * rows stored in a dropped table are lost. getFields and getIndexOf give a field's position in a
 * list that starts with id.
 */
package com.cyriren.apparelparis.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {
    public static final String DB_NAME = "apparelparis.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold the
     * database, and that discards the data in both tables.
     */
    public static final int VERSION_DB = 5;

    public static final String TABLE_CLOTHING = "clothing";
    public static final String TABLE_CLASSIC = "classicclothing";

    public Database(final Context context) {
        super(context, DB_NAME, null, VERSION_DB);
    }

    // Called when the database is created for the FIRST time. If a database
    // already exists on disk with the same DATABASE_NAME, this method will NOT be called.
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The new Clothing instance is used only for its class's declared fields; its field values
        // are never read here.
        String query = create(TABLE_CLOTHING, new Clothing());
        db.execSQL(query);

        query = create(TABLE_CLASSIC, new ClassicClothing());
        db.execSQL(query);
    }

    // Called when the database needs to be upgraded: both tables are dropped
    // and created again with the current schema.
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // execSQL runs a single statement, so each table is dropped separately
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOTHING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLASSIC);
        // onCreate uses CREATE TABLE IF NOT EXISTS, so calling it right after the drops rebuilds
        // both tables from the current model classes.
        this.onCreate(db);
    }

    private String create(final String tableName, final Object obj) {
        // The id column always comes first, and AUTOINCREMENT makes SQLite assign a new,
        // increasing key to each inserted row that gives no id.
        String certid = "id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,";
        String query = "CREATE TABLE IF NOT EXISTS " + tableName + "(" + certid;
        // getDeclaredFields returns only the class's own fields, not inherited ones, and Java does
        // not promise any particular order for them.
        final Field[] fields = obj.getClass().getDeclaredFields();
        // On insere les colonnes
        for (final Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // A model field named id, in any letter case, is skipped so the primary key is not
                // declared twice.
                if (!field.getName().equalsIgnoreCase("id")) {
                    query += field.getName() + " " + this.getType(field) + ",";
                }
            }
        }
        // This cuts the trailing comma. For example, fields name (String) and price (Double) give
        // "CREATE TABLE IF NOT EXISTS clothing(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,name
        // TEXT,price REAL)".
        query = query.substring(0, query.length() - 1);
        query += ")";

        return query;
    }

    public void save(final String tableName, final Object obj) {
        if (obj != null) {
            // Gets the data repository in write mode
            final SQLiteDatabase db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            final ContentValues values = new ContentValues();

            // This loop writes every declared field, including static ones and any field named id,
            // because it does not apply the two checks that create uses.
            for (final Field field : obj.getClass().getDeclaredFields()) {
                try {
                    switch (this.getType(field)) {
                        case "INTEGER": {
                            // An int field comes back from Field.get as a boxed Integer, so the
                            // Number cast works, and both Integer and Long are widened to long.
                            Number value = (Number) field.get(obj);
                            values.put(field.getName(), value == null ? null : value.longValue());
                            break;
                        }
                        case "REAL": {
                            Number value = (Number) field.get(obj);
                            values.put(field.getName(), value == null ? null : value.doubleValue());
                            break;
                        }
                        default: {
                            Object value = field.get(obj);
                            // TEXT columns get the value's toString, so a Boolean true is stored
                            // as "true".
                            values.put(field.getName(), value == null ? null : value.toString());
                            break;
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and left out, and the insert still
                    // goes ahead with the other columns.
                    Log.e("Database", "Field : " + field.getName());
                    e.printStackTrace();
                }
            }

            // Insert the new row, returning the primary key value of the new row
            db.insert(tableName, null, values);
        }
    }

    /**
     * Builds the same kind of map as save but never writes it to the database. Null field values
     * are left out instead of stored as null, and a null obj returns null.
     */
    public ContentValues getItemToSave(final Object obj) {
        ContentValues values = null;
        if (obj != null) {
            // Create a new map of values, where column names are the keys
            values = new ContentValues();

            for (final Field field : obj.getClass().getDeclaredFields()) {
                try {
                    final Object item = field.get(obj);
                    if (item != null) {
                        // The branch follows the value's runtime class, not getType, so a Float
                        // stays a Float here while a Short falls through to toString.
                        if (item instanceof Integer) {
                            values.put(field.getName(), (Integer) item);
                        } else if (item instanceof Long) {
                            values.put(field.getName(), (Long) item);
                        } else if (item instanceof Double) {
                            values.put(field.getName(), (Double) item);
                        } else if (item instanceof Float) {
                            values.put(field.getName(), (Float) item);
                        } else {
                            values.put(field.getName(), item.toString());
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.e("Database", "Field : " + field.getName());
                    e.printStackTrace();
                }
            }
        }

        return values;
    }

    private String getType(final Field field) {
        String type = "TEXT";
        // Only Integer, int and Long count as INTEGER, and only Double and Float count as REAL, so
        // primitive long, double and float fields become TEXT.
        if (field.getType() == Integer.class || field.getType() == int.class || field.getType() == Long.class)
            type = "INTEGER";
        else if (field.getType() == Double.class || field.getType() == Float.class)
            type = "REAL";

        return type;
    }

    public void deleteAll(final String tableName) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Only this table is dropped; the onCreate call that follows rebuilds it empty and leaves
        // the other table as it is because of IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreate(db);
    }

    public Cursor findAll(final String tableName) {
        final SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<Object> list = new ArrayList<>();

        final String selectQuery = "SELECT * FROM " + tableName;
        // The caller owns the returned Cursor and has to close it.
        return db.rawQuery(selectQuery, null);
    }

    public Cursor find(final String tableName, final String queryString) {
        final SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<Object> list = new ArrayList<>();

        // queryString is pasted in as written after WHERE, so find("clothing", "price > 10") runs
        // SELECT * FROM clothing WHERE price > 10.
        final String selectQuery = "SELECT * FROM " + tableName + " WHERE " + queryString;
        return db.rawQuery(selectQuery, null);
    }

    public ArrayList<String> getFields(final Object obj) {
        ArrayList<String> fields = new ArrayList<>();
        // id is added first so the list starts the way create lays out its columns.
        fields.add("id");
        for (final Field field : obj.getClass().getDeclaredFields()) {
            fields.add(field.getName());
        }
        return fields;
    }

    public int getIndexOf(final String fieldName, final Object obj) {
        ArrayList<String> fields = this.getFields(obj);
        // A name that is not in the list returns -1.
        return fields.indexOf(fieldName);
    }
}
