/*
 * Stores and loads ImageItem photo records in UBOT_MAN_FILE_PHOTO through the SQLite singleton.
 * Single photos are updated and deleted by their autoincrement id, taken from getSequence, while
 * read and delete(String) work on every photo sharing a fileNo. getContentValue and getObject
 * convert between ImageItem and a row, the latter by column position.
 */
package com.BriviZo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * About UBOT_MAN_FILE_PHOTO table Data Access Object
 */

public class UBOTManFilePhotoDAO {
    private Context mContext;
    private String tableName = SQLite.TABLE_NAME_UBOT_MAN_FILE_PHOTO;


    /*
    * constructors---------------------------------------------------------------------------------
    * */
    public UBOTManFilePhotoDAO(Context context) {
        mContext = context;
    }


    /*
    * private methods------------------------------------------------------------------------------
    * */
    private ContentValues getContentValue(ImageItem imageItem) {
        // id is left out so SQLite assigns it; name, description and path go to fileNo, time and
        // photo.
        ContentValues values = new ContentValues();

        values.put("fileNo", imageItem.getName());
        values.put("time", imageItem.getDescription());
        values.put("photo", imageItem.getPath());

        return values;
    }

    private ImageItem getObject(Cursor cursor) {

        // Positions follow the table: id 0 as an integer, then fileNo, time and photo as text.
        return new ImageItem(   cursor.getInt(0)
                ,cursor.getString(1)
                ,cursor.getString(2)
                ,cursor.getString(3));
    }

    private SQLiteDatabase getReadableDatabase() {
        return SQLite.getInstance(mContext).getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        return SQLite.getInstance(mContext).getWritableDatabase();
    }


    /*
    * public methods-------------------------------------------------------------------------------
    * */
    public void create(ImageItem imageItem) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.insert(tableName, null, getContentValue(imageItem));
    }

    public void delete(ImageItem imageItem) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "id = ?";

        // Removes at most one row, since id is the primary key.
        database.delete(tableName, sqlWhere, new String[]{String.valueOf(imageItem.getSequence())});
    }

    public void delete(String fileNo) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "fileNo = ?";

        // Removes every photo stored under this fileNo.
        database.delete(tableName, sqlWhere, new String[]{fileNo});
    }

    public List<ImageItem> read(String fileNo) {
        List<ImageItem> imageItems = null;

        Pattern p = Pattern.compile("[0-9]-[0-9]{12}-[0-9]{14}");

        // Accepts the dashed file-number form or exactly fourteen digits, e.g. 12345678901234. The
        // non-short-circuit | evaluates both tests and gives the same result as ||. A fileNo
        // matching neither returns null, while a match with no rows returns an empty list; a null
        // fileNo throws.
        if(p.matcher(fileNo).matches() | fileNo.matches("[0-9]{14}")) {
            SQLiteDatabase database = this.getReadableDatabase();
            imageItems = new ArrayList<>();

            String sqlWhere = "fileNo = ?";

            Cursor cursor = database.query(tableName
                    , null
                    , sqlWhere
                    , new String[]{fileNo}
                    , null
                    , null
                    , null
                    , null);

            if(cursor.moveToFirst()) {

                do {
                    imageItems.add(getObject(cursor));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        return imageItems;
    }

    @SuppressWarnings("WeakerAccess")
    public List<ImageItem> readAll() {
        SQLiteDatabase database = this.getReadableDatabase();
        // An empty table yields an empty list, not null.
        List<ImageItem> imageItems = new ArrayList<>();

        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName,  null);

        if (cursor.moveToFirst()) {
            do {
                ImageItem imageItem = getObject(cursor);
                imageItems.add(imageItem);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return imageItems;
    }

    public void update(ImageItem imageItem) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "id = ?";

        // Rewrites fileNo, time and photo of the row whose id equals getSequence; id itself is not
        // changed.
        database.update(tableName, getContentValue(imageItem), sqlWhere, new String[]{String.valueOf(imageItem.getSequence())});
    }
}
