/*
 * Shows the other branches of one offer: on creation it sends a store-list request for the
 * bundle's ActivityId and passes a callback that decides what to show when the reply lands in
 * resultDataList. An empty reply shows a dialog or a no-data message. A reply of twenty or more
 * stores, when no zone was picked, sends the user to zone selection. Otherwise the list is shown,
 * and the adapter and tap handlers read resultDataList by position. The map button turns the same
 * list into parcels for the map screen, and a row tap opens that store's detail screen.
 */
package com.raldeza.UBOT.OfferLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.TorvoRix.Handlers.ActivityStoreListRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.NearStoreMapFragmentActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.vo.ActivityStoreListRq;
import com.vo.vo_ActivityStoreListRs;

import java.util.ArrayList;

public class OfferLocation_OtherStore_Ex extends OfferLocation_MainTitle {
	/**
	 * Shared scratch reference that the map loop, row taps and getView all overwrite, so it holds
	 * whichever store was last touched rather than a user selection.
	 */
	private vo_ActivityStoreListRs currentStore;
	/**
	 * Cleared and refilled on each map tap, so repeated taps send only the current stores.
	 */
	private ArrayList<String> addresses = new ArrayList<String>();
	/**
	 * Threshold for the zone prompt: 20 or more stores with no zone chosen shows the dialog, while
	 * 19 shows the list.
	 */
	private int maxResultCount = 20;
	private String limitMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_nearoffer);
		// Sets the title and sends the request; the help and map buttons are wired after it.
		getBundle();
		setHelpButtonForSubMenu();
		setMapButtonListener();
		limitMessage = getResources().getString(R.string.msg_over_max);
	}

	/**
	 * Sub-menu indexes 0 to 5 each pick one help file and 6 hides the help button; any other value
	 * returns without touching the button.
	 */
	private void setHelpButtonForSubMenu() {
		int subIndex = myBundle.getInt("selectedSubMenu");
		String fileName;
		switch (subIndex) {
		case 0:
			fileName = "RR-03-01-01";
			break;
		case 1:
			fileName = "RR-03-02-01";
			break;
		case 2:
			fileName = "RR-03-03-01";
			break;
		case 3:
			fileName = "RR-03-04-01";
			break;
		case 4:
			fileName = "RR-03-05-01";
			break;
		case 5:
			fileName = "RR-03-06-01";
			break;
		case 6:
			findViewById(R.id.HelpBtn_OfferLocation_NearOffer).setVisibility(View.GONE);
			return;
		default:
			return;
		}
		setHelpButton(R.id.HelpBtn_OfferLocation_NearOffer, fileName);
	}

	/**
	 * Its only button finishes the activity, so closing the alert also leaves this screen.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(message);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	private void setMapButtonListener() {
		ImageButton mapButton = (ImageButton) findViewById(R.id.btnOfferLocation_NearOffer_Map);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> storeNames = new ArrayList<String>();
				// The first loop builds Address and StoreName as parallel lists in resultDataList
				// order.
				addresses.clear();
				for (int i = 0; i < resultDataList.size(); i++) {
					currentStore = (vo_ActivityStoreListRs) resultDataList.get(0 + i);
					addresses.add(currentStore.Address);
					storeNames.add(currentStore.StoreName);
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("Address", addresses);
				bundle.putStringArrayList("StoreName", storeNames);

				ArrayList<StoreParcelable> parcelableList = new ArrayList<StoreParcelable>();
				// Builds one parcel per store whose extras start as a copy of myBundle, with the
				// store-specific keys then overwriting any of the same name.
				for (int i = 0; i < resultDataList.size(); i++) {
					vo_ActivityStoreListRs store = (vo_ActivityStoreListRs) resultDataList.get(0 + i);
					StoreParcelable storeParcelable = new StoreParcelable();
					Bundle bundleStore = new Bundle();
					bundleStore.putAll(myBundle);
					bundleStore.putString("StoreName", store.StoreName);
					bundleStore.putString("ActivityId", store.ActivityId);
					bundleStore.putString("StoreId", store.StoreId);
					bundleStore.putString("SubTypeId", store.SubTypeId);
					bundleStore.putByteArray("LogoData", store.LogoData.toByteArray());
					bundleStore.putInt("ClassType", myBundle.getInt("ClassType"));
					storeParcelable.extras = bundleStore;
					// Coordy is used as latitude and Coordx as longitude.
					storeParcelable.latitude = store.Coordy;
					storeParcelable.longitude = store.Coordx;
					parcelableList.add(storeParcelable);
				}
				bundle.putParcelableArrayList("SearchResult", parcelableList);

				bundle.putInt("ClassType", myBundle.getInt("ClassType"));
				bundle.putInt("FuncIndex", 1);

				Intent intent = new Intent();
				intent.setClass(OfferLocation_OtherStore_Ex.this, com.map.NearStoreMapFragmentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Despite the name, it sets the title, builds the request from myBundle and sends it.
	 */
	private void getBundle() {
		setTitleBar("其它分店", 1);
		Runnable onDataOK = new Runnable() {
			@Override
			public void run() {
				String zoneSelected = getIntent().getExtras().getString("isZoneSelected");
				// With no stores, a null resultErrorDesc means a real empty result: ClassType 5
				// gets a closing alert and other types get the no-data message. A non-null value
				// is shown as the error text.
				if (resultDataList.size() == 0) {
					if (resultErrorDesc == null) {
						if (myBundle.getInt("ClassType") == 5) {
							showAlert("訊息提示", "該專案無適用特定實體店家");
						} else {
							sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
						}
					} else {
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, resultErrorDesc);
					}
				} else {
					// Any non-null isZoneSelected skips the limit check, so a zone-filtered result
					// is listed whatever its size.
					if ((zoneSelected == null) && (resultDataList.size() >= maxResultCount)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OfferLocation_OtherStore_Ex.this);
						builder.setTitle("提示訊息");
						builder.setMessage(limitMessage);
						builder.setPositiveButton("確定", zoneDialogListener);
						builder.show();
					} else {
						// The list layout becomes visible only here, when there is data to show.
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.Layout_OfferLocation_NearOffer);
						layout.setVisibility(View.VISIBLE);
						setList();
					}
				}
			}
		};
		// A missing ZipCode is sent as an empty string, while isMember is passed through as read,
		// null included.
		String ZipCode = (myBundle.getString("ZipCode") == null) ? "" : myBundle.getString("ZipCode");
		String isMember = myBundle.getString("isMember");
		String request = new ActivityStoreListRq().setInfo(myBundle.getString("ActivityId"), ZipCode, isMember);
		sendSocketData(request, myHandler.getHandler(ActivityStoreListRsHandler.class), onDataOK);
	}

	/**
	 * Fills the list and opens the detail screen for the tapped row.
	 */
	private void setList() {
		ListView listView = (ListView) findViewById(R.id.OfferLocation_NearOffer_List);
		listView.setAdapter(new StoreAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Rows map one-to-one onto resultDataList because getCount returns its size, so
				// position indexes the list directly.
				currentStore = (vo_ActivityStoreListRs) resultDataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("StoreId", currentStore.StoreId);
				bundle.putString("SubTypeId", currentStore.SubTypeId);
				bundle.putString("StoreName", currentStore.StoreName);
				bundle.putString("ActivityId", myBundle.getString("ActivityId"));
				bundle.putByteArray("LogoData", currentStore.LogoData.toByteArray());
				// The detail screen always gets ClassType 0, not the incoming value.
				bundle.putInt("ClassType", 0);
				bundle.putString("isMember", myBundle.getString("isMember"));
				Intent intent = new Intent(OfferLocation_OtherStore_Ex.this, OfferLocation_Detail_Ex.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads resultDataList live on each call; getItem and getItemId return placeholders, so the
	 * click handler reads the list itself.
	 */
	private class StoreAdapter extends BaseAdapter {
		private Context context;

		public StoreAdapter(Context context) {
			this.context = context;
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
		public View getView(int index, View convertView, ViewGroup parent) {
			// The holder is built and tagged only on first inflation, and recycled views reuse the
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.comp_list_item_nearoffer, null);
				StoreViewHolder holder = new StoreViewHolder();
				holder.logoView = (ImageView) convertView.findViewById(R.id.NearOffer_LogoData);
				holder.subTypeView = (ImageView) convertView.findViewById(R.id.NearOffer_SubTypeId);
				holder.storeNameView = (TextView) convertView.findViewById(R.id.NearOffer_StoreName);
				holder.subjectView = (TextView) convertView.findViewById(R.id.NearOffer_Subject);
				convertView.setTag(holder);
			}
			StoreViewHolder holder = (StoreViewHolder) convertView.getTag();
			// ClassType is used as an ordinal of OfferCategory, so a value outside its range
			// throws ArrayIndexOutOfBoundsException.
			switch (OfferCategory.values()[myBundle.getInt("ClassType")]) {
			case LatestOffer:
			case DeadLineOffer:
			case GlobalOffer:
				currentStore = (vo_ActivityStoreListRs) resultDataList.get(index);
				// For these three categories, an empty logo shows the store default but a decode
				// failure shows the project default.
				if (currentStore.LogoData.toByteArray().length != 0) {
					try {
						holder.logoView.setImageBitmap(AppUtils.decodeBase64Bitmap(currentStore.LogoData.toByteArray(), 2));
					} catch (Exception e) {
						holder.logoView.setImageResource(R.drawable.default_logo_project);
					}
				} else {
					holder.logoView.setImageResource(R.drawable.default_logo_store);
				}
				AppUtils.loadSubtypeIcon(holder.subTypeView, currentStore.SubTypeId);
				holder.storeNameView.setText(currentStore.StoreName);
				holder.subjectView.setText(currentStore.Subject);
				AppUtils.setAlternateBackground(convertView, index);
				break;
			case NearOffer:
			case LocationOffer:
				currentStore = (vo_ActivityStoreListRs) resultDataList.get(index);
				// Both an empty logo and a failed decode show the store default here.
				if (currentStore.LogoData.toByteArray().length != 0) {
					try {
						holder.logoView.setImageBitmap(AppUtils.decodeBase64Bitmap(currentStore.LogoData.toByteArray(), 2));
					} catch (Exception e) {
						holder.logoView.setImageResource(R.drawable.default_logo_store);
					}
				} else {
					holder.logoView.setImageResource(R.drawable.default_logo_store);
				}
				AppUtils.loadSubtypeIcon(holder.subTypeView, currentStore.SubTypeId);
				holder.storeNameView.setText(currentStore.StoreName);
				holder.subjectView.setText(currentStore.Subject);
				AppUtils.setAlternateBackground(convertView, index);
				break;
			default:
				// Other categories only get the row background, so a recycled row keeps its
				// earlier logo and text.
				AppUtils.setAlternateBackground(convertView, index);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Caches the four child views of one row so getView skips repeated lookups.
	 */
	private class StoreViewHolder {
		public ImageView logoView;
		public ImageView subTypeView;
		public TextView storeNameView;
		public TextView subjectView;
	}

	// Opens the zone selection screen when there are too many stores to list
	DialogInterface.OnClickListener zoneDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Forwards the whole incoming bundle to zone selection and finishes, so Back does not
			// return to this screen.
			Intent intent = new Intent();
			intent.setClass(OfferLocation_OtherStore_Ex.this, OfferLocation_OtherStoreZone.class);
			String isMember = myBundle.getString("isMember");
			myBundle.putString("isMember", isMember);
			intent.putExtras(myBundle);
			startActivity(intent);
			finish();
		}

	};
}
