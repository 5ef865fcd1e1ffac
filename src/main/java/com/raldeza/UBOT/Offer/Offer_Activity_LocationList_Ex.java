/*
 * Shows the stores of an offer activity, found either near the device (ToolType 1) or for a zip
 * code (ToolType 2). The screen asks for location permission first; only onPermissionsGranted
 * starts loadStoreList. In location mode the listener takes one network fix, or a GPS fix if the
 * network provider is disabled, and then sends the store request. Both modes send a socket request
 * whose reply is handled by storeListCallback. That callback reads resultDataList and
 * resultErrorDesc, which this class uses but never fills itself. It may send the user to the zone
 * picker, report that nothing was found, or build the list, whose items and map button open detail
 * and map screens.
 */
package com.raldeza.UBOT.Offer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.permission.PermissionHelper;

import com.TorvoRix.Handlers.ActivityStoreListRsHandler;
import com.TorvoRix.Handlers.ActivityStoreRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.NearStoreMapFragmentActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.OfferLocation.OfferLocation_Detail_Ex;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.vo.ActivityStoreListRq;
import com.vo.vo_ActivityStoreListRs;
import com.vo.vo_ActivityStoreRq;
import com.vo.vo_ActivityStoreRs;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

public class Offer_Activity_LocationList_Ex extends MainTitle{
	private String overMaxMessage;
	private double latitude, longitude;
	/**
	 * Set by the first location fix, so later fixes cannot send a second store request.
	 */
	private boolean locationReceived = false;
	/**
	 * Result count at or above which a search not made from the zone picker asks the user to pick
	 * a zone instead.
	 */
	private int MAX=20;
    private void loadStoreList() {
    	
		setTitleBar(myBundle.getString("ToolTitle"),myBundle.getInt("TitleBar",0));
		// ToolType 1 searches by location and 2 by zip code; for any other value only the title
		// bar is set and nothing is requested.
		switch (myBundle.getInt("ToolType")) {
		case 1://location
			locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
			if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
				// Updates start only if permission is still held, but the locating event is sent
				// either way.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			}
			sendEventMessage(UBOTHandler.ON_START_LOCATIONING);
			break;
			
		case 2://zone
			// A missing ZipCode is sent as an empty string rather than null.
			String postCode=myBundle.getString("ZipCode")==null?"":myBundle.getString("ZipCode");
			String request = new ActivityStoreListRq().setInfo(myBundle.getString("ActivityId"),postCode,myBundle.getString("isMember"));
			sendSocketData(request, myHandler.getHandler(ActivityStoreListRsHandler.class),storeListCallback);
			break;
		}
	
	}
    
