/*
 * Converts AdRecord objects to and from UBOT_MAN_GETOUT_FILE rows keyed by fileNo, getting a
 * database from the SQLite singleton on each call. getContentValue supplies all ten columns for
 * create and update, and getObject reads them back by position, so both follow the table's column
 * order. Unlike UBOTManFileDAO, read here accepts only a fourteen-digit fileNo.
 */
package com.BriviZo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.AdRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * About UBOT_MAN_GETOUT_FILE table Data Access Object
 */

public class UBOTManGetOutFileDAO {
    private Context mContext;
    private String tableName = SQLite.TABLE_NAME_UBOT_MAN_GETOUT_FILE;


    /*
    * constructors---------------------------------------------------------------------------------
    * */
    public UBOTManGetOutFileDAO(Context context) {
        mContext = context;
    }


    /*
    * private methods------------------------------------------------------------------------------
    * */
    private ContentValues getContentValue(AdRecord adRecord) {
        // getEncryptedInfo feeds currentTick, getInfoButton feeds signature, and getExtra feeds
        // finishTime. The key "signtime" reaches the signTime column because SQLite column names
        // are case-insensitive.
        ContentValues values = new ContentValues();

        values.put("fileNo", adRecord.getAdId());
        values.put("empNo", adRecord.getTitle());
        values.put("unit", adRecord.getMemberLogin());
        values.put("custId", adRecord.getEncryptedDetail());
        values.put("currentTick", adRecord.getEncryptedInfo());
        values.put("gps", adRecord.getInfoButton2());
        values.put("signature", adRecord.getInfoButton());
        values.put("signtime", adRecord.getModifyTime());
        values.put("progress", adRecord.getCount());
        values.put("finishTime", adRecord.getExtra());

        return values;
    }

    private AdRecord getObject(Cursor cursor) {

        // Indices follow the CREATE TABLE order: fileNo, empNo, unit, custId, currentTick, gps,
        // signature, signTime and finishTime at 0 to 8 as text, and progress at 9 as an integer.
        return new AdRecord(cursor.getString(0)
                ,cursor.getString(1)
                ,cursor.getString(2)
                ,cursor.getString(3)
                ,cursor.getString(4)
                ,cursor.getString(5)
                ,cursor.getString(6)
                ,cursor.getString(7)
                ,cursor.getString(8)
                ,cursor.getInt(9));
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
    public void create(AdRecord adRecord) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.insert(tableName, null, getContentValue(adRecord));
    }

    public void delete(AdRecord adRecord) {
        delete(adRecord.getAdId());
    }

    public void delete(String fileNo) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "fileNo = ?";

        // No primary key exists, so all rows sharing the fileNo are removed.
        database.delete(tableName, sqlWhere, new String[]{fileNo});
    }

    public AdRecord read(String fileNo) {
        AdRecord adRecord = null;

        // Exactly fourteen digits pass, e.g. 12345678901234. Any other string returns null without
        // querying, and a null fileNo throws.
        Pattern p = Pattern.compile("[0-9]{14}");

        if(p.matcher(fileNo).matches()) {
            SQLiteDatabase database = this.getReadableDatabase();

            String sqlWhere = "fileNo = ?";

            Cursor cursor = database.query(tableName
                    , null
                    , sqlWhere
                    , new String[]{fileNo}
                    , null
                    , null
                    , null
                    , null);

            // Only the first matching row is used.
            if(cursor.moveToFirst()) {
                adRecord = getObject(cursor);
            }
            cursor.close();
        }

        return adRecord;
    }

    @SuppressWarnings("WeakerAccess")
    public List<AdRecord> readAll() {
        SQLiteDatabase database = this.getReadableDatabase();
        // An empty table yields an empty list, not null.
        List<AdRecord> adRecords = new ArrayList<>();

        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName,  null);

        if (cursor.moveToFirst()) {
            do {
                AdRecord adRecord = getObject(cursor);
                adRecords.add(adRecord);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return adRecords;
    }

    public void update(AdRecord adRecord) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "fileNo = ?";

        // Updates every row with this fileNo, writing all ten columns.
        database.update(tableName, getContentValue(adRecord), sqlWhere, new String[]{adRecord.getAdId()});
    }
}
