package com.raldeza.UBOT;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Map;

import com.BriviZo.SQLite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BankServer;

/**
 * Base of the app's tests: Robolectric (fresh shared preferences and files each test), the stand-in bank server
 * (stubs/server) running in-process with data.xml's data anew for each test, and the SQLite helper's static
 * singleton and FileProvider's cached roots dropped between tests. A test changes what the server serves through
 * BankServer.data().
 *
 * <p>Each Robolectric sandbox loads its own BankServer and AppUtils: start() runs that sandbox's server once and
 * points the ubot.* properties at it again for each test class; AppUtils, which reads them once, is pointed at it
 * here as well.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = BankServer.start();
        AppUtils.host = "127.0.0.1";
        AppUtils.port = port;
    }

    @Before
    public void freshServerAndDatabase() throws Exception {
        BankServer.reset();
        // SQLite.getInstance keeps the helper and its database (of an earlier test's files) in statics.
        Field dataBase = SQLite.class.getDeclaredField("dataBase");
        dataBase.setAccessible(true);
        if (dataBase.get(null) != null) ((SQLiteDatabase) dataBase.get(null)).close();
        dataBase.set(null, null);
        SQLite.UBOTdb = null;
        // FileProvider keeps each authority's roots, under an earlier test's directories, in a static cache.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
