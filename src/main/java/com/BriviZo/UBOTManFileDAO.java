/*
 * Maps AdInfo objects to and from UBOT_MAN_FILE rows matched by fileNo, fetching a database from
 * the SQLite singleton on every call rather than keeping one. getContentValue turns an AdInfo into
 * the ten columns for create and update, and getObject rebuilds one from a cursor by column
 * position, so both depend on the table's column order. read checks the fileNo format before
 * querying and returns null when the check fails or nothing matches, while readAll returns a
 * possibly empty list.
 */
package com.BriviZo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * About UBOT_MAN_FILE table Data Access Object
 */

public class UBOTManFileDAO {
    /**
     * Kept only to reach SQLite.getInstance, which every database call goes through.
     */
    private Context mContext;
    private String tableName = SQLite.TABLE_NAME_UBOT_MAN_FILE;


    /*
    * constructors---------------------------------------------------------------------------------
    * */
    public UBOTManFileDAO(Context context) {
        mContext = context;
    }


    /*
    * private methods------------------------------------------------------------------------------
    * */
    private ContentValues getContentValue(AdInfo adInfo) {
        // Uses the same getter-to-column mapping as SQLite.insert(AdInfo), so rows written by
        // either read back alike.
        ContentValues values = new ContentValues();

        values.put("fileNo", adInfo.getAdId());
        values.put("empNo", adInfo.getTitle());
        values.put("unit", adInfo.getMemberLogin());
        values.put("custId", adInfo.getEncryptedDetail());
        values.put("busiType", adInfo.getDetailType());
        values.put("currentTick", adInfo.getInfoButton());
        values.put("gps", adInfo.getInfoButton2());
        values.put("finishTime", adInfo.getModifyTime());
        values.put("progress", adInfo.getSortOrder());
        values.put("remark", adInfo.getEncryptedInfo());

        return values;
    }

    private AdInfo getObject(Cursor cursor) {

        // Positions follow the CREATE TABLE order: fileNo 0 through finishTime 7 as text, progress
        // 8 as an integer, remark 9 as text. Any change to the table's column order shifts these.
        return new AdInfo(cursor.getString(0)
                ,cursor.getString(1)
                ,cursor.getString(2)
                ,cursor.getString(3)
                ,cursor.getString(4)
                ,cursor.getString(5)
                ,cursor.getString(6)
                ,cursor.getString(7)
                ,cursor.getInt(8)
                ,cursor.getString(9));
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
    public void create(AdInfo adInfo) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.insert(tableName, null, getContentValue(adInfo));
    }

    public void delete(AdInfo adInfo) {
        delete(adInfo.getAdId());
    }

    public void delete(String fileNo) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "fileNo = ?";

        // The table has no primary key, so every row with this fileNo is removed.
        database.delete(tableName, sqlWhere, new String[]{fileNo});
    }

    public AdInfo read(String fileNo) {
        AdInfo adInfo = null;

        // Only one digit, a dash, twelve digits, a dash and fourteen digits pass, e.g.
        // 1-123456789012-12345678901234. Any other fileNo returns null without a query, and a null
        // fileNo throws.
        Pattern p = Pattern.compile("[0-9]-[0-9]{12}-[0-9]{14}");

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

            // Only the first matching row is used if several share the fileNo.
            if(cursor.moveToFirst()) {
                adInfo = getObject(cursor);
            }
            cursor.close();
        }

        return adInfo;
    }

    @SuppressWarnings("WeakerAccess")
    public List<AdInfo> readAll() {
        SQLiteDatabase database = this.getReadableDatabase();
        // An empty table yields an empty list, unlike read, which returns null.
        List<AdInfo> adInfos = new ArrayList<>();

        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName,  null);

        if (cursor.moveToFirst()) {
            do {
                AdInfo adInfo = getObject(cursor);
                adInfos.add(adInfo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return adInfos;
    }

    public void update(AdInfo adInfo) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sqlWhere = "fileNo = ?";

        // Rewrites all ten columns, including fileNo from getAdId, on every row whose fileNo
        // equals that id.
        database.update(tableName, getContentValue(adInfo), sqlWhere, new String[]{adInfo.getAdId()});
    }
}