	private Runnable storeListCallback = new Runnable(){
		@Override
		public void run() {
			// For example, 25 results from a location search show the dialog, but the same 25 from
			// a zone search, which carries isZoneSelected, are listed.
			if(resultDataList.size()>=MAX&&myBundle.getString("isZoneSelected")==null){
				AlertDialog.Builder builder=new AlertDialog.Builder(Offer_Activity_LocationList_Ex.this);
				builder.setTitle("提示訊息");
				builder.setMessage(overMaxMessage);
				builder.setPositiveButton("確定", zoneSelectListener);
				builder.show();
			}
			else if(resultDataList.size()==0){
				// With an empty result, resultErrorDesc decides between the generic no-data event
				// and a dialog showing that description.
				if (resultErrorDesc==null) {
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				} else {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, resultErrorDesc);
				}
			}else {
				setList();
			}
		}	
	};
    
	/**
	 * Passes this screen's whole bundle, including ActivityId, isMember and ToolTitle, to the zone
	 * picker and closes this screen.
	 */
	DialogInterface.OnClickListener zoneSelectListener=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			Intent intent=new Intent();
			intent.setClass(Offer_Activity_LocationList_Ex.this, Offer_Activity_LocationListZone.class);
			String isMember=myBundle.getString("isMember");
			myBundle.putString("isMember", isMember);
			intent.putExtras(myBundle);
			startActivity(intent);
			finish();
		}
	};
    
    private void setupMapButton(){
    	ImageButton btnMap=(ImageButton)findViewById(R.id.btnOfferLocation_NearOffer_Map);
    	btnMap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ArrayList<String> storeAddress=new ArrayList<String>(),storeName=new ArrayList<String>();
				ArrayList<StoreParcelable>  stores = new ArrayList<StoreParcelable>();
				// Builds three lists in step, one entry per result. Results are cast to
				// vo_ActivityStoreRs in location mode and to vo_ActivityStoreListRs otherwise,
				// matching the request each mode sent.
				for (int i = 0; i < resultDataList.size(); i++) {
					if (myBundle.getInt("ToolType") == 1) {
						vo_ActivityStoreRs Data = (vo_ActivityStoreRs) resultDataList.get(i); 
						storeAddress.add(Data.Address);
						storeName.add(Data.StoreName);
						StoreParcelable store = new StoreParcelable();
						Bundle StoreData = new Bundle();
						// Each store's extras start as a copy of this screen's bundle, then its
						// own fields are put over it.
						StoreData.putAll(myBundle);
						StoreData.putString("StoreName", Data.StoreName);
						StoreData.putString("ActivityId", Data.ActivityId);
						StoreData.putString("StoreId", Data.StoreId);
						StoreData.putString("SubTypeId", Data.SubTypeId);
						StoreData.putByteArray("LogoData", Data.LogoData.toByteArray());
						StoreData.putInt("ClassType", myBundle.getInt("ClassType"));
						store.extras = StoreData;
						// Latitude is read from Coordy and longitude from Coordx.
						store.latitude = Data.Coordy;
						store.longitude = Data.Coordx;
						stores.add(store);
					}
					else {
						vo_ActivityStoreListRs Data = (vo_ActivityStoreListRs) resultDataList.get(i); 
						storeAddress.add(Data.Address);
						storeName.add(Data.StoreName);
						StoreParcelable store = new StoreParcelable();
						Bundle StoreData = new Bundle();
						StoreData.putAll(myBundle);
						StoreData.putString("StoreName", Data.StoreName);
						StoreData.putString("ActivityId", Data.ActivityId);
						StoreData.putString("StoreId", Data.StoreId);
						StoreData.putString("SubTypeId", Data.SubTypeId);
						StoreData.putByteArray("LogoData", Data.LogoData.toByteArray());
						StoreData.putInt("ClassType", myBundle.getInt("ClassType"));
						store.extras = StoreData;
						store.latitude = Data.Coordy;
						store.longitude = Data.Coordx;
						stores.add(store);
					}
				}
				Bundle data = new Bundle();
				data.putStringArrayList("Address", storeAddress);
				data.putStringArrayList("StoreName", storeName);
				data.putParcelableArrayList("SearchResult", stores);
 				data.putInt("FuncIndex", 0);
 				Intent intent=new Intent();
				intent.setClass(Offer_Activity_LocationList_Ex.this, NearStoreMapFragmentActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}   		
    	});
    }
	
    /**
     * Makes the result layout visible and binds the results to the list; ToolType tells the
     * adapter which result type it holds.
     */
    private void setList(){
    	RelativeLayout layoutNearStore=(RelativeLayout)findViewById(R.id.Layout_OfferLocation_NearOffer);
    	layoutNearStore.setVisibility(android.view.View.VISIBLE);
    	ListView listOfferLocation=(ListView)findViewById(R.id.OfferLocation_NearOffer_List);
    	OfferListAdapter listOfferAdapter=new OfferListAdapter(this,myBundle.getInt("ToolType"));
    	listOfferAdapter.setData(resultDataList);
    	listOfferLocation.setAdapter(listOfferAdapter);
    	listOfferLocation.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle Data=new Bundle();
				if (myBundle.getInt("ToolType") == 1) {
					vo_ActivityStoreRs Store=(vo_ActivityStoreRs) resultDataList.get(position);
					Data.putString("StoreName", Store.StoreName);
					Data.putString("ActivityId", Store.ActivityId);
					Data.putString("StoreId", Store.StoreId);
					Data.putString("SubTypeId", Store.SubTypeId);
					// LogoData is turned into a byte array so it can travel in the bundle.
					Data.putByteArray("LogoData", Store.LogoData.toByteArray());
				}
				else {
					vo_ActivityStoreListRs Store=(vo_ActivityStoreListRs) resultDataList.get(position);
					Data.putString("StoreName", Store.StoreName);
					Data.putString("ActivityId", Store.ActivityId);
					Data.putString("StoreId", Store.StoreId);
					Data.putString("SubTypeId", Store.SubTypeId);
					Data.putByteArray("LogoData", Store.LogoData.toByteArray());
				}
				Data.putInt("ClassType", 0);
				// A selectedSubMenu of 5 here is passed on as 6; any other value is not passed to
				// the detail screen at all.
				if(myBundle.getInt("selectedSubMenu")==5) {
					Data.putInt("selectedSubMenu", 6);
				}
				Intent intent=new Intent();
				intent.setClass(Offer_Activity_LocationList_Ex.this, OfferLocation_Detail_Ex.class);
				String isMember=myBundle.getString("isMember");
				Data.putString("isMember", isMember);
				intent.putExtras(Data);
				startActivity(intent);
			}    		
    	});
    	
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_nearoffer);
		setupMapButton();
		// Request code 1001 ties this request to the checks in onPermissionsGranted and
		// onRequestPermissionsResult.
		PermissionHelper.requestPermissions(this, 1001, this,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);

	}
	
	@Override
	public void onPermissionsGranted(int requestCode) {
		if (requestCode == 1001) {
			loadStoreList();
			// The over-max text is loaded only on this path, after the store request has been
			// started.
			overMaxMessage=getResources().getString(R.string.msg_over_max);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		if (requestCode == 1001) {
			// Any denied entry stops here without loading; the screen closes only if the
			// permission check also fails. An empty grantResults returns without loading.
			if (grantResults.length == 0)
				return;
			for (int result:grantResults){
				if(result!=PackageManager.PERMISSION_GRANTED){
					if (!PermissionHelper.showSettingsDialogIfDenied(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
						finish();
					}
					return;
				}
			}
			// Reached only when every entry was granted; it takes the same path as the helper's
			// own granted callback.
			onPermissionsGranted(1001);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public void onDestroy() {
		// The manager is only obtained in location mode, so this is null when the zone search ran.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	private LocationManager locationManager;
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Blocks any fix that arrives before removeUpdates takes effect, so only one store
			// request is sent.
			if (locationReceived)
				return;
			locationReceived = true;
			sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			locationManager.removeUpdates(this);
			// The request takes longitude before latitude.
			String request = new vo_ActivityStoreRq().setInfo(String.valueOf(longitude), String.valueOf(latitude),myBundle.getString("ActivityId"),myBundle.getString("isMember"));
			sendSocketData(request, myHandler.getHandler(ActivityStoreRsHandler.class),storeListCallback);
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
			Debug.WriteLine("Test", "onStatusChanged status" + status);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Debug.WriteLine("Test", "onProviderEnabled");
			// Stops updates from a provider that comes back after a fix was already taken.
			if (locationReceived)
				locationManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Debug.WriteLine("Test", "onProviderDisabled");
			locationManager.removeUpdates(this);
			// If GPS is off, the user is told to enable GPS
			// and the screen closes. If GPS is on, updates move to the GPS provider;
			// locationReceived is still false, so its first fix is accepted.
			if (!AppUtils.isGpsEnabled(Offer_Activity_LocationList_Ex.this)) {
					new AlertDialog.Builder(Offer_Activity_LocationList_Ex.this)
							.setTitle("提示訊息").setMessage("GPS定位功能未啟動，請先開啟此功能。")
							.setIcon(R.drawable.icon).setCancelable(false)
							.setPositiveButton("確定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											finish();
										}
									}).show();
					// Sends the same end-of-locating event as a received fix, while the dialog
					// waits to close the screen.
					sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
			} else {
				locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
				if (PermissionHelper.hasPermissions(Offer_Activity_LocationList_Ex.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
					   locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,locationListener);  
				}
			}
		}
	};
}
