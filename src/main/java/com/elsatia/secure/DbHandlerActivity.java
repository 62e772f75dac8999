/*
 * An SQLiteOpenHelper for a database with one images table, which maps a text name (the primary
 * key) to a blob. retreiveImageFromDB looks up a single image by that name. A version increase
 * drops the table and recreates it.
 */
package com.elsatia.secure;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHandlerActivity extends SQLiteOpenHelper {

    // The callers pass no name: the images are kept in this database.
    private static final String DATABASE_NAME = "elsatiaimages";
    private static final String TABLE_IMAGES = "images";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE = "image";

    public DbHandlerActivity(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_IMAGES + "(" + KEY_NAME + " TEXT PRIMARY KEY, " + KEY_IMAGE + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored image is lost on upgrade, and onCreate then rebuilds the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        onCreate(db);
    }

    public byte[] retreiveImageFromDB(String name) {
        SQLiteDatabase db = getReadableDatabase();
        // The name is bound as a ? argument rather than joined into the SQL. Because name is the
        // primary key, at most one row can match.
        Cursor cursor = db.query(TABLE_IMAGES, new String[]{KEY_IMAGE}, KEY_NAME + " = ?", new String[]{name}, null, null, null);
        byte[] image = null;
        // When no row matches, image stays null and the caller gets null back.
        if (cursor.moveToFirst()) {
            image = cursor.getBlob(0);
        }
        cursor.close();
        return image;
    }
}
