/*
 * Lists branch records returned by a BranchInqRq request, either near the device (SearchType 0) or
 * for a district picked from two spinners (SearchType 1). SearchType from myBundle decides the
 * layout in getBundle, the ListView in setList and whether distance is shown. In mode 0 a one-shot
 * LocationListener starts on the network provider, moves to GPS when that provider is disabled,
 * and sends the first fix to searchBranches. In mode 1 a city/district table is parsed from a raw
 * resource, and the search button sends the selected district code. The Runnable given to
 * sendSocketData reads resultDataList, then shows a no-data message or fills the list. Tapping a
 * row stores selectedData and opens a context menu for map, route or call, and calling first asks
 * for CALL_PHONE.
 */
package com.raldeza.UBOT.Services;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.permission.PermissionHelper;

import app.analytics.Analytics;

import com.TorvoRix.Handlers.BranchInqRsHandlerMtk;
import com.TorvoRix.UBOTHandlerMtk;
import com.map.ServicesSearchResultMapFragmentActivity;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.map.MyServiceMapMainTitle;
import com.vo.BranchInqRs;
import com.vo.vo_BranchInqRq;

import java.util.ArrayList;
import java.util.HashMap;

import mma.security.component.diagnostics.Debug;

public class ATMSearch_Sub_mtk extends MyServiceMapMainTitle {

	/**
	 * Parallel arrays: index 0 is map, 1 is route, 2 is call. onCreateContextMenu drops the last
	 * entry when there is no telephone, so the call item must stay last.
	 */
	private int[] menuItemId = { 1000, 2000, 3000 };
	private String[] menuItemText = { "地圖顯示", "路徑規劃", "撥打電話" };
	private LocationManager locationManager;
	private String provider, activeProvider;
	private ArrayAdapter<String> cityAdapter, blockAdapter;
	private double fromLatitude, fromLongitude;
	private ListView branchList;
	private BranchInqRs selectedData;
	private Spinner blockSpin;

	/**
	 * Lets the listener act on the first fix only; getBundle resets it to false.
	 */
	private boolean isFixed = false;

	private LocationListener locListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (isFixed == true) {
				return;
			}

			isFixed = true;
			sendEventMessage(UBOTHandlerMtk.ON_END_LOCATIONING);
			fromLatitude = location.getLatitude();
			fromLongitude = location.getLongitude();

			Debug.WriteLine("Test", "from_Lat:" + fromLatitude + "/from_Lon:"
					+ fromLongitude);

			// Stops updates after the first fix, so a later fix can't start a second search.
			locationManager.removeUpdates(this);

