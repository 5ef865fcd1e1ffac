package com.raldeza.UBOT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.BriviZo.SQLite;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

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
 *
 * <p>The device's part, as a phone has it (StartApp's and every test's): runtime permissions granted when the app
 * asks, as a user who taps Allow; a place (-Dapp.location=lat,lng, by default near the stand-in's stores and
 * branches) that each location request gets as its first fix; external storage that holds DCIM and Pictures; an
 * ANDROID_ID; and a geocoder that knows the addresses of the stand-in server's records. A test of a path where the
 * device differs sets that difference itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.Allow.class, AppTestCase.Fixes.class, AppTestCase.Geocoding.class})
public abstract class AppTestCase {
    /** The device's Settings.Secure.ANDROID_ID. */
    public static final String ANDROID_ID = "5a1c0ffee0ddba11";

    protected static int port;

    /** The device's external storage: one per sandbox, as ImageUtils keeps the DCIM folder it first sees. */
    private static Path storage;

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

    @Before
    public void phone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Robolectric puts the public folders apart from the external storage that FileProvider's external-path names
        if (storage == null) storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        String[] place = System.getProperty("app.location", "25.0340,121.5645").split(",");
        locate(Double.parseDouble(place[0].trim()), Double.parseDouble(place[1].trim()));
    }

    /** The device is at this place from now on: its last known fix by GPS and network, both on. */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location place = new Location(provider);
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            place.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, place);
        }
    }

    /** A user who taps Allow: what the app asks for is granted, and the screen hears so once the request returns. */
    @Implements(Activity.class)
    public static class Allow extends ShadowActivity {
        @Implementation
        @Override
        protected void requestPermissions(String[] permissions, int requestCode) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            int[] granted = new int[permissions.length]; // PackageManager.PERMISSION_GRANTED each
            new Handler(Looper.getMainLooper()).post(() -> realActivity.onRequestPermissionsResult(requestCode, permissions, granted));
        }
    }

    /** The device's location provider: a request for updates gets the provider's last known fix, when it has one. */
    @Implements(LocationManager.class)
    public static class Fixes extends ShadowLocationManager {
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
            Location here = getLastKnownLocation(provider);
            if (here != null) new Handler(Looper.getMainLooper()).post(() -> simulateLocation(provider, new Location(here)));
        }
    }

    /**
     * The device's geocoder (Robolectric's answers only the listener form of a name lookup, and the map screens ask
     * the synchronous one): an address that a record of the stand-in server has, with its coordinates (Coordx,
     * Coordy); any other name fails as a geocoder out of service does.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            for (Iterator<?> it = BankServer.data().root.getDescendants(new ElementFilter()); it.hasNext(); ) {
                Element record = (Element) it.next();
                if (name.equals(record.getAttributeValue("Address")) && record.getAttribute("Coordy") != null) {
                    Address found = new Address(Locale.TAIWAN);
                    found.setLatitude(Double.parseDouble(record.getAttributeValue("Coordy")));
                    found.setLongitude(Double.parseDouble(record.getAttributeValue("Coordx")));
                    return Collections.singletonList(found);
                }
            }
            throw new IOException("geocoder out of service");
        }
    }
}
