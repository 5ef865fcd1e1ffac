package com.raldeza.UBOT.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Singleton. getInstance returns null until init has been called.
 */
public class LocationHelper {
   private PermissionChecker permissionChecker;
   private LocationManager locationManager;
   private static LocationHelper instance;
   private LocationCallback callback;
   /**
    * Set only by GPS fixes. 0 means no GPS fix has arrived yet.
    */
   private long lastFixTime;

   /**
    * 判斷是否曾經拿到過location (對照 Provider Lost )
    */
   private boolean hasLocation;

   private LocationHelper(Context context) {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      permissionChecker = new PermissionChecker();
   }

   /**
    * Formats the location as "latitude,longitude" in decimal degrees. Returns "" for null.
    */
   public static String toCoordinateString(Location location) {
      if (location != null) {
         String latitude = Location.convert(location.getLatitude(), Location.FORMAT_DEGREES);
         String longitude = Location.convert(location.getLongitude(), Location.FORMAT_DEGREES);
         return latitude + "," + longitude;
      }
      return "";
   }

   public static LocationHelper getInstance() {
      return instance;
   }

   public static void init(Context context) {
      instance = new LocationHelper(context);
   }

   private LocationListener gpsListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         lastFixTime = location.getTime();
         dispatchLocation(location);
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onProviderDisabled(String provider) {
         checkProviders();
      }
   };

   private LocationListener networkListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         dispatchLocation(location);
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onProviderDisabled(String provider) {
         checkProviders();
      }
   };

   /**
    * Ignored when there is no callback or no location. hasLocation is set only when a fix is
    * actually delivered.
    */
   private void dispatchLocation(Location location) {
      if (callback != null && location != null) {
         String provider = location.getProvider();
         // 有時會收到NETWORK_PROVIDER的定位，GPS應該有較佳精度，丟棄該點。
         if (lastFixTime != 0 && !provider.equals(LocationManager.GPS_PROVIDER) && location.getTime() - lastFixTime < 60000) {
            // Example: with the last GPS fix at time t, a network fix at t+30s is dropped and one
            // at t+61s is passed on.
            return;
         }

         hasLocation = true;
         callback.onLocation(location);
      }
   }

   /**
    * onProviderLost fires only when both providers are off and a fix was delivered since the last
    * loss. Clearing hasLocation makes it fire once per loss.
    */
   private void checkProviders() {
      boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      if (!isGpsEnabled && !isNetworkEnabled) {
         if (hasLocation)
            callback.onProviderLost();

         hasLocation = false;
      }
   }

   /**
    * Returns the newer of the two last-known fixes, and network wins a tie. Returns null when
    * permissions are missing or neither provider has a fix.
    */
   public Location getBestLastLocation(Context context) {
      String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION};

      if (!permissionChecker.hasPermissions(context, permissions)) {
         return null;
      }

      Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

      if (locationGPS != null && locationNet != null) {
         return locationGPS.getTime() > locationNet.getTime() ? locationGPS : locationNet;
      } else if (locationGPS != null) {
         return locationGPS;
      } else if (locationNet != null) {
         return locationNet;
      }

      return null;
   }

   /**
    * Keeps the callback and hasLocation. A later startUpdates replaces the callback.
    */
   public void stopUpdates() {
      if (locationManager != null) {
         locationManager.removeUpdates(gpsListener);
         locationManager.removeUpdates(networkListener);
      }
   }

   @SuppressWarnings("MissingPermission")
   public void startUpdates(Context context, LocationCallback callback) {
      // Replaced even when permissions are missing and no updates get requested.
      this.callback = callback;

      String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION};

      if (!permissionChecker.hasPermissions(context, permissions)) {
         return;
      }

      // Delivers a cached position right away. It passes through the same network-versus-GPS
      // filter as live fixes.
      dispatchLocation(getBestLastLocation(context));
      // Requests updates every 1000 ms with no minimum distance.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
   }

   public interface LocationCallback {
      void onLocation(Location location);

      void onProviderLost();
   }

   // 檢查是否已獲得權限
   private class PermissionChecker {
      @SuppressWarnings("deprecation")
      private boolean hasPermissions(Context context, String... permissions) {
         // Before Android 6.0, permissions are granted at install, so this is always true.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            for (String permission : permissions)
               if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                  return false;
               }

         return true;
      }
   }
}
