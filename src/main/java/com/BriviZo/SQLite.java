/*
 * Owns one process-wide open helper for UBOT.db plus a static database handle, and holds the
 * favourite-store, member and register-status queries. getInstance builds the singleton: the
 * constructor opens the database, running onUpgrade when the stored version is below 3, and only
 * then do the create-table methods run, because they use the handle it sets. Tables are made with
 * CREATE TABLE IF NOT EXISTS on each process's first getInstance call, and the DAO classes use
 * that call and the public table names.
 */
package com.BriviZo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.model.AdInfo;

import mma.security.component.diagnostics.Debug;

public class SQLite  extends SQLiteOpenHelper{
	
	 private static final String TAG = SQLite.class.getSimpleName();
	
	 /**
	  * When the stored version is lower, opening the database calls onUpgrade, whose switch
	  * handles stored versions 1 and 2.
	  */
	 private static final int DATABASE_VERSION = 3;
	 private static final String DATABASE_NAME = "UBOT.db";
	 
	 private static final String TABLE_NAME_MEMBER_INFO = "MemberInfo";
	 private static final String TABLE_NAME_MEMBER_INFO_NEW = "MemberInfo_New";
	 private static final String TABLE_NAME_MY_FAVORITE_STORE = "TableMyFavoriteStore2";
	 private static final String TABLE_NAME_REGISTER_STATUS = "RegisterStatus";
	 public static final String TABLE_NAME_UBOT_MAN_FILE = "UBOT_MAN_FILE";
	 public static final String TABLE_NAME_UBOT_MAN_FILE_PHOTO = "UBOT_MAN_FILE_PHOTO";
	 public static final String TABLE_NAME_UBOT_MAN_GETOUT_FILE = "UBOT_MAN_GETOUT_FILE";

	 public static final String TABLE_NAME_MAIN_ADVERTISING_PHOTO = "TABLE_NAME_MAIN_ADVERTISING_PHOTO";
	
	 /**
	  * Null until getInstance first runs and not reset here, so tables are created once per
	  * process.
	  */
	 public static SQLite UBOTdb = null;
	 /**
	  * Shared by every query method; set in the constructor and reopened by dataBaseIsLive when
	  * null or closed.
	  */
	 private static SQLiteDatabase dataBase = null;
	
	 
	 private SQLite(Context context) {		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		// If opening throws, the error is logged and dataBase stays null on first use, so the
		// following create calls fail inside their own try blocks.
		try {
			dataBase = this.getWritableDatabase();
		} catch (Exception e) {
			Debug.WriteLine("Test", "SQLite getWritableDatabase:" + e.toString());
			
		}
		
		onCreate(dataBase);
		
	}
	 private void createMainAdvertisingPhotoTable() {
	        try {
	            dataBase.execSQL(
	                    "CREATE TABLE IF NOT EXISTS "
	                            + TABLE_NAME_MAIN_ADVERTISING_PHOTO
	                            + "(adId text not null, detail text not null, detailType text not null, infoButton text not null, infoButton2 text not null, memberLogin text not null, modifyTime text not null, photo blob not null)");
	        } catch (Exception ex) {
	            Debug.WriteLine(TAG, ex.toString());

	        }

	    }

