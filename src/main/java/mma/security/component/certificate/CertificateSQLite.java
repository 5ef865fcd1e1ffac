/*
 * Stores one certificate per host name in the Certificate table of the MtkApp.db SQLite database.
 * Each certificate is kept as a Java-serialized blob and read back as an X509Certificate. Public
 * methods open and close the database on each call. The private overloads take a closeDatabase
 * flag so that InsertCA can run its lookup and count on its own open handle and close it once at
 * the end. InsertCertificate turns a stream into a certificate through CertificateObj and then
 * updates the host's row or inserts a new one.
 */
package mma.security.component.certificate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import mma.security.component.certificate.obj.CertificateObj;
import mma.security.component.http.HttpsUtil;

public class CertificateSQLite extends SQLiteOpenHelper
{
  private static final String _mCaTableName = "Certificate";
  private static final String mDBNAME = "MtkApp.db";
  private static final int mDBVESION = 1;
  private Context _ctx = null;

  public CertificateSQLite(Context context)
  {
    super(context, "MtkApp.db", null, 1);
    this._ctx = context;
  }

  /**
   * Counts rows for hostName with a compiled statement; any exception reads as false, the same as
   * no row.
   */
  private boolean CheckCertificateCount(String hostName, boolean closeDatabase)
  {
    SQLiteDatabase database = getReadableDatabase();
    boolean exists = false;
    try
    {
      SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM Certificate WHERE _HOSTNAME = ?");
      long count;
      try
      {
        statement.bindString(1, hostName);
        count = statement.simpleQueryForLong();
      }
      finally
      {
        statement.close();
      }
      if (count > 0L)
        exists = true;
      return exists;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      if (closeDatabase)
        CloseDB(database);
    }
  }

  /**
   * Closes only a handle that is still open, then requests garbage collection.
   */
  private void CloseDB(SQLiteDatabase database)
  {
    if ((database != null) && (database.isOpen()))
      database.close();
    System.gc();
  }

  /**
   * Reads the host's blob and deserializes it as an X509Certificate. No row, a null blob, a failed
   * read or cast, or a failure closing the streams all return null.
   */
  private Certificate GetCertificate(String hostName, boolean closeDatabase)
  {
    SQLiteDatabase database = getReadableDatabase();
    ByteArrayInputStream byteStream = null;
    ObjectInputStream objectStream = null;
    Certificate certificate = null;
    try
    {
      byte[] data = null;
      Cursor cursor = database.rawQuery("SELECT _CETTIFACATE FROM Certificate WHERE _HOSTNAME = ?", new String[] { hostName });
      try
      {
        // Only the first row the query returns is read; any further rows for the same host are
        // ignored.
        if ((!cursor.isClosed()) && (cursor.moveToFirst()) && (cursor.getCount() > 0))
        {
          if (cursor.getBlob(cursor.getColumnIndex("_CETTIFACATE")) != null)
            data = cursor.getBlob(cursor.getColumnIndex("_CETTIFACATE"));
        }
      }
      finally
      {
        cursor.close();
      }
      if (data != null)
      {
        byteStream = new ByteArrayInputStream(data);
        objectStream = new ObjectInputStream(byteStream);
        certificate = (X509Certificate)objectStream.readObject();
      }
    }
    catch (Exception e)
    {
      certificate = null;
    }
    finally
    {
      if (closeDatabase)
        CloseDB(database);
      try
      {
        if (objectStream != null)
          objectStream.close();
        if (byteStream != null)
          byteStream.close();
      }
      catch (IOException e)
      {
        return null;
      }
    }
    return certificate;
  }

