/*
 * Shows the stores with offers near the device after location permissions are granted. initScreen
 * asks for network location updates, and the first fix sends a neighbor-store query over the
 * socket with the coordinates and the static searchStage; resultRunnable is the callback for every
 * query. resultRunnable reads resultDataList and either offers a wider search or shows the list,
 * warning when the result cap is reached. searchStage is shared by all instances and steps up
 * through the "expand search" dialog button. The list rows and the map button open other screens
 * with bundles built from the same results.
 */
package com.raldeza.UBOT.OfferLocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.PermissionHelper;

import com.TorvoRix.Handlers.NeighborStoreInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.NearStoreMapFragmentActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.vo.NeighborStoreInqRq;
import com.vo.vo_NeighborStoreInqRs;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_NearOffer_Ex extends OfferLocation_MainTitle {

    /**
     * Holds the store read most recently from resultDataList; the map button loop, list clicks and
     * every getView call overwrite it, so it only names the last row touched.
     */
    private vo_NeighborStoreInqRs selectedStore;
    private LocationManager locationManager;
    private String mainTypeId;
    /**
     * Latch set by the first fix so only one query is sent per location session; nothing in this
     * class clears it.
     */
    private boolean locationFound = false;
    private double latitude;
    private double longitude;
    /**
     * Static, so it carries over between instances; it is sent with every query as the range step,
     * set to 0 in initScreen, raised by the negative dialog button and set back to 0 once
     * showMessageDialog runs at stage 2 or higher.
     */
    public static int searchStage = 0;
    /**
     * When the result count reaches this cap, a dialog says only the nearest 20 entries are shown.
     */
    private int maxResults = 20;
    /**
     * Listener that turns the first location fix into a store query. The same instance is
     * registered in startLocationUpdates and onProviderDisabled and is removed in onDestroy.
     */
    public LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (locationFound) {
                return;
            }
            locationFound = true;
            // Ends the locating indicator that startLocationUpdates started, before the query goes
            // out.
            sendEventMessage(UBOTHandler.ON_END_LOCATIONING);

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Stops further fixes; latitude and longitude keep this fix and are reused by the
            // widened queries in dialogListener.
            locationManager.removeUpdates(this);
            // A non-null "isCard" picks the card request, which sends the device id in place of
            // mainTypeId; both forms pass longitude before latitude and the stage as text.
            if (myBundle.getString("isCard") != null) {
                String deviceId = MiscUtils.getAndroidId(OfferLocation_NearOffer_Ex.this);
                sendSocketData(new NeighborStoreInqRq(true).setInfoCard(String.valueOf(longitude),
                        String.valueOf(latitude), deviceId, String.valueOf(searchStage)), myHandler
                        .getHandler(NeighborStoreInqRsHandler.class), resultRunnable);

            } else {
                sendSocketData(new NeighborStoreInqRq(false).setInfo(String.valueOf(longitude),
                        String.valueOf(latitude), mainTypeId, String.valueOf(searchStage)),
                        myHandler.getHandler(NeighborStoreInqRsHandler.class), resultRunnable);
            }
        }

        // Shows a blocking alert whose only button closes the screen when GPS is off; otherwise it
        // re-registers this listener on the GPS provider.
        public void onProviderDisabled(String provider) {
            Debug.WriteLine("Test", "onProviderDisabled");
            locationManager.removeUpdates(this);
            // When GPS is off, the alert shows, and dismissing it closes the screen. When GPS is on,
            // updates restart on the GPS provider.
            if (!AppUtils.isGpsEnabled(OfferLocation_NearOffer_Ex.this)) {
                new AlertDialog.Builder(OfferLocation_NearOffer_Ex.this).setTitle("提示訊息")
                        .setMessage("GPS定位功能未啟動，請先開啟此功能。").setIcon(R.drawable.icon)
                        .setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
                sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
            } else {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (PermissionHelper.hasPermissions(OfferLocation_NearOffer_Ex.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    // A 0 ms interval and 0 m distance deliver every fix; the call is skipped if
                    // the location permissions are no longer held.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                            this);
                }
            }
        }

        public void onProviderEnabled(String provider) {
            Debug.WriteLine("Test", "onProviderEnabled");
            // Removes updates only when a fix was already handled; otherwise the listener stays
            // registered.
            if (locationFound) {
                locationManager.removeUpdates(this);
            }
        }

        // Only logs the three known provider states; any other status returns without logging.
        public void onStatusChanged(String provider, int status, Bundle extras) {
            String ChangeStatus;
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    ChangeStatus = "OUT_OF_SERVICE";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    ChangeStatus = "TEMPORARILY_UNAVAILABLE";
                    break;
                case LocationProvider.AVAILABLE:
                    ChangeStatus = "AVAILABLE";
                    break;
                default:
                    return;
            }
            Debug.WriteLine("Test", ChangeStatus);
        }
    };
    /**
     * Runs after each query. An empty list leads to showMessageDialog. Otherwise the list is
     * shown, and at 20 or more results the stage sets the area in the warning: 0→2 km, 1→8 km,
     * 2→16 km, and any other stage leaves 0. Example: stage 1 with 25 results reports an 8 km
     * square and 20 entries.
     */
    Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            int num = 0;
            if (resultDataList.size() == 0) {
                //無優惠
                showMessageDialog("訊息提示", "附近無優惠資料,是否擴大查詢範圍");
            } else {
                // The results layout is made visible only when there is at least one result.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.Layout_OfferLocation_NearOffer);
                layout.setVisibility(View.VISIBLE);
                setList();
                if (resultDataList.size() >= maxResults) {
                    switch (searchStage) {
                        case 0: {
                            num = 2;
                            break;
                        }
                        case 1: {
                            num = 8;
                            break;
                        }
                        case 2: {
                            num = 16;
                            break;
                        }
                    }
                    // The neutral button matches neither case in dialogListener, so it only
                    // dismisses the warning.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(OfferLocation_NearOffer_Ex.this);
                    dialog.setTitle("訊息提示").setMessage(
                            "目前位置" + num + "公里見方內優惠據點超過" + maxResults + "筆，只顯示最近的" + maxResults
                                    + "筆資料，如需詳閱可改採區域搜尋").setNeutralButton("確認",
                            dialogListener);
                    dialog.show();
                }
            }
        }
    };
    /**
     * Card mode with "isCard" equal to "1" gets no help button. Otherwise selectedSubMenu 0 to 4
     * chooses the help code, and any other value leaves the button unset.
     */
    private void setupHelpButton() {
        String helpCode = null;
        String key = myBundle.getString("isCard");
        if (key != null) {
            if (key.equals("1")) {
                return;
            }
        }

        int oferLocationMenu = myBundle.getInt("selectedSubMenu");

        switch (oferLocationMenu) {
            case 0:
                helpCode = "RR-03-01-01";
                break;
            case 1:
                helpCode = "RR-03-02-01";
                break;
            case 2:
                helpCode = "RR-03-04-01";
                break;
            case 3:
                helpCode = "RR-03-03-01";
                break;
            case 4:
                helpCode = "RR-03-05-01";
                break;
            default:
                return;
        }
        setHelpButton(R.id.HelpBtn_OfferLocation_NearOffer, helpCode);
    }

    /**
     * The positive button closes the screen. Below stage 2, a negative button offers a wider
     * search. At stage 2 or higher the message is replaced and searchStage returns to 0. Example:
     * empty at stage 0 → widen to 1 → empty → widen to 2 → empty → final message with no widen
     * button.
     */
    private void showMessageDialog(String title, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(title);
        dialog.setIcon(R.drawable.icon);
        dialog.setMessage(msg);
        dialog.setPositiveButton("確定", dialogListener);
        if (searchStage < 2)
            dialog.setNegativeButton("擴大搜尋", dialogListener);
        else {
            dialog.setMessage("查無資料");
            searchStage = 0;
        }
        dialog.show();
    }

    /**
     * Shared by both dialogs. The negative button raises searchStage before sending, so the new
     * query carries the wider stage, and it reuses the coordinates from the first fix.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    finish();
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE: {
                    searchStage++;
                    if (myBundle.getString("isCard") != null) {
                        String deviceId = MiscUtils.getAndroidId(OfferLocation_NearOffer_Ex.this);
                        sendSocketData(new NeighborStoreInqRq(true).setInfoCard(String.valueOf(longitude),
                                String.valueOf(latitude), deviceId, String.valueOf(searchStage)), myHandler
                                .getHandler(NeighborStoreInqRsHandler.class), resultRunnable);

                    } else {
                        sendSocketData(new NeighborStoreInqRq(false).setInfo(String.valueOf(longitude),
                                String.valueOf(latitude), mainTypeId, String.valueOf(searchStage)),
                                myHandler.getHandler(NeighborStoreInqRsHandler.class), resultRunnable);
                    }
                    break;
                }
            }
        }
    };

    /**
     * getBundle runs first so mainTypeId is set before any query can read it. The static
     * searchStage is reset so this screen starts at stage 0 whatever an earlier instance left
     * behind.
     */
    private void initScreen() {
        getBundle();

        startLocationUpdates();
        setupHelpButton();
        setupMapButton();
        searchStage = 0;
    }

    /**
     * Registers on the network provider with no time or distance limit. ON_START_LOCATIONING is
     * sent even when the permission check fails and no request is made.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (PermissionHelper.hasPermissions(OfferLocation_NearOffer_Ex.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
        sendEventMessage(UBOTHandler.ON_START_LOCATIONING);
    }

    /**
     * Builds parallel Address and StoreName lists in result order, plus one StoreParcelable per
     * store. Each parcelable carries the same extras a list click would send, together with the
     * store coordinates, and FuncIndex 1 goes to the map screen. An empty result list sends empty
     * lists.
     */
    private void setupMapButton() {
        //跳轉到map
        ((ImageButton) findViewById(R.id.btnOfferLocation_NearOffer_Map))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        vo_NeighborStoreInqRs store;
                        ArrayList<String> addressList = new ArrayList<String>();
                        ArrayList<String> storeNameList = new ArrayList<String>();
                        Bundle addressBundle = new Bundle();
                        for (int i = 0; i < resultDataList.size(); i++) {
                            selectedStore = (vo_NeighborStoreInqRs) resultDataList.get(i);

                            addressList.add(selectedStore.Address);
                            storeNameList.add(selectedStore.StoreName);
                        }
                        addressBundle.putStringArrayList("Address", addressList);
                        addressBundle.putStringArrayList("StoreName", storeNameList);
                        ArrayList<StoreParcelable> extraBundle = new ArrayList<StoreParcelable>();
                        for (int j = 0; j < resultDataList.size(); j++) {
                            store = (vo_NeighborStoreInqRs) resultDataList.get(j);
                            StoreParcelable storeParcelable = new StoreParcelable();
                            Bundle searchBundle = new Bundle();
                            searchBundle.putAll(myBundle);
                            searchBundle.putString("StoreName", store.StoreName);
                            searchBundle.putString("ActivityId", store.ActivityId);
                            searchBundle.putString("StoreId", store.StoreId);
                            searchBundle.putString("SubTypeId", store.SubTypeId);
                            searchBundle.putByteArray("LogoData", store.LogoData.toByteArray());
                            searchBundle.putInt("ClassType", myBundle.getInt("ClassType"));
                            storeParcelable.extras = searchBundle;
                            storeParcelable.latitude = store.latitude;
                            storeParcelable.longitude = store.longitudes;
                            extraBundle.add(storeParcelable);
                        }
                        addressBundle.putParcelableArrayList("SearchResult", extraBundle);
                        addressBundle.putInt("ClassType", myBundle.getInt("ClassType"));
                        addressBundle.putInt("FuncIndex", 1);
                        Intent i = new Intent(OfferLocation_NearOffer_Ex.this, NearStoreMapFragmentActivity.class);
                        i.putExtras(addressBundle);
                        startActivity(i);
                    }
                });
    }

    /**
     * Reads MainTypeId, which only the non-card queries send, and sets the screen title.
     */
    private void getBundle() {
        mainTypeId = myBundle.getString("MainTypeId");
        setTitleBar("附近優惠", 1);  //修改標題
    }

    /**
     * Binds a new adapter on each call. A click copies all of myBundle, then replaces the store
     * keys and opens the detail screen for the row at that position in resultDataList.
     */
    private void setList() {
        ListView listView = (ListView) findViewById(R.id.OfferLocation_NearOffer_List);
        listView.setAdapter(new StoreAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedStore = (vo_NeighborStoreInqRs) resultDataList.get(position);
                Bundle searchBundle = new Bundle();
                searchBundle.putAll(myBundle);
                searchBundle.putString("StoreName", selectedStore.StoreName);
                searchBundle.putString("ActivityId", selectedStore.ActivityId);
                searchBundle.putString("StoreId", selectedStore.StoreId);
                searchBundle.putString("SubTypeId", selectedStore.SubTypeId);
                searchBundle.putByteArray("LogoData", selectedStore.LogoData.toByteArray());
                searchBundle.putInt("ClassType", myBundle.getInt("ClassType"));
                Intent i = new Intent(OfferLocation_NearOffer_Ex.this, OfferLocation_Detail_Ex.class);
                i.putExtras(searchBundle);
                startActivity(i);
            }
        });
    }

    /**
     * Reads resultDataList directly, so the row count always follows the current list. getItem and
     * getItemId return placeholders, since the click handler indexes resultDataList itself.
     */
    private class StoreAdapter extends BaseAdapter {
        private Context context;

        public StoreAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return resultDataList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A view is inflated only when none is recycled. The holder is cached through setTag,
            // so recycled rows skip the findViewById lookups.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(R.layout.comp_list_item_nearoffer, null);
                ViewHolder holder = new ViewHolder();
                holder.logo = (ImageView) v.findViewById(R.id.NearOffer_LogoData);
                holder.subTypeIcon = (ImageView) v.findViewById(R.id.NearOffer_SubTypeId);
                holder.storeName = (TextView) v.findViewById(R.id.NearOffer_StoreName);
                holder.subject = (TextView) v.findViewById(R.id.NearOffer_Subject);
                holder.distance = (TextView) v.findViewById(R.id.NearOffer_Distance);

                v.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) v.getTag();

            selectedStore = (vo_NeighborStoreInqRs) resultDataList.get(position);
            // An empty logo array or any decode exception falls back to the default store logo.
            byte[] logoByte = selectedStore.LogoData.toByteArray();
            try {
                if (logoByte.length != 0)
                    holder.logo.setImageBitmap(AppUtils.decodeBase64Bitmap(logoByte));
                else {
                    holder.logo.setImageResource(R.drawable.default_logo_store);
                }
            } catch (Exception ex) {
                holder.logo.setImageResource(R.drawable.default_logo_store);
            }

            AppUtils.loadSubtypeIcon(holder.subTypeIcon, selectedStore.SubTypeId);
            holder.storeName.setText(selectedStore.StoreName);
            holder.subject.setText(selectedStore.Subject);
            // Distance is shown as received, with "KM" appended.
            holder.distance.setText(selectedStore.Distance + "KM");

            // The row background alternates by position.
            AppUtils.setAlternateBackground(v, position);
            return v;
        }
    }

    private class ViewHolder {
        public ImageView subTypeIcon;
        public ImageView logo;
        public TextView storeName;
        public TextView subject;
        public TextView distance;
    }

    /**
     * Requests both location permissions under code 1001; the screen is only set up once
     * onPermissionsGranted sees that code.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerlocation_nearoffer);

        PermissionHelper.requestPermissions(this, 1001, this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 1001:
                initScreen();
                break;
        }
    }

    /**
     * The loop stops at the first denied result, and the screen closes if the helper still reports
     * the permissions missing. initScreen runs only when every result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // An empty grantResults array leaves isGranted false, so initScreen does not run.
            boolean isGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    if (!PermissionHelper.hasPermissions(OfferLocation_NearOffer_Ex.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                        finish();
                    }
                    break;
                } else {
                    isGranted = true;
                }
            }

            if (isGranted) {
                onPermissionsGranted(requestCode);
            }
        }
    }

    /**
     * Removing the listener prevents fixes, and the queries they trigger, after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
