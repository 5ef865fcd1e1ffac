package com.BriviZo;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import com.raldeza.UBOT.AppTestCase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Favourites: a store added once is listed back column by column as FavoriteStore reads it, and removed. */
public class SQLiteTest extends AppTestCase {
  @Test
  public void favouriteIsStoredListedAndDeleted() {
    SQLite db = SQLite.getInstance(RuntimeEnvironment.getApplication());
    UBOTRecord record = new UBOTRecord();
    record.ActivityId = "A1";
    record.StoreId = "S1";
    record.StoreName = "Store";
    record.DataType = 1;
    record.ClassType = 3;
    record.IsWarning = "N";
    assertEquals(true, db.insert(record) > 0);
    assertEquals(-1, db.insert(record));

    Cursor cursor = db.getData("WHERE DataType = 1");
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("A1", cursor.getString(0));
    assertEquals("Store", cursor.getString(3));
    assertEquals(1, cursor.getInt(12));
    assertEquals(3, cursor.getInt(15));
    assertEquals("S1", cursor.getString(16));
    assertEquals("N", cursor.getString(17));
    cursor.close();

    assertEquals(1, db.delete("A1", "S1", 1));
    assertEquals(0, db.getCount("WHERE DataType = 1"));
  }
}