  /**
   * If an X509 certificate is already stored, its row is overwritten only when the public key
   * differs or the new certificate expires later. If no row was updated and none exists, a row is
   * inserted. The method returns true after either branch, even when nothing was written.
   */
  private boolean InsertCA(String hostName, Certificate certificate)
  {
    if (certificate == null)
      return false;
    SQLiteDatabase database = getWritableDatabase();
    ByteArrayOutputStream byteStream = null;
    ObjectOutputStream objectStream = null;
    boolean inserted = false;
    try
    {
      Date storedNotAfter = null;
      Date newNotAfter = null;
      // False keeps the database open, because SQLiteOpenHelper hands back the handle this method
      // still uses for the update and count.
      Certificate storedCertificate = GetCertificate(hostName, false);
      if ((storedCertificate != null) && ((storedCertificate instanceof X509Certificate)) && ((certificate instanceof X509Certificate)))
      {
        storedNotAfter = ((X509Certificate)storedCertificate).getNotAfter();
        newNotAfter = ((X509Certificate)certificate).getNotAfter();
      }
      byteStream = new ByteArrayOutputStream();
      objectStream = new ObjectOutputStream(byteStream);
      objectStream.writeObject(certificate);
      // The blob is the certificate's Java serialization, the form GetCertificate reads back.
      byte[] data = byteStream.toByteArray();
      ContentValues values = new ContentValues();
      values.put("_CETTIFACATE", data);
      int updated = 0;
      // The stored certificate is replaced when its key differs or the new one expires later
      if ((storedNotAfter != null) && (newNotAfter != null)
          && ((!storedCertificate.getPublicKey().equals(certificate.getPublicKey())) || (newNotAfter.after(storedNotAfter))))
        updated = database.update("Certificate", values, "_HOSTNAME = ?", new String[] { hostName });
      // Example: same key, and the new certificate expires first; updated stays 0, the count finds
      // the existing row, nothing is written and true is returned.
      if ((updated == 0) && (!CheckCertificateCount(hostName, false)))
      {
        ContentValues insertValues = new ContentValues();
        insertValues.put("_HOSTNAME", hostName);
        insertValues.put("_CETTIFACATE", data);
        database.insert("Certificate", null, insertValues);
      }
      inserted = true;
    }
    catch (IOException e)
    {
      inserted = false;
    }
    catch (Exception e)
    {
      inserted = false;
    }
    finally
    {
      // Closed here whatever happened, because the lookups above ran with closeDatabase false.
      CloseDB(database);
      try
      {
        if (objectStream != null)
          objectStream.close();
        if (byteStream != null)
          byteStream.close();
      }
      catch (IOException e)
      {
        return false;
      }
    }
    return inserted;
  }

  public boolean CheckCertificateCount(String hostName)
  {
    return CheckCertificateCount(hostName, true);
  }

  /**
   * HttpsUtil judges the validity of the stored certificate's stream; any exception on the way
   * returns false.
   */
  public boolean CheckSQLiteCertificateValidity(Context context, String hostName)
  {
    try
    {
      InputStream inputStream = GetCertificateInputStream(hostName);
      boolean valid = HttpsUtil.CertificateCheckValidity(inputStream).is_isVaildity();
      return valid;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public Certificate GetCertificate(String hostName)
  {
    return GetCertificate(hostName, true);
  }

  /**
   * Returns null when nothing is stored for the host or the conversion throws.
   */
  public InputStream GetCertificateInputStream(String hostName)
  {
    try
    {
      Certificate certificate = GetCertificate(hostName);
      if (certificate == null)
        return null;
      InputStream inputStream = CertificateObj.ConvertCertificate2InputStream(certificate);
      return inputStream;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Used by CertificateUpdate. A null stream or any exception during conversion or storing gives
   * false.
   */
  boolean InsertCertificate(String hostName, InputStream inputStream)
  {
    if (inputStream == null)
      return false;
    try
    {
      boolean inserted = InsertCA(hostName, CertificateObj.ConvertInputStream2Certificate(inputStream));
      return inserted;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    try
    {
      // _HOSTNAME is not unique in the schema, so one row per host depends on InsertCA's count
      // check.
      database.execSQL("CREATE TABLE IF NOT EXISTS Certificate( _id INTEGER PRIMARY KEY AUTOINCREMENT, _HOSTNAME NVARCHAR(100), _CETTIFACATE BLOB );");
      return;
    }
    catch (Exception e)
    {
      e.getMessage();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    try
    {
      // On a version change the table is dropped; an exception, such as for a missing table, is
      // swallowed.
      database.execSQL("DROP TABLE Certificate");
      return;
    }
    catch (Exception e)
    {
    }
  }
}
