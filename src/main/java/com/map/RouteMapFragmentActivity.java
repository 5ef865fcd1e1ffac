/*
 * Shows a route from the user's last known location to a single destination given by the Address
 * and StoreName extras. When the map is ready, markers are added for the user and for the geocoded
 * destination, and directions are requested through the base class's openDirections. Each marker's
 * info window offers street view at that marker or a fresh route. Geocoding always runs on worker
 * threads, and map work is posted back with runOnUiThread. The map field is set in onMapReady
 * before any other method touches it.
 */
package com.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.map.base.BaseMapFragmentActivity;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class RouteMapFragmentActivity extends BaseMapFragmentActivity implements OnMapReadyCallback {
  private static final String TAG3 = RouteMapFragmentActivity.class.getSimpleName();

  private GoogleMap map;

  private void openStreetView(LatLng position) {
    try {
      // For example, (25.03, 121.56) becomes google.streetview:cbll=25.03,121.56. A failure to
      // launch is caught, and the dialog's button closes this activity.
      String url = "google.streetview:cbll="+position.latitude+","+position.longitude;
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    } catch (Exception ex) {
      Debug.WriteLine(TAG3, ex.toString());
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(R.drawable.icon);
      builder.setTitle("提示訊息");
      builder.setMessage("很抱歉，讀取Google街景發生錯誤，請確認您手機上的Google街景服務是否正常運作。");
      builder.setPositiveButton(
          "確定",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
      builder.show();
    }
  }

  /**
   * Markers here carry no tag, because the menu is the same for every marker. It is called from a
   * worker thread, so the map call is posted to the UI thread. A null position from a failed
   * geocode adds nothing.
   */
  private void addMarker(final String title, final LatLng position, final int iconId) {
    if (map != null && position != null) {
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              map.addMarker(
                  new MarkerOptions()
                      .position(position)
                      .icon(BitmapDescriptorFactory.fromResource(iconId))
                      .title(title));
            }
          });
    }
  }

  /**
   * Does nothing without a last known location or when the address can't be located. Geocoding
   * here runs on a worker thread, and the route is then drawn on the main thread.
   */
  private void drawRoute() {
    // Read once before the thread starts, so the worker and the posted runnable use the same fix.
    final Location currentLocation = getLastLocation(this);
    if (currentLocation == null) {
      return;
    }
    // Read from the intent on each call, so every route request geocodes the address again.
    final String address = getIntent().getStringExtra("Address");
    new Thread(new Runnable() {
      @Override
      public void run() {
        final LatLng position = geocodeAddress(address);
        if (position == null) {
          return;
        }
        runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                // map is non-null here, because drawRoute is reached only from onMapReady or from
                // a marker click after the map exists.
                openDirections(map, currentLocation.getLatitude(), currentLocation.getLongitude(), position.latitude, position.longitude);
              }
            });
      }
    }).start();
  }

  private void initMapListeners() {
    map.setInfoWindowAdapter(
        new GoogleMap.InfoWindowAdapter() {
          @Override
          public View getInfoWindow(Marker arg0) {
            View v = getLayoutInflater().inflate(R.layout.services_popupdialog, null);
            TextView title = (TextView) v.findViewById(R.id.map_bubbleTitle);
            title.setText(arg0.getTitle());
            return v;
          }

          @Override
          public View getInfoContents(Marker arg0) {
            return null;
          }
        });
    // Every marker, including the user's own, offers both choices. The route choice ignores which
    // marker was tapped and always routes to the intent's address.
    map.setOnInfoWindowClickListener(
        new GoogleMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker marker) {
            final List<String> options = new ArrayList<>();
            final LatLng position = marker.getPosition();
            options.add("街景服務");
            options.add("路徑規劃");
            DialogHelper.showListDialog(RouteMapFragmentActivity.this, "操作方式", options, new ListDialog.ListItemListener() {
              @Override
              public void onItemClick(int which) {
                switch (options.get(which)) {
                  case "街景服務":
                    openStreetView(position);
                    break;
                  case "路徑規劃":
                    drawRoute();
                    break;
                }
              }
            });
          }
        });
  }

  private void setupMapFragment() {
    setContentView(R.layout.googlemap_route);
    // The title bar uses a fixed function index of 1.
    SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.HighTrain_MapView);
    setupTitleBar("路徑規劃", 1);
    // 取得SupportMapFragment後設定callback
    mapFrag.getMapAsync((OnMapReadyCallback) this);
  }

  private void addUserLocationMarker() {
    Location location = getLastLocation(this);

    if (location == null) {
      return;
    }

    addMarker("我的位置", new LatLng(location.getLatitude(), location.getLongitude()), R.drawable.user_location);
  }

  private void addDestinationMarker() {
    final String address = getIntent().getStringExtra("Address");
    final String storeName = getIntent().getStringExtra("StoreName");
    // Geocodes the same address that drawRoute geocodes separately, so the destination is looked
    // up twice when the map opens. A failed lookup gives a null position, and addMarker then skips
    // it.
    new Thread(new Runnable() {
      @Override
      public void run() {
        LatLng pos = geocodeAddress(address);
        // The title holds the store name and address on two lines.
        addMarker(String.format("%s\n%s", storeName, address), pos, R.drawable.offer_store);
      }
    }).start();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    initMapListeners();
    addUserLocationMarker();
    addDestinationMarker();
    // Starts before the camera move, while the destination marker may still be
    // pending on its worker thread.
    drawRoute();
    moveCameraToCurrentLocation(this, map);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupMapFragment();
  }
}