			switch (myBundle.getInt("SearchType")) {
			case 0:
				searchBranches(String.valueOf(fromLongitude),
						String.valueOf(fromLatitude), "");
				break;
			// District search doesn't use the device position, so a fix in this mode only stops
			// location updates.
			case 1:

				break;

			}

		}

		@Override
		public void onProviderDisabled(String arg0) {
			Debug.WriteLine("Test", "onProviderDisabled");

			// Before choosing the next provider, the disabled provider's updates are removed so
			// the listener is not registered twice.
			locationManager.removeUpdates(this);

			// Shows the dialog when GPS is off.
			// If GPS is on, updates move to the GPS provider.
			if (!AppUtils.isGpsEnabled(ATMSearch_Sub_mtk.this)) {
				// The dialog can't be cancelled, and its only button closes the activity, because
				// mode 0 has nothing to search without a position.
				new AlertDialog.Builder(ATMSearch_Sub_mtk.this)
						.setTitle("提示訊息")
						.setMessage("GPS定位功能未啟動，請先開啟此功能。")
						.setIcon(R.drawable.icon)
						.setCancelable(false)
						.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										finish();

									}
								}).show();
				sendEventMessage(UBOTHandlerMtk.ON_END_LOCATIONING);
			} else {
				// Switches to GPS; startLocationUpdates records it in activeProvider.
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				provider = LocationManager.GPS_PROVIDER;
				startLocationUpdates(provider);
			}

		}

		@Override
		public void onProviderEnabled(String arg0) {
			Debug.WriteLine("Test", "onProviderEnabled");
			// Removes updates again if a fix already arrived before a provider came back on.
			if (isFixed) {
				locationManager.removeUpdates(this);
			}
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}
	};

	/**
	 * Mode 0 passes coordinates with an empty block, and mode 1 passes empty coordinates with a
	 * district code. The request Type from myBundle is passed through unchanged.
	 */
	private void searchBranches(String invokeLon, String invokeLat,
			String invokeBlock) {

		Runnable handel = new Runnable() {

			@Override
			public void run() {
				// An empty result gives SHOW_NO_DATA_FIND in mode 0 and SHOW_NO_DATA_FIND_CONTINUE
				// in mode 1. branchList stays null until setList has run once, so a first empty
				// result has no list to hide.
				if (resultDataList.size() == 0) {
					switch (myBundle.getInt("SearchType")) {
					case 0:
						sendEventMessage(UBOTHandlerMtk.SHOW_NO_DATA_FIND);
						break;
					case 1:
						sendEventMessage(UBOTHandlerMtk.SHOW_NO_DATA_FIND_CONTINUE);
						break;
					}

					if (branchList != null) {
						branchList.setVisibility(ListView.INVISIBLE);
					} else {
						return;
					}

				} else {
					setList();

					if (branchList != null) {
						branchList.setVisibility(ListView.VISIBLE);
					} else {
						return;
					}
				}
			}
		};
		sendSocketData(new vo_BranchInqRq().setInfo(invokeLon, invokeLat,
				invokeBlock, myBundle.getString("Type")), myHandler
				.getHandler(BranchInqRsHandlerMtk.class), handel);

	}

	/**
	 * blockAry and codeAry are parallel for the selected city. listAry's index matches cityAry's
	 * index.
	 */
	private ArrayList<String> blockAry;
	private ArrayList<String> codeAry;
	private ArrayList<String> cityAry = new ArrayList<String>();
	private ArrayList<ArrayList<BlockData>> listAry = new ArrayList<ArrayList<BlockData>>();

	private void requestCallPermission(){
		// Request code 1001 links this request to the result and grant callbacks.
		PermissionHelper.requestPermissions(this, 1001,
				this, Manifest.permission.CALL_PHONE);
	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		// On grant, only a confirmation dialog is shown; the call intent to selectedData's number
		// starts only when the user confirms.
		if(requestCode == 1001){
			DialogInterface.OnClickListener doCall = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + selectedData.Telephone));
					startActivity(intent);
				}
			};

			HashMap<String, Object> messageBundle = new HashMap<String, Object>();
			messageBundle.put("title", "撥打電話");
			messageBundle.put("message", "請問是否要撥打分行電話?\n\n"
					+ selectedData.Telephone);
			messageBundle.put("listener", doCall);

			sendEventMessage(UBOTHandlerMtk.SHOW_COMFIRM_DIALOG, messageBundle);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 1001){
			// Returns at the first non-granted result after showing the settings dialog; a granted
			// entry goes on to onPermissionsGranted.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					PermissionHelper.showSettingsDialogIfDenied(this
							, new String[]{Manifest.permission.CALL_PHONE}
							);
					return;
				}
				else onPermissionsGranted(requestCode);
			}
		}
	}

	private void loadBlock(int index) {
		// Both lists are rebuilt together so that the district spinner position indexes codeAry
		// directly in the search button.
		blockAry = new ArrayList<String>();
		codeAry = new ArrayList<String>();

		ArrayList<BlockData> block = listAry.get(index);

		for (int i = 0; i < block.size(); i++) {
			BlockData newBlock = block.get(i);
			blockAry.add(newBlock.name);
			codeAry.add(newBlock.code);

		}

		setupBlockSpinner();
	}

	private void startLocationUpdates(String provider) {
		activeProvider = provider;
		// Without these location permissions, no updates are requested, no fix arrives and mode 0
		// stays in its locating state. A time and distance of 0 take every update the provider
		// gives.
		if(PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})){
			locationManager.requestLocationUpdates(activeProvider, 0L, 0.0F, locListener);
		}
	}

	private void bindSearchButton() {
		Button search = (Button) findViewById(R.id.btnService_ATMSearch_Search);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Debug.WriteLine("Test",
						"codeAry:" + codeAry.get(blockSpin.getSelectedItemPosition()));
				Debug.WriteLine("Test",
						"block.getSelectedItemPosition():" + blockSpin.getSelectedItemPosition());
				// Sends the code at the spinner's position; this depends on loadBlock keeping
				// blockAry and codeAry aligned.
				searchBranches("", "", codeAry.get(blockSpin.getSelectedItemPosition()));
			}
		});
	}

	private void parseCodeTable(String stringAry) {
		// Lines are split on "\r". A line with no comma starts a city, named by the text after its
		// first ':', and a "name,code" line is added to the current city. For example, "1:CityA",
		// "DistA,100", "DistB,101" give cityAry [CityA] and listAry[0] with two BlockData entries.
		// A header without ':' throws ArrayIndexOutOfBoundsException.
		String[] cityStrAry = stringAry.split("\r");
		ArrayList<BlockData> list = new ArrayList<BlockData>();

		for (int i = 0; i < cityStrAry.length; i++) {
			// a line without a comma starts a new city ("...:name")
			if (cityStrAry[i].split(",").length == 1) {
				list = new ArrayList<BlockData>();
				listAry.add(list);
				cityAry.add(cityStrAry[i].split(":")[1]);
			} else {
				BlockData block = new BlockData();
				block.name = cityStrAry[i].split(",")[0];
				block.code = cityStrAry[i].split(",")[1];
				list.add(block);
			}
		}
	}

	private void setupCitySpinner() {
		String codeTables = AppUtils.readRawResource(this,
				R.raw.post_code);
		parseCodeTable(codeTables);

		Spinner city = (Spinner) findViewById(R.id.Service_ATMSearch_City);
		cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cityAry);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				loadBlock(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Fills the district spinner for the first city right away, so codeAry is set before the
		// search button can be pressed.
		loadBlock(0);
	}

	private void getBundle() {

		// Obtained in both modes so that onDestroy can remove the listener.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		switch (myBundle.getInt("SearchType")) {
		case 0:
			setContentView(R.layout.services_atmsearch_nearatm);
			isFixed = false;
			setHelpButton(R.id.HelpBtn_Services_AtmSearch_NearAtm,
					"RR-05-01");

			initTitleBar(myBundle.getString("title"));
			// Starts on the network provider; GPS is used only when onProviderDisabled sees GPS
			// enabled.
			provider = LocationManager.NETWORK_PROVIDER;
			startLocationUpdates(provider);
			
			sendEventMessage(UBOTHandlerMtk.ON_START_LOCATIONING);
			break;
		case 1:
			setContentView(R.layout.services_atmsearch);
			setHelpButton(R.id.HelpBtn_Services_AtmSearch, "RR-05-02");
			initTitleBar(myBundle.getString("title"));
			isFixed = false;
			setupCitySpinner();
			bindSearchButton();
			break;
		}
	}

	private void setList() {

		// Reset, then looked up again by mode, so each result set gets a fresh adapter on the list
		// of the current layout.
		branchList = null;

		switch (myBundle.getInt("SearchType")) {
		case 0:
			branchList = (ListView) findViewById(R.id.Service_ATMSearch_NearATM_List);
			break;
		case 1:
			branchList = (ListView) findViewById(R.id.Service_ATMSearch_List);
			break;
		}
		branchList.removeAllViewsInLayout();

		BranchAdapter adapter = new BranchAdapter(this);

		branchList.setAdapter(adapter);

		// Needed so that openContextMenu in the click listener shows this activity's menu.
		registerForContextMenu(branchList);

		AdapterView.OnItemClickListener clickItem;

		clickItem = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View v, int position,
					long id) {
				// Set before the menu opens because onCreateContextMenu and onContextItemSelected
				// read selectedData.
				selectedData = (BranchInqRs) resultDataList.get(position);
				openContextMenu(v);
			}
		};

		branchList.setOnItemClickListener(clickItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBundle();
		// A Type of "1" logs CODE_710 and any other value logs CODE_720; a missing Type throws at
		// equals.
		Analytics.logEvent((myBundle.getString("Type").equals("1")) ? Analytics.EventCode.CODE_710 : Analytics.EventCode.CODE_720);
	}

	@Override
	public void onDestroy() {
		// Stops location updates once the activity is gone; locationManager is only null if
		// getBundle never ran.
		if (locationManager != null) {
			locationManager.removeUpdates(locListener);
		}
		super.onDestroy();
	}

	/**
	 * The count comes from resultDataList. getItem returns null and getItemId returns 0, so the
	 * click listener reads resultDataList itself.
	 */
	private class BranchAdapter extends BaseAdapter {

		private Context mContext;

		public BranchAdapter(Context context) {
			mContext = context;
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
			ViewHolder holder;

			// Each new row view is inflated once and keeps its ViewHolder in its tag; recycled
			// views reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comp_contact_info_item_mtk, null);
				holder = new ViewHolder();
				holder.stationName = (TextView) convertView
						.findViewById(R.id.branch_station);
				holder.address = (TextView) convertView
						.findViewById(R.id.branch_addr);
				holder.phone = (TextView) convertView
						.findViewById(R.id.branch_phoneNumber);
				holder.distance = (TextView) convertView
						.findViewById(R.id.branch_distance);
				holder.atm = (ImageView) convertView
						.findViewById(R.id.imgIsATM);
				holder.ub = (ImageView) convertView
						.findViewById(R.id.imgUbCategory);
				holder.cdm = (ImageView) convertView
						.findViewById(R.id.imgIsCDM);
				holder.pem = (ImageView) convertView
						.findViewById(R.id.imgIsPEM);
				holder.location = (TextView) convertView
						.findViewById(R.id.branch_location);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			// Rewritten on every row drawn; the click listener and context menu set selectedData
			// again to the chosen row before it is used.
			selectedData = (BranchInqRs) resultDataList.get(position);

			holder.stationName.setText(selectedData.BranchName);
			holder.location.setText(selectedData.City + "\t" + selectedData.Cantonof);
			
			holder.address.setText(selectedData.Address);
			holder.phone.setText(selectedData.Telephone);

			// "1" shows ic_is_atm and "2" shows ic_is_atm2, while null or any other value hides
			// the icon.
			if (selectedData.isATM == null) {
				holder.atm.setVisibility(ImageView.GONE);
			} else {
				if (selectedData.isATM.equals("1") ||selectedData.isATM.equals("2")) {
					if(selectedData.isATM.equals("1")){
						holder.atm.setImageResource(R.drawable.ic_is_atm);
						holder.atm.setVisibility(ImageView.VISIBLE);
					}else if(selectedData.isATM.equals("2")){
						holder.atm.setImageResource(R.drawable.ic_is_atm2);
						holder.atm.setVisibility(ImageView.VISIBLE);
					}else{
						holder.atm.setVisibility(ImageView.GONE);
					}
				} else {
					holder.atm.setVisibility(ImageView.GONE);
				}
			}

			// These three flags show their icon only for "1"; null or any other value hides it.
			if (selectedData.UBcategory3 == null) {
				holder.ub.setVisibility(ImageView.GONE);
			} else {
				if (selectedData.UBcategory3.equals("1")) {
					holder.ub.setVisibility(ImageView.VISIBLE);
				} else {
					holder.ub.setVisibility(ImageView.GONE);
				}
			}

			if (selectedData.isCDM == null) {
				holder.cdm.setVisibility(ImageView.GONE);
			} else {
				if (selectedData.isCDM.equals("1")) {
					holder.cdm.setVisibility(ImageView.VISIBLE);
				} else {
					holder.cdm.setVisibility(ImageView.GONE);
				}
			}

			if (selectedData.isPEM == null) {
				holder.pem.setVisibility(ImageView.GONE);
			} else {
				if (selectedData.isPEM.equals("1")) {
					holder.pem.setVisibility(ImageView.VISIBLE);
				} else {
					holder.pem.setVisibility(ImageView.GONE);
				}
			}

			int searchType = myBundle.getInt("SearchType");
			// Only the nearby search shows distance; e.g. Distance "1.2" is shown as "1.2KM".
			holder.distance.setText((searchType == 0) ? selectedData.Distance + "KM" : "");

			AppUtils.setAlternateBackground(convertView, position);

			return convertView;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Bundle selectedItemBundle;
		Intent intent;

		if (item.getItemId() == menuItemId[0]) {
			selectedItemBundle = new Bundle();
			selectedItemBundle.putString("MapStation",
					selectedData.BranchName);
			// City, district and address are joined with no separator into one address for
			// WebMapActivity.
			selectedItemBundle.putString("Address", selectedData.City + selectedData.Cantonof
					+ selectedData.Address);
			selectedItemBundle.putInt("FuncIndex", 5);

			intent = new Intent(this, WebMapActivity.class);
			intent.putExtras(selectedItemBundle);
			startActivity(intent);
		} else if (item.getItemId() == menuItemId[1]) {
			selectedItemBundle = new Bundle();
			selectedItemBundle.putInt("MapMode", 1);

			// MapY is read as latitude and MapX as longitude. Non-numeric text throws
			// NumberFormatException, and null throws NullPointerException.
			selectedItemBundle.putDouble("To_Lat",
					Double.parseDouble(selectedData.MapY));
			selectedItemBundle.putDouble("To_Lon",
					Double.parseDouble(selectedData.MapX));
			selectedItemBundle.putString("BranchName", selectedData.BranchName);
			selectedItemBundle.putString("Telephone", selectedData.Telephone);

			intent = new Intent(this,
					ServicesSearchResultMapFragmentActivity.class);
			intent.putExtras(selectedItemBundle);
			startActivity(intent);
		} else if (item.getItemId() == menuItemId[2]) {
			requestCallPermission();
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle("操作方式");

		// A long press gives the row position here; when menuInfo isn't AdapterContextMenuInfo,
		// the selectedData set by the click listener is used.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			selectedData = (BranchInqRs) resultDataList
					.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		}
		
		// without a phone number the last item (call) is left out
		if (selectedData.Telephone == null) {
			for (int i = 0; i < menuItemId.length - 1; i++) {
				menu.add(0, menuItemId[i], 0, menuItemText[i]);
			}

		} else {
			for (int i = 0; i < menuItemId.length; i++)
				menu.add(0, menuItemId[i], 0, menuItemText[i]);
		}

	}

	/**
	 * One district from the code table: the display name and the code sent in the search request.
	 */
	private class BlockData {
		public String name;
		public String code;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		public TextView stationName;
		public TextView location;
		public TextView phone;
		public TextView distance;
		public TextView address;
		public ImageView atm;
		public ImageView ub;
		public ImageView cdm;
		public ImageView pem;
	}

	private void setupBlockSpinner() {

		blockSpin = (Spinner) findViewById(R.id.Service_ATMSearch_Block);
		// A new adapter is created on each city change because loadBlock replaces blockAry with a
		// new list.
		blockAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, blockAry);
		blockAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blockSpin.setAdapter(blockAdapter);
	}

}
