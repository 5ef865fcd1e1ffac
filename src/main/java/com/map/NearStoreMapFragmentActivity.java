/*
 * Shows a Google map with the user's last known location and a marker for each store whose address
 * is geocoded from the intent extras. Tapping a marker's info window opens a menu with street view
 * and, for stores, a detail screen. onCreate calls setupMapFragment, which asks for the map
 * asynchronously. onMapReady then stores the map, wires the listeners, adds the markers and moves
 * the camera. Store addresses are geocoded on a worker thread, and addMarker posts each marker
 * back to the UI thread. Each marker's tag carries an index into stores and a type that decides
 * which menu it gets.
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
import com.raldeza.UBOT.OfferLocation.OfferLocation_Detail_Ex;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class NearStoreMapFragmentActivity extends BaseMapFragmentActivity
    implements OnMapReadyCallback {

  private static final String TAG2 = NearStoreMapFragmentActivity.class.getSimpleName();

  private GoogleMap map;
  /**
   * Replaced in addStoreMarkers by the SearchResult extra. Entry i must belong to the same store
   * as entry i of the StoreName and Address lists, because marker indexes are shared across all
   * three.
   */
  private List<StoreParcelable> stores = new ArrayList<>();

  /**
   * Type 1 marks the user's own location, with index -1. Type 2 marks a store, and its index
   * points into stores.
   */
  private class MarkerTag {
    private int index;
    private int type;

    public MarkerTag(int index, int type, String title) {
      this.index = index;
      this.type = type;
    }

    public int getIndex() {
      return index;
    }

    public int getType() {
      return type;
    }
  }

  /**
   * This may be called from a worker thread, so the marker is added on the UI thread. The map null
   * check runs on the caller's thread, and the marker is dropped entirely if the map is not ready
   * or the place is unknown (a failed geocode, already reported).
   */
  private void addMarker(
      final int index,
      final int type,
      final String title,
      final String snippet,
      final LatLng position,
      final int iconId) {
    if (map != null && position != null) {
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              map.addMarker(
                      new MarkerOptions()
                          .position(position)
                          .icon(
                              BitmapDescriptorFactory
                                  .fromResource(iconId))
                          .title(title))
                  .setTag(new MarkerTag(index, type, snippet));
            }
          });
    }
  }

  /**
   * Builds a street view URI from the coordinates, for example (25.03, 121.56) gives
   * google.streetview:cbll=25.03,121.56. If no app can handle it, startActivity throws and the
   * error dialog is shown. The dialog's button finishes this activity, closing the map.
   */
  private void openStreetView(LatLng position) {
    try {
      String url = "google.streetview:cbll=" + position.latitude + "," + position.longitude;
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    } catch (Exception ex) {
      Debug.WriteLine(TAG2, ex.toString());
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
   * Copies the store's own extras, then adds its latitude and longitude strings, into the detail
   * screen's bundle. Only store markers offer this option, so index is a valid position in stores.
   */
  private void openStoreDetail(int index) {
    Intent intent = new Intent(this, OfferLocation_Detail_Ex.class);
    Bundle bundle = new Bundle();
    bundle.putAll(stores.get(index).extras);
    bundle.putString("Latitude", stores.get(index).latitude);
    bundle.putString("Longitude", stores.get(index).longitude);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void initMapListeners() {
    // getInfoWindow returns a whole custom bubble holding the marker title, so the map library
    // never asks for getInfoContents here.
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
    map.setOnInfoWindowClickListener(
        new GoogleMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker marker) {
            // Every marker in this activity is added through addMarker, which always sets a
            // MarkerTag, so the cast has a tag to work on.
            MarkerTag tag = (MarkerTag) marker.getTag();
            final int index = tag.getIndex();
            int type = tag.getType();
            final List<String> options = new ArrayList<>();
            final LatLng position = marker.getPosition();
            // The user marker gets only street view. A store gets details first and street view
            // second, so the menu positions differ by type.
            if (type == 1) {
              options.add("街景服務");
            } else if (type == 2) {
              options.add("詳細內容");
              options.add("街景服務");
            }
            DialogHelper.showListDialog(
                NearStoreMapFragmentActivity.this,
                "操作方式",
                options,
                new ListDialog.ListItemListener() {
                  @Override
                  public void onItemClick(int which) {
                    // The choice is matched by label text rather than position, so the labels
                    // added above and the case labels must stay identical.
                    switch (options.get(which)) {
                      case "街景服務":
                        openStreetView(position);
                        break;
                      case "詳細內容":
                        openStoreDetail(index);
                        break;
                    }
                  }
                });
          }
        });
  }

  private void setupMapFragment() {
    setContentView(R.layout.googlemap_mapview);
    SupportMapFragment mapFrag =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.GoogleMap_MapView);
    // Defaults to 0 when the caller passes no FuncIndex; the value only feeds the title bar.
    int iFunctionID = getIntent().getIntExtra("FuncIndex", 0);
    setupTitleBar("地圖資訊", iFunctionID);
    // 取得SupportMapFragment後設定callback
    mapFrag.getMapAsync((OnMapReadyCallback) this);
  }

  private void addUserLocationMarker() {
    // With no last known location, the map simply has no user marker.
    Location location = getLastLocation(this);

    if (location == null) {
      return;
    }

    // Index -1 is never used, because type 1 offers only street view, which takes the marker
    // position instead.
    addMarker(-1, 1, "我的位置", "", new LatLng(location.getLatitude(), location.getLongitude()), R.drawable.user_location);
  }

  private void addStoreMarkers() {
    // Address and StoreName are parallel lists: address i belongs to name i. Address must have at
    // least as many entries as StoreName.
    final List<String> addresses = getIntent().getExtras().getStringArrayList("Address");
    final List<String> names = getIntent().getExtras().getStringArrayList("StoreName");
    stores =
        (ArrayList<StoreParcelable>) getIntent().getSerializableExtra("SearchResult");
    // Geocoding runs off the UI thread, and addMarker hops back to it. A store whose address fails
    // to geocode gets no marker, and the remaining stores still keep their own indexes.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                if (names != null && addresses != null && names.size() > 0) {
                  for (int i = 0; i < names.size(); i++) {
                    LatLng pos = geocodeAddress(addresses.get(i));
                    addMarker(
                        i,
                        2,
                        String.format("%s\n%s", names.get(i), addresses.get(i)),
                        addresses.get(i),
                        pos,
                        R.drawable.offer_store);
                  }
                }
              }
            })
        .start();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Must be set first, since addMarker drops markers while map is null and initMapListeners
    // dereferences it.
    map = googleMap;
    initMapListeners();
    addUserLocationMarker();
    addStoreMarkers();
    // Runs right away, so store markers that arrive later from the worker thread do not affect the
    // camera.
    moveCameraToCurrentLocation(this, map);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupMapFragment();
  }
}
