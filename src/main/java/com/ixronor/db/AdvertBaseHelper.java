/*
 * Stores advert images in one SQLite table. Each row holds an auto-increment id, an optional name,
 * a PNG-encoded bitmap, an integer type and an optional link. Every read and write method first
 * puts getWritableDatabase() into the shared mSqLiteDatabase field. The query methods hand back
 * open cursors, which the caller has to close. Any version change drops the table and builds it
 * again, so every stored advert is lost.
 */
package com.ixronor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class AdvertBaseHelper extends SQLiteOpenHelper {
    // 数据库版本号
    public static final int    DATABASE_VERSION = 8;

    // 广告数据库名称
    public static final String DATA_LIBRARY     = "advert_db";

    // 广告表名称常量
    public static final String FIREND_TABLE     = "advert";

    // 广告数据表字段常量
    public static final String  KEY_ID           = "id";
    public static final String  KEY_NAME         = "name";
    public static final String  KEY_BITMAP       = "bitmap";
    public static final String  KEY_TYPE         = "type";
    public static final String  KEY_BITMAP_LINK  = "bitmap_link";


    /**
     * Reassigned by every method. SQLiteOpenHelper keeps its open database cached, so repeated
     * calls return the same connection rather than opening a new one each time.
     */
    public SQLiteDatabase mSqLiteDatabase;

    public AdvertBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The bitmap and type columns are NOT NULL, while name and link may be null. Name has no
     * UNIQUE constraint, so several rows can share a name, and the name-based update and delete
     * methods change every matching row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建广告表
        String sql = "CREATE TABLE " + FIREND_TABLE + " ( "
                + " " + KEY_ID + "  INTEGER  PRIMARY KEY AUTOINCREMENT  NOT NULL UNIQUE,"
                + " " + KEY_NAME + "  VARCHAR( 50 ),"
                + " " + KEY_BITMAP + " BLOB  NOT NULL,"
                + " " + KEY_TYPE + " INTEGER  NOT NULL,"
                + " " + KEY_BITMAP_LINK + " TEXT"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration step: the table is dropped and recreated empty, and rows written
        // under the old version are gone.
        db.execSQL("DROP TABLE IF EXISTS " + FIREND_TABLE);
        onCreate(db);
    }
    // 删除
    public void delete(String key_name, int type) {
        mSqLiteDatabase = getWritableDatabase();
        // A row is removed only if both name and type match. The type is bound as a string, and
        // SQLite's INTEGER affinity still lets "2" match stored 2.
        String whereClause = KEY_NAME + " =? and " + KEY_TYPE + "=?";
        String[] whereArgs = new String[] {key_name , String.valueOf(type)};
        mSqLiteDatabase.delete(FIREND_TABLE, whereClause, whereArgs);
    }

    /**
     * Removes every advert of the given type, whatever its name.
     */
    public void delete(int type) {
        mSqLiteDatabase = getWritableDatabase();
        String whereClause =  KEY_TYPE + "=?";
        String[] whereArgs = new String[] { String.valueOf(type)};
        mSqLiteDatabase.delete(FIREND_TABLE, whereClause, whereArgs);
    }
    // 保存数据
    public long insert(String key_name, Bitmap bitmap, int type) {
        mSqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, key_name);
        // getPicture returns null for a null bitmap. The NOT NULL bitmap column then rejects the
        // row, and SQLiteDatabase.insert reports this by returning -1 instead of a row id.
        contentValues.put(KEY_BITMAP, getPicture(bitmap));
        contentValues.put(KEY_TYPE, type);
        return mSqLiteDatabase.insert(FIREND_TABLE, null, contentValues);
    }
    // 保存数据
    public long insert(String key_name, Bitmap bitmap, int type, String btLink) {
        mSqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, key_name);
        contentValues.put(KEY_BITMAP, getPicture(bitmap));
        contentValues.put(KEY_TYPE, type);
        // Same as the three-argument insert, except the link column is filled too.
        contentValues.put(KEY_BITMAP_LINK, btLink);
        return mSqLiteDatabase.insert(FIREND_TABLE, null, contentValues);
    }
    // 按类型查询数据
    public Cursor queryByType(int type) {
        mSqLiteDatabase = getWritableDatabase();
        // The int type is concatenated into the selection instead of bound. Rows come newest id
        // first, so ids 1, 2, 3 are returned as 3, 2, 1.
        Cursor cursor = mSqLiteDatabase.query(FIREND_TABLE, null, KEY_TYPE + " ="
                + type, null, null, null, KEY_ID +" desc");
        return cursor;
    }

    // 按名称查找数据
    public Cursor queryByName(String key_name) {
        mSqLiteDatabase = getWritableDatabase();
        // Returns every row with that exact name, in no stated order.
        Cursor cursor = mSqLiteDatabase.query(FIREND_TABLE, null, KEY_NAME + " =?",
                new String[] {key_name}, null, null, null);
        return cursor;
    }
    // 更新信息
    public void update(String key_name, Bitmap bitmap) {
        mSqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only the bitmap column changes. A null bitmap turns into a null blob, which the NOT NULL
        // constraint rejects.
        contentValues.put(KEY_BITMAP, getPicture(bitmap));
        String whereClause = KEY_NAME + " =?";
        String[] whereArgs = new String[] {key_name};
        mSqLiteDatabase.update(FIREND_TABLE, contentValues, whereClause, whereArgs);
    }
    // 更新信息
    public void update(String key_name, String btLink) {
        mSqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only the link changes, on every row that shares the name.
        contentValues.put(KEY_BITMAP_LINK, btLink);
        String whereClause = KEY_NAME + " =?";
        String[] whereArgs = new String[]{key_name};
        mSqLiteDatabase.update(FIREND_TABLE, contentValues, whereClause, whereArgs);
    }
    // 获取所有数据
    public Cursor getCursor() {
        Cursor cursor = null;
        mSqLiteDatabase = getWritableDatabase();
        // Any query exception is swallowed, so callers may receive null and must check for it
        // before use.
        try {
            cursor = mSqLiteDatabase.query(FIREND_TABLE, null, null, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }
    // 将Bitmap对象转换为byte数组
    private byte[] getPicture(Bitmap bitmap) {
        byte[] bt = null;
        if (bitmap == null) {
            return bt;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect and the stored blob decodes
            // back to the same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bt = baos.toByteArray();
        }
        return bt;
    }

}
