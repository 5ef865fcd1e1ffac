/*
 * Shows one category of offers as a list and opens a detail or map screen from it. onCreate wires
 * the buttons, then reads MainTypeId, SubTypeId and ClassType from myBundle and sends one query
 * chosen by ClassType: 0 waits for a network location fix and queries nearby stores, 2 queries by
 * ZipCode, 1 asks for the newest offers and 3 for the overdue ones. Each query is sent with
 * refreshListTask, which either signals that nothing was found or reveals the list and attaches
 * ResultAdapter. The adapter, the row-click handler and the map button all read the inherited
 * resultDataList by position and cast each entry to the reply type that matches ClassType.
 */
package com.raldeza.UBOT.OfferLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TorvoRix.Handlers.SubtypeAreaInqRsHandler;
import com.TorvoRix.Handlers.SubtypeNeighborStoreInqRsHandler;
import com.TorvoRix.Handlers.SubtypeNewestInqRsHandler;
import com.TorvoRix.Handlers.SubtypeOverDueInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.NearStoreMapFragmentActivity;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.AppUtils;
import com.vo.vo_SubtypeAreaInqRq;
import com.vo.vo_SubtypeAreaInqRs;
import com.vo.vo_SubtypeNeighborStoreInqRq;
import com.vo.vo_SubtypeNeighborStoreInqRs;
import com.vo.vo_SubtypeNewestInqRq;
import com.vo.vo_SubtypeNewestInqRs;
import com.vo.vo_SubtypeOverDueInqRq;
import com.vo.vo_SubtypeOverDueInqRs;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_ClassSearch_List_Ex extends OfferLocation_MainTitle {
	private static final String TAG = OfferLocation_ClassSearch_List_Ex.class
			.getSimpleName();

	/**
	 * Scratch slots shared by getView and the click handlers; each holds whichever row was cast
	 * last, so none of them reliably names the current selection.
	 */
	private vo_SubtypeNeighborStoreInqRs neighborStoreResult;
	private vo_SubtypeNewestInqRs newestResult;
	private vo_SubtypeAreaInqRs areaResult;
	private vo_SubtypeOverDueInqRs overDueResult;

	private String mainTypeId;
	private String subTypeId;

	private LocationManager locationManager;
	private double latitude;
	private double longitude;

	private ImageButton mapButton;
	private ImageButton changeTypeButton;

	/**
	 * Set by the first fix so that only one nearby-store query is sent, even if further updates
	 * arrive before removeUpdates takes effect; onProviderEnabled also checks it.
	 */
	private boolean locationFound = false;

	/**
	 * Handed to every sendSocketData call in this class; an empty resultDataList raises the
	 * no-data event, otherwise the result layout is made visible and the list is built.
	 */
	private Runnable refreshListTask = new Runnable() {
		public void run() {
			if (resultDataList.size() == 0) {
				sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
			} else {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.Layout_OfferLocation_ClassSearch);
				layout.setVisibility(RelativeLayout.VISIBLE);
				setList();
			}
		}
	};

	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location paramLocation) {
			// Only the first fix is used; later calls return at once.
			if (locationFound) {
				return;
			}
			locationFound = true;
			sendEventMessage(UBOTHandler.ON_END_LOCATIONING);

			latitude = paramLocation.getLatitude();
			longitude = paramLocation.getLongitude();
			// Updates stop after the first fix. The query below passes longitude before latitude,
			// so a fix at 25.03, 121.56 is sent as "121.56" then "25.03".
			locationManager.removeUpdates(locationListener);

			// 發送電文查詢附近商店促銷
			sendSocketData(new vo_SubtypeNeighborStoreInqRq().setInfo(
					String.valueOf(longitude), String.valueOf(latitude), mainTypeId,
					subTypeId), myHandler.getHandler(SubtypeNeighborStoreInqRsHandler.class), refreshListTask);
		}

		@Override
		public void onProviderDisabled(String provider) {
            // The current registration is dropped first; if GPS is still on, listening restarts on
            // the gps provider with no time or distance threshold, otherwise the user is told to
            // turn GPS on.
            locationManager.removeUpdates(locationListener);
            if (AppUtils.isGpsEnabled(OfferLocation_ClassSearch_List_Ex.this)) {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	            locationManager.requestLocationUpdates("gps", 0, 0, locationListener);
            }
            else {
                // The dialog cannot be cancelled, and its button closes this screen.
                new AlertDialog.Builder(OfferLocation_ClassSearch_List_Ex.this)
                        .setTitle("提示訊息")
                        .setMessage("GPS定位功能未啟動，請先開啟此功能。")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setPositiveButton(
                                "確定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        OfferLocation_ClassSearch_List_Ex.this.finish();
                                    }
                                }).show();
                // Ends the locating state begun in requestData, since no fix will come from this
                // registration.
                sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
            }
		}

		@Override
		public void onProviderEnabled(String provider) {
            // Once a fix has been used, a provider coming back must not restart delivery, so
            // updates are removed again.
            if (locationFound) {
                locationManager.removeUpdates(locationListener);
            }

		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}

	};

	/**
	 * Picks the help page id from selectedSubMenu 0 to 4; any other value returns early and no
	 * help button is set up.
	 */
	private void setupHelpButton() {
		String id = null;
		switch(myBundle.getInt("selectedSubMenu")) {
			case 0:
				id = "RR-03-01-05-01";
				break;
			case 1:
				id = "RR-03-02-05-01";
				break;
			case 2:
				id = "RR-03-03-05-01";
				break;
			case 3:
				id = "RR-03-04-05-01";
				break;
			case 4:
				id = "RR-03-05-05-01";
				break;
			default:
				return;
		}
		
		setHelpButton(R.id.HelpBtn_OfferLocation_ClassSearchList, id);
	}
	
	/**
	 * Must run before getBundle, because requestData hides mapButton for ClassTypes 1 and 3 and
	 * needs the field assigned.
	 */
	private void setupButtons() {
		mapButton = (ImageButton) findViewById(R.id.btnOfferLocation_ClassSearch_Map);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are cast to the nearby-store type for ClassType 0 and to the area type
				// otherwise, which fits the map button being shown only for ClassTypes 0 and 2.
				ArrayList<String> addressArray = new ArrayList<String>();
				ArrayList<String> storeNameArray = new ArrayList<String>();
				for(int i = 0; i < resultDataList.size(); i++) {
					if(myBundle.getInt("ClassType") == 0) {
						neighborStoreResult = (vo_SubtypeNeighborStoreInqRs) resultDataList.get(i);
						addressArray.add(neighborStoreResult.Address);
						storeNameArray.add(neighborStoreResult.StoreName);
					}
					else {
						areaResult = (vo_SubtypeAreaInqRs) resultDataList.get(i);
						addressArray.add(areaResult.Address);
						storeNameArray.add(areaResult.StoreName);
					}
				}
				
				Bundle data = new Bundle();
				data.putStringArrayList("Address", addressArray);
				data.putStringArrayList("StoreName", storeNameArray);
				
                // Each store becomes a StoreParcelable whose extras copy all of myBundle and then
                // override the store fields; only nearby-store results also carry coordinates.
                ArrayList<StoreParcelable> parcelable_array = new ArrayList<StoreParcelable>();
				if(myBundle.getInt("ClassType") == 0) {
					for(int i = 0; i < resultDataList.size(); i++) {
						vo_SubtypeNeighborStoreInqRs result = (vo_SubtypeNeighborStoreInqRs) resultDataList.get(i);
                        StoreParcelable parcelable = new StoreParcelable();
                        Bundle b = new Bundle();
						b.putAll(myBundle);
						b.putString("StoreName", result.StoreName);
						b.putString("ActivityId", result.ActivityId);
						b.putString("StoreId", result.StoreId);
						b.putString("SubTypeId", result.SubTypeId);
						b.putByteArray("LogoData", result.LogoData.toByteArray());
						b.putInt("ClassType", myBundle.getInt("ClassType"));
                        parcelable.extras = b;
                        parcelable.latitude = result.latitude;
                        parcelable.longitude = result.longitudes;
                        parcelable_array.add(parcelable);
					}
				}
				else {
					for(int i = 0; i < resultDataList.size(); i++) {
						vo_SubtypeAreaInqRs result = (vo_SubtypeAreaInqRs) resultDataList.get(i);
                        StoreParcelable parcelable = new StoreParcelable();
                        Bundle b = new Bundle();
						b.putAll(myBundle);
						b.putString("StoreName", result.StoreName);
						b.putString("ActivityId", result.ActivityId);
						b.putString("StoreId", result.StoreId);
						b.putString("SubTypeId", result.SubTypeId);
						b.putByteArray("LogoData", result.LogoData.toByteArray());
						b.putInt("ClassType", myBundle.getInt("ClassType"));
                        parcelable.extras = b;
                        parcelable_array.add(parcelable);
					}
				}

                data.putParcelableArrayList("SearchResult", parcelable_array);

                data.putInt("ClassType", myBundle.getInt("ClassType"));
				data.putInt("FuncIndex", 1);

                Intent intent = new Intent(OfferLocation_ClassSearch_List_Ex.this, NearStoreMapFragmentActivity.class);
                intent.putExtras(data);
                startActivity(intent);

			}
		});
		changeTypeButton = (ImageButton) findViewById(R.id.btnOfferLocation_ClassSearch_ChangeType);
		changeTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the offer main screen and finishes this one, so Back does not return to
				// this list.
				Intent intent = new Intent(OfferLocation_ClassSearch_List_Ex.this, OfferLocation_Main.class);
				startActivity(intent);
				finish();
			}
		});

		// ClassTypes 0 and 2 (stores near or in an area, which have addresses) keep the map button.
		if(myBundle.getInt("ClassType") == 0 || myBundle.getInt("ClassType") == 2) {
			// show map button
			mapButton.setVisibility(View.VISIBLE);
		}
		else {
			// Every other ClassType gets the orange bar, loses the map button and shows the
			// change-type button instead.
			LinearLayout layout = (LinearLayout) findViewById(R.id.btnOfferLocation_ClassSearch_underBar);
			layout.setBackgroundResource(R.drawable.bar_orange);
			mapButton.setVisibility(View.GONE);
			changeTypeButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only ClassType 0 assigns locationManager, which is why onDestroy checks it for null; a value
	 * outside 0 to 3 sends no query at all.
	 */
	private void requestData(int OfferClassType) {
		switch (OfferClassType) {
		case 0: // 地點
			// 取得手機定位
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			// Paired with ON_END_LOCATIONING, sent either on the first fix or when GPS turns out
			// to be off.
			sendEventMessage(UBOTHandler.ON_START_LOCATIONING);
			break;
		case 2: // 區域
			String zipCode = "";
			// Any exception while reading ZipCode is only logged, and the area query is still sent
			// with the value held at that point.
			try {
				zipCode = myBundle.getString("ZipCode");
			}
			catch (Exception e) {
				Debug.WriteLine(TAG, e.toString());
			}
			sendSocketData(
					new vo_SubtypeAreaInqRq().setInfo(zipCode,
							mainTypeId, subTypeId),
							myHandler.getHandler(SubtypeAreaInqRsHandler.class),
							refreshListTask);
			break;
		case 1: // 最新
			mapButton.setVisibility(View.GONE);
			sendSocketData(
					new vo_SubtypeNewestInqRq().setInfo(mainTypeId, subTypeId),
					myHandler.getHandler(SubtypeNewestInqRsHandler.class),
					refreshListTask);
			break;
		case 3: // 截止
			mapButton.setVisibility(View.GONE);
			sendSocketData(
					new vo_SubtypeOverDueInqRq().setInfo(mainTypeId, subTypeId),
					myHandler.getHandler(SubtypeOverDueInqRsHandler.class),
					refreshListTask);
			break;
		}
	}
	
	/**
	 * The ids must be read before requestData, which builds every query from them.
	 */
	private void getBundle() {
		setTitleBar("分類搜尋", 1);
		mainTypeId = myBundle.getString("MainTypeId");
		subTypeId = myBundle.getString("SubTypeId");
		requestData(myBundle.getInt("ClassType"));
	}
	
	/**
	 * Reached only from refreshListTask when resultDataList has entries; a new adapter is attached
	 * each time so the list shows the latest reply.
	 */
	private void setList() {
		ListView list = (ListView) findViewById(R.id.OfferLocation_ClassSearch_List);
		list.setAdapter(new ResultAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle data = new Bundle();
				// The enum constant whose ordinal equals ClassType is chosen, so the enum's order
				// must match the numbers used in requestData and getView (0 nearby, 1 newest, 2
				// area, 3 overdue) or the casts fail; a ClassType past the enum's end throws
				// ArrayIndexOutOfBoundsException.
				switch (OfferCategory.values()[myBundle.getInt("ClassType")]) {
				case NearOffer:
					neighborStoreResult = (vo_SubtypeNeighborStoreInqRs) resultDataList
							.get(arg2);
					// Only the nearby case copies all of myBundle; the other cases send just the
					// keys they list.
					data.putAll(myBundle);
					data.putString("StoreName", neighborStoreResult.StoreName);
					data.putString("ActivityId", neighborStoreResult.ActivityId);
					data.putString("StoreId", neighborStoreResult.StoreId);
					data.putString("SubTypeId", neighborStoreResult.SubTypeId);
					data.putByteArray("LogoData",
							neighborStoreResult.LogoData.toByteArray());
					data.putInt("ClassType", myBundle.getInt("ClassType"));
					break;
				case LocationOffer:
					areaResult = (vo_SubtypeAreaInqRs) resultDataList.get(arg2);
					data.putInt("ClassType", myBundle.getInt("ClassType"));
					data.putString("StoreId", areaResult.StoreId);
					data.putString("StoreName", areaResult.StoreName);
					data.putString("SubTypeId", areaResult.SubTypeId);
					data.putString("Desc", areaResult.Subject);
					data.putByteArray("LogoData",
							areaResult.LogoData.toByteArray());
					data.putString("ActivityId", areaResult.ActivityId);
					break;
				case LatestOffer:
					newestResult = (vo_SubtypeNewestInqRs) resultDataList
							.get(arg2);
					data.putInt("ClassType", myBundle.getInt("ClassType"));
					data.putByteArray("LogoData",
							newestResult.LogoData.toByteArray());
					data.putString("ActivityName", newestResult.ActivityName);
					// Date carries StartDate for newest offers, while the overdue case below sends
					// EndDate under the same key.
					data.putString("Date", newestResult.StartDate);
					data.putString("SubTypeId", newestResult.SubTypeId);
					data.putString("ActivityId", newestResult.ActivityId);
					break;
				case DeadLineOffer:
					overDueResult = (vo_SubtypeOverDueInqRs) resultDataList
							.get(arg2);
					data.putInt("ClassType", myBundle.getInt("ClassType"));
					data.putByteArray("LogoData",
							overDueResult.LogoData.toByteArray());
					data.putString("ActivityName", overDueResult.ActivityName);
					data.putString("Date", overDueResult.EndDate);
					data.putString("SubTypeId", overDueResult.SubTypeId);
					data.putString("ActivityId", overDueResult.ActivityId);
					break;
				// An unmatched category still opens the detail screen, with an empty bundle.
				default:
					break;
				}
				Intent intent = new Intent(
						OfferLocation_ClassSearch_List_Ex.this,
						OfferLocation_Detail_Ex.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_classsearch_list);

		// Order matters: setupButtons assigns mapButton before getBundle triggers requestData,
		// which may hide it.
		setupButtons();
		getBundle();
		setupHelpButton();
	}

	@Override
	public void onDestroy() {
		// Stops location delivery so the listener cannot fire or send a query after the screen is
		// gone.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
	
	/**
	 * Draws every category with the single nearby-offer row layout, looking rows up by position in
	 * resultDataList.
	 */
	private class ResultAdapter extends BaseAdapter {
		private Context context;

		public ResultAdapter(Context comtext) {
			this.context = comtext;
		}

		@Override
		public int getCount() {
			return resultDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs once per
			// inflated row, not on every bind.
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.comp_list_item_nearoffer, null);
				holder = new ViewHolder();
				holder.logoImage = (ImageView) v
						.findViewById(R.id.NearOffer_LogoData);
				holder.subTypeImage = (ImageView) v
						.findViewById(R.id.NearOffer_SubTypeId);
				holder.storeNameView = (TextView) v
						.findViewById(R.id.NearOffer_StoreName);
				holder.distanceView = (TextView) v
						.findViewById(R.id.NearOffer_Distance);
				holder.subjectView = (TextView) v
						.findViewById(R.id.NearOffer_Subject);

				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}

			// Fields a category lacks stay empty: only ClassType 0 fills distance, and only 0 and
			// 2 fill subject, so the other rows show blank text there.
			byte[] imageData = null;
			String distance = "";
			String storeName = "";
			String subTypeId = "";
			String subject = "";

			switch (myBundle.getInt("ClassType")) {
			case 0:
				neighborStoreResult = (vo_SubtypeNeighborStoreInqRs) resultDataList
						.get(arg0);
				storeName = neighborStoreResult.StoreName;
				subTypeId = neighborStoreResult.SubTypeId;
				subject = neighborStoreResult.Subject;
				imageData = neighborStoreResult.LogoData.toByteArray();
				// The distance string gets a KM suffix, so a Distance of "1.2" is shown as
				// "1.2KM".
				distance = neighborStoreResult.Distance + "KM";
				break;
			case 1:
				newestResult = (vo_SubtypeNewestInqRs) resultDataList.get(arg0);
				storeName = newestResult.ActivityName;
				subTypeId = newestResult.SubTypeId;
				imageData = newestResult.LogoData.toByteArray();
				break;
			case 2:
				areaResult = (vo_SubtypeAreaInqRs) resultDataList.get(arg0);
				storeName = areaResult.StoreName;
				subTypeId = areaResult.SubTypeId;
				subject = areaResult.Subject;
				imageData = areaResult.LogoData.toByteArray();
				break;
			case 3:
				overDueResult = (vo_SubtypeOverDueInqRs) resultDataList
						.get(arg0);
				storeName = overDueResult.ActivityName;
				subTypeId = overDueResult.SubTypeId;
				imageData = overDueResult.LogoData.toByteArray();
				break;
			}

			// A row with empty LogoData shows the default logo; otherwise the bytes are passed to
			// AppUtils.decodeBase64Bitmap.
			if (imageData.length == 0) {
				holder.logoImage.setImageResource(R.drawable.default_logo_project);
			}
			else {
				holder.logoImage.setImageBitmap(AppUtils
						.decodeBase64Bitmap(imageData));
			}

			AppUtils.loadSubtypeIcon(holder.subTypeImage, subTypeId);
			holder.storeNameView.setText(storeName);
			holder.subjectView.setText(subject);
			holder.distanceView.setText(distance);
			AppUtils.setAlternateBackground(v, arg0);
			return v;
		}
	}

	/**
	 * Caches a row's child views so recycled rows can be filled without looking them up again.
	 */
	private class ViewHolder {
		public ImageView logoImage;
		public ImageView subTypeImage;
		public TextView storeNameView;
		public TextView distanceView;
		public TextView subjectView;
	}
}
