/*
 * Stores RecordData rows in a SQLite table of advertising photos keyed by adId, using
 * SQLite.getInstance for its database handles. RecordData fields are mapped onto ad columns: name
 * to adId, phone to detail, address to detailType, email to infoButton, remark to infoButton2,
 * imageUrl to memberLogin, tag to modifyTime and image to photo. insert keeps the table small by
 * dropping the row with the smallest tag once five or more rows exist.
 */
package com.BriviZo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldeza.UBOT.net.request.RecordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainAdvertisingPhotoDAO {
	private Context mContext;
	private String tableName;

	public MainAdvertisingPhotoDAO(Context context) {
		tableName = "TABLE_NAME_MAIN_ADVERTISING_PHOTO";
		mContext = context;
	}

	private void delete(String adId) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "adId = ?";
		String arg[] = { adId };
		db.delete(tableName, where, arg);
	}

	private ContentValues getContentValue(RecordData data) {
		ContentValues cv = new ContentValues();
		cv.put("adId", data.getName());
		cv.put("detail", data.getPhone());
		cv.put("detailType", data.getAddress());
		cv.put("infoButton", data.getEmail());
		cv.put("infoButton2", data.getRemark());
		cv.put("memberLogin", data.getImageUrl());
		cv.put("modifyTime", data.getTag());
		cv.put("photo", data.getImage());
		return cv;
	}

	/**
	 * Reads columns by position, so the table's column order must match adId, detail, detailType,
	 * infoButton, infoButton2, memberLogin, modifyTime, photo as getContentValue names them.
	 */
	private RecordData getObject(Cursor cursor) {
		String name = cursor.getString(0);
		String phone = cursor.getString(1);
		String address = cursor.getString(2);
		String email = cursor.getString(3);
		String remark = cursor.getString(4);
		String imageUrl = cursor.getString(5);
		String tag = cursor.getString(6);
		byte image[] = cursor.getBlob(7);

		RecordData data = new RecordData();
		data.setName(name);
		data.setPhone(phone);
		data.setAddress(address);
		data.setEmail(email);
		data.setRemark(remark);
		data.setImageUrl(imageUrl);
		data.setTag(tag);
		data.setImage(image);
		return data;
	}

	private SQLiteDatabase getReadableDatabase() {
		return SQLite.getInstance(mContext).getReadableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return SQLite.getInstance(mContext).getWritableDatabase();
	}

	/**
	 * A row whose adId already exists is left unchanged, with no update of the stored data.
	 */
	public void insert(RecordData data) {
		RecordData obj = read(data.getName());
		if (obj != null) {
			return;
		}

		List<RecordData> dataList = readAll();
		// At most one row is removed per insert: with 5 rows the table returns to 5, but a table
		// already holding 7 ends up at 7.
		if (dataList.size() >= 5) {
			Collections.sort(dataList, new Comparator<RecordData>() {
				@Override
				public int compare(RecordData data0, RecordData data1) {
					// Tags compare as strings, so "10" sorts before "9"; a null tag in any row
					// makes compareTo throw NullPointerException.
					return data0.getTag().compareTo(data1.getTag());
				}
			});
			String name = dataList.get(0).getName();
			delete(name);
		}

		SQLiteDatabase db = getWritableDatabase();
		db.insert(tableName, null, getContentValue(data));
	}

	/**
	 * Returns null when no row matches adId; if several match, only the first is read.
	 */
	public RecordData read(String adId) {
		SQLiteDatabase db = getReadableDatabase();
		String selection = "adId = ?";
		String selectionArgs[] = { adId };
		Cursor cursor = db.query(tableName, null, selection, selectionArgs,
				null, null, null, null);
		RecordData data = null;
		if (cursor.moveToFirst())
			data = getObject(cursor);
		cursor.close();
		return data;
	}

	public List<RecordData> readAll() {
		SQLiteDatabase db = getReadableDatabase();
		List<RecordData> dataList = new ArrayList<RecordData>();
		// Returns an empty list for an empty table; rows come back in the order SQLite returns
		// them.
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
		if (cursor.moveToFirst())
			do {
				RecordData data = getObject(cursor);
				dataList.add(data);
			} while (cursor.moveToNext());
		cursor.close();

		return dataList;
	}

}