	    /**
	     * Column order fixes the indices UBOTManFileDAO.getObject reads from SELECT *, with
	     * progress at 8 and remark at 9. Without a primary key several rows may share a fileNo.
	     */
	    private void createUbotManFileTable() {
	        try {
	            dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_UBOT_MAN_FILE + "(fileNo text not null" +
	                    ", empNo text not null" +
	                    ", unit text not null" +
	                    ", custId text not null" +
	                    ", busiType text not null" +
	                    ", currentTick text not null" +
	                    ", gps text not null" +
					", finishTime text not null" +
	                    ", progress integer not null" +
	                    ", remark text not null" +
	                    ")");
	        } catch (Exception ex) {
	            Debug.WriteLine(TAG, ex.toString());

	        }
	    }

	    /**
	     * SQLite assigns id on insert; UBOTManFilePhotoDAO updates and deletes single photos by it
	     * and groups them by fileNo.
	     */
	    private void createUbotManFilePhotoTable() {
	        try {
	            dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_UBOT_MAN_FILE_PHOTO + "(id integer primary key autoincrement" +
	                    ", fileNo text not null" +
	                    ", time text not null" +
	                    ", photo text not null" +
	                    ")");
	        } catch (Exception ex) {
	            Debug.WriteLine(TAG, ex.toString());

	        }
	    }

	    /**
	     * Column order fixes the UBOTManGetOutFileDAO.getObject indices: text at 0 to 8 and
	     * progress at 9.
	     */
	    private void createUbotManGetOutFileTable() {
	        try {
	            dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_UBOT_MAN_GETOUT_FILE + "(fileNo text not null" +
	                    ", empNo text not null" +
	                    ", unit text not null" +
	                    ", custId text not null" +
	                    ", currentTick text not null" +
	                    ", gps text not null" +
	                    ", signature text not null" +
	                    ", signTime text not null" +
	                    ", finishTime text not null" +
	                    ", progress integer not null" +
	                    ")");
	        } catch (Exception ex) {
	            Debug.WriteLine(TAG, ex.toString());

	        }
	    }

	    /**
	     * Favourites: insert writes these columns, getData reads them back by name.
	     */
	    private void createMyFavoriteStoreTable() {
	        try {
	            // The empty-string defaults match the columns onUpgrade adds to a version 1 table,
	            // so rows inserted without warning values read back as '' rather than null.
	            dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MY_FAVORITE_STORE + "(ActivityId VARCHAR" +
	                    ", StoreId VARCHAR" +
	                    ", BannerImageData BLOB" +
	                    ", LogoData BLOB" +
	                    ", StoreName VARCHAR" +
	                    ", Subject VARCHAR" +
	                    ", SubTypeId VARCHAR" +
	                    ", Contents VARCHAR" +
	                    ", ImageDate BLOB" +
	                    ", StartDate VARCHAR" +
	                    ", EndDate VARCHAR" +
	                    ", Address VARCHAR" +
	                    ", Telphone VARCHAR" +
	                    ", DataType INTEGER" +
	                    ", Remark VARCHAR" +
	                    ", RefLink VARCHAR" +
	                    ", ClassType INTEGER" +
	                    ", IsWarning VARCHAR DEFAULT ''" +
	                    ", WarningContents VARCHAR DEFAULT ''" +
	                    ")");
	        } catch (Exception ex) {
	            Debug.WriteLine(TAG, ex.toString());
	        }
	    }

	    /**
	     * No method here inserts into MemberInfo; isOldMemberRegister only checks whether it has
	     * rows, while new members go to MemberInfo_New.
	     */
	    private void createMemberTable()
		{
			try
			{
				dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MEMBER_INFO + "(MemberId, Status)");
			}
			catch(Exception ex)
			{
				Debug.WriteLine("Test", "create MemberInfo Table onCreate:" + ex.toString());
			}
		}

	    private void createNewMemberTable()
		{
			try
			{
				dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MEMBER_INFO_NEW + "(MemberId, Status)");
			}
			catch(Exception ex)
			{
				Debug.WriteLine("Test", "create MemberInfo_New Table onCreate:" + ex.toString());
			}
		}

	    private void createRegisterStatusTable()
		{
			try
			{
				dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_REGISTER_STATUS + "(Status)");
				
				// This runs each time the singleton is built, so every process start adds another
				// Status "0" row even to an existing table; updateRegisterStatus writes all rows
				// and getRegisterStatus reads the first.
				ContentValues cv = new ContentValues();
				cv.put("Status", "0");
				
				dataBase.insert(TABLE_NAME_REGISTER_STATUS, null, cv);
				
				Debug.WriteLine("Test", "createRegisterStatusTable");
			}
			catch(Exception ex)
			{
				Debug.WriteLine("Test", "createMemberTable onCreate:" + ex.toString());
			}
		}

	    /**
	     * True when the handle is open or a reopen through getWritableDatabase succeeds; false
	     * only when that reopen throws.
	     */
	    private boolean dataBaseIsLive()
		{
			if(dataBase != null && dataBase.isOpen())
			{
				return true;
			}
			else
			{
				try
				{
					dataBase = this.getWritableDatabase();
					return true;
				}
				catch (Exception e)
				{
					Debug.WriteLine(TAG, "dataBaseIsLive()Exception:" + e.toString());
					return false;
				}
			}
		}

	    public static SQLite getInstance(Context context){
			
			if(UBOTdb == null)
			{
				// The constructor must run first, since the create calls execute on the static
				// handle it opens; later calls return this instance and do not use context.
				UBOTdb = new SQLite(context);
				UBOTdb.createMemberTable();
				UBOTdb.createNewMemberTable();
				UBOTdb.createRegisterStatusTable();
				UBOTdb.createUbotManFileTable();
				UBOTdb.createUbotManGetOutFileTable();
				UBOTdb.createUbotManFilePhotoTable();
				UBOTdb.createMainAdvertisingPhotoTable();
				UBOTdb.createMyFavoriteStoreTable();
				
			}
				
			
			return UBOTdb;
		}

	    /**
	     * Empty: a new database is stamped version 3 and gets its full schema, remark and warning
	     * columns included, from getInstance, so onUpgrade never runs for it.
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Debug.WriteLine("SQLite Upgrade", String.valueOf(oldVersion));
			Debug.WriteLine("SQLite Upgrade", String.valueOf(newVersion));
			if(oldVersion < newVersion)
			{
				// One case per stored version, each ending in break: version 1 gets both warning
				// columns and remark in one pass, version 2 gets only remark. Example: old 1, new
				// 3 runs the three ALTERs of case 1.
				switch (oldVersion) {
					case 1:
						db.execSQL("ALTER TABLE " + TABLE_NAME_MY_FAVORITE_STORE + " " +
								"ADD COLUMN IsWarning VARCHAR DEFAULT ''");
						db.execSQL("ALTER TABLE " + TABLE_NAME_MY_FAVORITE_STORE + " " +
								"ADD COLUMN WarningContents VARCHAR DEFAULT ''");
						// SQLite needs a non-null default to add a NOT NULL column to a table that
						// may already hold rows.
						db.execSQL("ALTER TABLE " + TABLE_NAME_UBOT_MAN_FILE + " " +
								"ADD COLUMN remark TEXT NOT NULL DEFAULT ''");
						break;
					case 2:
						db.execSQL("ALTER TABLE " + TABLE_NAME_UBOT_MAN_FILE + " " +
								"ADD COLUMN remark TEXT NOT NULL DEFAULT ''");
						break;
				}
				Debug.WriteLine("SQLite Upgrade", "UpgradeSucess!");
			}
	    }

		/**
		 * Writes ten columns of UBOT_MAN_FILE. It returns the row id, or -1 if an exception is
		 * caught.
		 */
		public long insert(AdInfo adInfo)
		{
			try
			{
				// The mapping matches UBOTManFileDAO.getContentValue, so rows written by either
				// path read back alike.
				dataBaseIsLive();
				
				ContentValues cv = new ContentValues();
				cv.put("fileNo", adInfo.getAdId());
				cv.put("unit", adInfo.getMemberLogin());
				cv.put("empNo", adInfo.getTitle());
				cv.put("custId", adInfo.getEncryptedDetail());
				cv.put("busiType", adInfo.getDetailType());
				cv.put("gps", adInfo.getInfoButton2());
				cv.put("currentTick", adInfo.getInfoButton());
				cv.put("finishTime", adInfo.getModifyTime());
				cv.put("progress", adInfo.getSortOrder());
				cv.put("remark", adInfo.getEncryptedInfo());
				
				return dataBase.insert(TABLE_NAME_UBOT_MAN_FILE, null, cv);
			}
			catch (Exception ex)
			{
				Debug.WriteLine(TAG, ex.toString());
				return -1;
			}
		}

		/**
		 * Returns -1 for a duplicate, otherwise the result of SQLiteDatabase.insert. ActivityId
		 * must be non-null because equals is called on it.
		 */
		public long insert(UBOTRecord record)
		{	
			Debug.WriteLine("Test", "insert DataType:" + String.valueOf(record.DataType) + " ,ActivityId:" + record.ActivityId + " ,StoreId:" + record.StoreId);
			
			// Duplicate checks by id run only for a non-empty ActivityId. Without a StoreId, a
			// DataType other than 2 matches on ActivityId and DataType; with one, it matches on
			// all three. Example: with a row A1/DataType 1 stored, inserting A1, StoreId "" and
			// DataType 1 returns -1.
			if(!record.ActivityId.equals("")){
				//檢查資料是否存在
				if(record.StoreId == null || record.StoreId.equals("")){
					
					if(record.DataType != 2)
					{
						if(getCount("WHERE ActivityId = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.ActivityId)) + " AND DataType =" + record.DataType) > 0)
							return -1;
					}
					
				}else{
					if(getCount("WHERE ActivityId = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.ActivityId)) + " AND StoreId = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.StoreId)) + " AND DataType =" + record.DataType) > 0)
						return -1;
				}
			}
			
			// DataType 2 records are unique by Subject across all DataTypes, and this is checked
			// even when ActivityId is empty. A getCount of -1 from a failed query is not above 0,
			// so the insert proceeds.
			if(record.DataType == 2)
			{
				if(getCount("WHERE Subject = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.Subject))) > 0)
					return -1;
			}
			
			long result = 0;
			ContentValues cv = new ContentValues();
			
			cv.put("ActivityId", record.ActivityId);
			cv.put("StoreId", record.StoreId);
			cv.put("BannerImageData", record.BannerImageData);
			cv.put("LogoData", record.LogoData);
			cv.put("StoreName", record.StoreName);
			cv.put("Subject", record.Subject);
			cv.put("SubTypeId", record.SubTypeId);
			cv.put("Contents", record.Contents);
			// The ImageData field goes to the ImageDate column, which is the name getData selects.
			cv.put("ImageDate", record.ImageData);
			cv.put("StartDate", record.StartDate);
			cv.put("EndDate", record.EndDate);
			cv.put("Address", record.Address);
			cv.put("Telphone", record.Telphone);
			cv.put("DataType", record.DataType);
			cv.put("Remark", record.Remark);
			cv.put("RefLink", record.RefLink);
			cv.put("ClassType", record.ClassType);
			cv.put("IsWarning", record.IsWarning);
			cv.put("WarningContents", record.WarningContents);
			
			Debug.WriteLine("Test", "Insert Complete");
			
			result = dataBase.insert(TABLE_NAME_MY_FAVORITE_STORE, null, cv);	
				
			return result;
		}

		/**
		 * Adds MemberId with Status "Y" to MemberInfo_New without a duplicate check;
		 * isMemberRegister then reports true because it only tests for any row.
		 */
		public long insertMemberData(String memberId)
		{
			try
			{
				dataBaseIsLive();
				
				long result = 0;
				ContentValues cv = new ContentValues();
				cv.put("MemberId", memberId);
				cv.put("Status", "Y");
				
				result = dataBase.insert(TABLE_NAME_MEMBER_INFO_NEW, null, cv);
				return result;
			}
			catch (Exception ex)
			{
				Debug.WriteLine("insertMemberData()Exception", ex.toString());
				return -1;
			}
		}

		public boolean isOldMemberRegister()
		{
			dataBaseIsLive();
				
			Cursor c = dataBase.rawQuery("SELECT MemberId FROM " + TABLE_NAME_MEMBER_INFO, null);
			boolean result;
			if (c.getCount() != 0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
			c.close();
			
			return result;
		}

		public boolean isMemberRegister()
		{
			dataBaseIsLive();
				
			Cursor c = dataBase.rawQuery("SELECT MemberId FROM " + TABLE_NAME_MEMBER_INFO_NEW, null);
			boolean result;
			if (c.getCount() != 0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
			c.close();
			
			return result;
		}

		public void updateRegisterStatus(int status)
		{
			try
			{
				dataBaseIsLive();
				
				ContentValues cv = new ContentValues();
				cv.put("Status", status);
					
				// A null where clause updates every row, so all seeded rows take the new status.
				dataBase.update(TABLE_NAME_REGISTER_STATUS, cv, null, null);
			}
			catch (Exception ex)
			{
				Debug.WriteLine("updateRegisterStatus()Exception", ex.toString());
			}
		}

		/**
		 * Reads the first row. On an empty table 0 is returned, the same value
		 * the seeded row holds.
		 */
		public int getRegisterStatus()
		{
			try
			{
				dataBaseIsLive();
				
				Cursor c = dataBase.rawQuery("SELECT Status FROM " + TABLE_NAME_REGISTER_STATUS, null);
					
				// getInt returns 0 for the seeded text "0".
				int status = c.moveToFirst() ? c.getInt(0) : 0;
				c.close();
					
				return status;
			}
			catch (Exception ex)
			{
				Debug.WriteLine("getRegisterStatus()Exception", ex.toString());
				return 0;
			}
		}

		/**
		 * query is appended raw after the table name, so pass a full clause such as "WHERE Subject
		 * = 'x'", or "" for all rows. Returns the row count, 0 if the cursor is null or closed,
		 * and -1 if the query throws.
		 */
		public int getCount(String query)
		{
			try
			{
				dataBaseIsLive();
			
				Cursor cursor;
				int count = 0;
				
				cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_NAME_MY_FAVORITE_STORE + " " + query, null);
				
				if(cursor != null && !cursor.isClosed()){
					count = cursor.getCount();
					Debug.WriteLine("test", "getCount() count: " + count);
					cursor.close();
				}
				
				return count;
			}
			catch (Exception ex)
			{
				Debug.WriteLine(TAG, ex.toString());
				return -1;
			}
		}

		/**
		 * query is appended raw, as in getCount. Indices: ActivityId 0, Subject 4, ImageDate 7,
		 * DataType 12, ClassType 15, StoreId 16, IsWarning 17, WarningContents 18. The caller must
		 * close the cursor.
		 */
		public Cursor getData(String query){
			Debug.WriteLine("Test", "Get Data()");
			
			return dataBase.rawQuery("SELECT ActivityId, " +
					"BannerImageData, " +
					"LogoData, " +
					"StoreName, " +
					"Subject, " +
					"SubTypeId, " +
					"Contents, " +
					"ImageDate, " +
					"StartDate, " +
					"EndDate, " +
					"Address, " +
					"Telphone, " +
					"DataType, " +
					"Remark, " +
					"RefLink, " +
					"ClassType, " +
					"StoreId, " +
					"IsWarning, " +
					"WarningContents " +
					"FROM " + TABLE_NAME_MY_FAVORITE_STORE + " " + query, null);	
		}

		/**
		 * Returns the number of rows removed. Normally ActivityId, StoreId and DataType must all
		 * match. For DataType 2, storeId is compared with Subject and activityId plays no part,
		 * mirroring insert's Subject check. Example: delete("A1", "Sale", 2) removes rows with
		 * Subject 'Sale' and DataType 2. String.valueOf turns a null id into the text "null".
		 */
		public int delete(String activityId, String storeId, int dataType)
		{	
			String tmpStr;
			
			tmpStr = "ActivityId = " + DatabaseUtils.sqlEscapeString(String.valueOf(activityId)) + " " +
					 "AND StoreId = " + DatabaseUtils.sqlEscapeString(String.valueOf(storeId)) + " " +
					 "AND DataType = " + dataType;
			
			if(dataType == 2)
			{
				tmpStr = "Subject = " + DatabaseUtils.sqlEscapeString(String.valueOf(storeId)) + " " +
				         "AND DataType = " + dataType;
			}
			
			return dataBase.delete(TABLE_NAME_MY_FAVORITE_STORE, tmpStr, null);
		}

		public int deleteAllData(String tableStr)
		{
			try
			{
				Debug.WriteLine("Test", "Delete Table:" + tableStr);
				
				// An empty where clause makes delete remove every row and return the count;
				// tableStr is placed in the SQL as given.
				return dataBase.delete(tableStr, "", null);
			}
			catch (Exception ex)
			{
				Debug.WriteLine("Test", "deleteAllData()Exception:" + ex.toString());
				return 0;
			}
		}

		public void dropTable(String tableStr)
		{
			try
			{
				Debug.WriteLine("Test", "drop Table:" + tableStr);
				
				// Tables are created only when getInstance builds the singleton, so a dropped
				// table stays gone for the rest of the process.
				dataBase.execSQL("DROP TABLE IF EXISTS " + tableStr);
			}
			catch (Exception ex)
			{
				Debug.WriteLine("Test", "dropTable()Exception:" + ex.toString());
			}
		}

}
