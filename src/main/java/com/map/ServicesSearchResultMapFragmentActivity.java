/*
 * Shows service branches on a map in one of two modes, chosen by the MapMode extra. Mode 0 places
 * every branch from the SearchResult list. Mode 1 places one destination branch from the To_Lat
 * and To_Lon extras and requests directions to it at once. The user's last location is stored in
 * currentLat and currentLng and used as the start of every route. A branch's info window menu
 * offers directions, a phone call when it has a number, and street view. A call goes through
 * requestCallPermission, then the permission callbacks, then onPermissionsGranted, which confirms
 * and dials. contactName and phoneNumber carry the chosen branch through that chain.
 */
package com.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.permission.PermissionHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.map.base.BaseMapFragmentActivity;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.map.MyParcelable;
import com.raldeza.UBOT.util.DialogHelper;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class ServicesSearchResultMapFragmentActivity extends BaseMapFragmentActivity
    implements OnMapReadyCallback, PermissionHelper.PermissionCallback {

  private GoogleMap map;
  private int mapMode;
  /**
   * These stay 0 until addUserLocationMarker finds a last location, so without one any route
   * starts from (0, 0).
   */
  private double currentLat = 0, currentLng = 0;
  private String contactName;
  private String phoneNumber;

  /**
   * Type 0 is the user's location and type 1 is a branch. The title field holds the branch
   * telephone, or an empty string, not the marker title.
   */
  private class MarkerInfo {
    private int type;
    private LatLng position;
    private String title;

    public MarkerInfo(int type, LatLng position, String title) {
      this.type = type;
      this.position = position;
      this.title = title;
    }

    public LatLng getPosition() {
      return position;
    }

    public int getType() {
      return type;
    }

    public String getTitle() {
      return title;
    }
  }

  /**
   * Branch markers always get type 1 and the branch icon.
   */
  private void addBranchMarker(
      final double lat, final double lng, final String name, final String telephone) {
    addMarker(
        1, name, telephone, new LatLng(lat, lng), R.drawable.ub_location);
  }

  /**
   * Unlike the other map screens, this adds markers directly on the calling thread, and every
   * caller here runs from onMapReady on the UI thread. While map is null, calls are ignored.
   */
  private void addMarker(
      final int type,
      final String markerTitle,
      final String telephone,
      final LatLng location,
      final int markerResId) {
    if (map != null) {
      map.addMarker(
              new MarkerOptions()
                  .position(location)
                  .icon(
                      BitmapDescriptorFactory
                          .fromResource(markerResId))
                  .title(markerTitle))
          .setTag(
              new MarkerInfo(
                  type, location, telephone == null ? "" : telephone));
    }
  }

  private void openStreetView(LatLng position) {
    try {
      String url = "google.streetview:cbll=" + position.latitude + "," + position.longitude;
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    } catch (Exception ex) {
      Debug.WriteLine("Test", "SQLite Exception:" + ex.toString());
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
   * The permission callbacks receive only the request code, so the name and number wait in fields.
   * Request code 1001 must match the checks in both callbacks.
   */
  private void requestCallPermission(String contactName, String phoneNumber) {
    this.contactName = contactName;
    this.phoneNumber = phoneNumber;
    PermissionHelper.requestPermissions(
        this, 1001, this, Manifest.permission.CALL_PHONE);
  }

  private void addBranchMarkers(List<MyParcelable> branchs) {
    for (MyParcelable obj : branchs) {
      // mapY is read as latitude and mapX as longitude. A value that is not numeric makes
      // parseDouble throw inside onMapReady.
      addBranchMarker(
          Double.parseDouble(obj.mapY),
          Double.parseDouble(obj.mapX),
          obj.branchName,
          obj.telephone);
    }
  }

  private void initMapListeners() {
    map.setInfoWindowAdapter(
        new GoogleMap.InfoWindowAdapter() {
          @Override
          public View getInfoWindow(Marker arg0) {
            View markerView =
                getLayoutInflater().inflate(R.layout.services_popupdialog, null);
            TextView title = (TextView) markerView.findViewById(R.id.map_bubbleTitle);
            MarkerInfo i = (MarkerInfo) arg0.getTag();
            // Shows the marker title over the telephone, for example "Branch A\n02-1234". The user
            // marker has an empty telephone, so its second line is blank.
            title.setText(String.format("%s\n%s", arg0.getTitle(), i.getTitle()));
            return markerView;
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
            MarkerInfo info = (MarkerInfo) marker.getTag();
            int type = info.getType();
            final LatLng position = info.getPosition();
            final String telephone = info.getTitle();
            final String markerTitle = marker.getTitle();
            final List<String> options = new ArrayList<>();
            boolean hasTelephone = !TextUtils.isEmpty(telephone);
            // The user marker gets only street view. A branch gets directions first, then a call
            // option only when its telephone is not empty, then street view. Menu positions
            // therefore shift, which is why the choice is matched by label.
            if (type == 0) {
              options.add("街景服務");
            } else if (type == 1) {
              options.add("路徑規劃");
              if (hasTelephone) {
                options.add("撥打電話");
              }
              options.add("街景服務");
            }
            DialogHelper.showListDialog(
                ServicesSearchResultMapFragmentActivity.this,
                "操作方式",
                options,
                new ListDialog.ListItemListener() {
                  @Override
                  public void onItemClick(int which) {
                    switch (options.get(which)) {
                      case "街景服務":
                        openStreetView(position);
                        break;
                      case "路徑規劃":
                        openDirections(
                            map, currentLat, currentLng, position.latitude, position.longitude);
                        break;
                      case "撥打電話":
                        requestCallPermission(
                            markerTitle, telephone);
                        break;
                    }
                  }
                });
          }
        });
  }

  private void setupMapFragment() {
    setContentView(R.layout.services_searchresult_map);
    SupportMapFragment mapFrag =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    // Read before the map is ready, so onMapReady can branch on it. An unknown mode returns below
    // without a title bar, and onMapReady then adds only the user marker.
    mapMode = getIntent().getIntExtra("MapMode", 0);
    mapFrag.getMapAsync((OnMapReadyCallback) this);
    String title;
    switch (mapMode) {
      case 0:
        title = "地圖資訊";
        break;
      case 1:
        title = "路徑規劃";
        break;
      default:
        return;
    }
    setupTitleBar(title, 5);
  }

  private void addUserLocationMarker() {
    Location location = getLastLocation(this);

    // 如果有取得user目前的位置，以下就畫出user的座標
    if (location == null) {
      return;
    }

    // Saved so that directions, both in mode 1 and from the menu, start at the user's position.
    currentLat = location.getLatitude();
    currentLng = location.getLongitude();
    addMarker(
        0,
        "我的位置",
        "",
        new LatLng(location.getLatitude(), location.getLongitude()),
        R.drawable.user_location);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    initMapListeners();
    // Must run before the mode switch, so currentLat and currentLng are filled before mode 1 calls
    // openDirections.
    addUserLocationMarker();
    switch (mapMode) {
      case 0:
        List<MyParcelable> branchs =
            (ArrayList<MyParcelable>)
                getIntent().getSerializableExtra("SearchResult");
        addBranchMarkers(branchs);
        break;
      case 1:
        // A missing extra defaults to 0, so the destination falls back to (0, 0).
        double desLat = getIntent().getDoubleExtra("To_Lat", 0);
        double desLng = getIntent().getDoubleExtra("To_Lon", 0);
        openDirections(map, currentLat, currentLng, desLat, desLng);
        addBranchMarker(
            desLat,
            desLng,
            getIntent().getStringExtra("BranchName"),
            getIntent().getStringExtra("Telephone"));
        break;
    }
    moveCameraToCurrentLocation(this, map);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupMapFragment();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1001) {
      // Any non-granted result shows the settings dialog and stops. An empty grantResults array
      // means the request was cancelled, so nothing more is done.
      if (grantResults.length == 0) {
        return;
      }
      // Every requested permission must be granted. One denial shows the settings dialog instead
      // of calling.
      for (int i : grantResults) {
        if (i != PackageManager.PERMISSION_GRANTED) {
          PermissionHelper.showSettingsDialogIfDenied(
              this, new String[] {Manifest.permission.CALL_PHONE});
          return;
        }
      }
      // Goes through the same handler that PermissionHelper calls, so both paths reach the one
      // confirmation dialog.
      onPermissionsGranted(1001);
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode) {
    if (requestCode == 1001) {
      // The fields are cleared below, so the number is kept for the dialog's button
      final String numberToCall = phoneNumber;
      DialogInterface.OnClickListener listener =
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // For example, a number 123 gives tel:123. ACTION_CALL dials immediately, without a
              // dialer screen, which is why CALL_PHONE is needed.
              String sCalTelRingUri = "tel:" + numberToCall;

              Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(sCalTelRingUri));
              startActivity(intent);
            }
          };
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("撥打電話");
        builder.setIcon(R.drawable.icon);
        // The message is built now, before the fields are cleared below.
        builder.setMessage(
            String.format(
                "請問是否要撥打%s電話?\n\n%s",
                contactName, phoneNumber));
        builder.setPositiveButton("確定", listener);
        builder.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {}
                })
            .show();
      } catch (Exception ex) {
        // A failed dialog is only logged, and the fields are still cleared afterwards.
        Debug.WriteLine(ex.toString());
      }
      contactName = "";
      phoneNumber = "";
    }
  }
}
