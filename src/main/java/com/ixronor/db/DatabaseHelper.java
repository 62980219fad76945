/*
 * Keeps one version string and one text payload per integer type in the msg_db table. Because type
 * is the primary key, a type holds at most one row: it is written once with insert and changed
 * afterwards with update. Reads go through getCursor, and any version change drops the table and
 * recreates it.
 */
package com.ixronor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void delete(int type) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "type =?";
        String[] whereArgs = new String[] {Integer.toString(type)};
        // Because type is the primary key, this removes at most one row.
        db.delete("msg_db", whereClause, whereArgs);
    }

    public Cursor getCursor(int type) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String[] whereArgs = new String[] {Integer.toString(type)};
            // Any query error is swallowed and null is returned. When no row has the type, the
            // cursor is empty.
            cursor = db.query("msg_db", null, "type =?", whereArgs,
                    null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    public long insert(int type, String version, String string) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("version", version);
        cv.put("string", string);
        // Inserting a type that already exists breaks the primary key constraint, so
        // SQLiteDatabase.insert returns -1 and leaves the old row unchanged.
        return db.insert("msg_db", null, cv);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS also makes the call harmless when onUpgrade reruns it.
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_db (type INTEGER PRIMARY KEY, version TEXT, string TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS msg_db");
        onCreate(db);
    }

    public void update(int type, String version, String string) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Writing type again changes nothing, since it equals the value the where clause matched.
        cv.put("type", type);
        cv.put("version", version);
        cv.put("string", string);
        String whereClause = "type =?";
        String[] whereArgs = new String[] {Integer.toString(type)};
        db.update("msg_db", cv, whereClause, whereArgs);
    }
}
