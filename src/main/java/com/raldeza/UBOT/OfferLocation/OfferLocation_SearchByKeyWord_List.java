/*
 * Shows the result list for a keyword search, either of offer activities or of stores. getBundle
 * runs from onCreate after the views are bound and reads the keyword and SearchType. Type 1
 * fetches activities at once; any other value first asks the network provider for a location and
 * lets locationListener start the store query. Each query runs in an AsyncTask whose background
 * step parses the XML reply into activityList or storeList, and whose onPostExecute installs the
 * matching adapter and click handler. The adapters read those lists directly, and clicking a row
 * opens OfferLocation_Detail_Ex with that row's fields.
 */
package com.raldeza.UBOT.OfferLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.KeywordActivityRequest;
import com.raldeza.UBOT.net.request.KeywordStoreInqRequest;
import com.raldeza.UBOT.net.request.StoreRecord;
import com.raldeza.UBOT.net.request.UploadRecord;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class OfferLocation_SearchByKeyWord_List extends MainTitle {

	/**
	 * Filled by parseActivities on the worker thread, then read by LatestOfferAdapter and the
	 * activity click handler once onPostExecute has run.
	 */
	private ArrayList<UploadRecord> activityList;
	
	/**
	 * Stays null when the store reply had no RECORD children; NearOfferAdapter counts null as zero
	 * rows.
	 */
	private ArrayList<StoreRecord> storeList;
	
	/**
	 * Set once the first location fix has started loadStores, so later location callbacks do not
	 * send the store query again.
	 */
	private boolean searchStarted = false;
	
	/**
	 * Holds the reply's More text; showStoreList shows a warning when it equals "Y".
	 */
	private String moreFlag;
	
	private String mainTypeId;
	
	private String keyWord;
	
	private TextView keywordText;

	private LocationManager locationManager;

	private double latitude;

	private double longitude;

	/**
	 * Inserts slashes into an eight-character string, e.g. "12345678" becomes "1234/56/78"; null
	 * or any other length comes back unchanged.
	 */
	private String formatDate(final String date) {
		if (date == null || date.length() != 8) {
			return date;
		} else {
			return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
		}
	}

	/**
	 * Builds one record per RECORD child: ActivityId goes into name, ActivityName into hash,
	 * SubTypeId into url and EndDate into path, and the LogoData text's bytes are written into
	 * data. StartDate is read but not kept. A RECORD without LogoData makes getBytes fail on null,
	 * and loadActivities' catch then shows the retry dialog.
	 */
	private ArrayList<UploadRecord> parseActivities(final Element text) throws IOException {
		final ArrayList<UploadRecord> list = new ArrayList<UploadRecord>();
		final List<Element> elements = text.getChildren("RECORD");
		for (final Element element : elements) {
			final UploadRecord upload = new UploadRecord();
			upload.name = element.getChildTextTrim("ActivityId"); // 廣告編號
			upload.hash = element.getChildTextTrim("ActivityName"); // 廣告名稱
			upload.url = element.getChildTextTrim("SubTypeId"); // SubType
			element.getChildTextTrim("StartDate");
			upload.path = element.getChildTextTrim("EndDate");
			upload.data.write(element.getChildTextTrim("LogoData").getBytes());
			list.add(upload);
		}
		return list;
	}

	private void bindViews() {
		keywordText = (TextView) findViewById(R.id.KeyWordListText);
	}

	private void getBundle() {
		// tmp keeps the keyword exactly as received and is the form shown on screen; keyWord is
		// the form sent with the requests.
		final String tmp = myBundle.getString("KeyWord");
		int searchType = myBundle.getInt("SearchType");
		mainTypeId = myBundle.getString("MainTypeId");
		// This value is kept only if the re-decoding below throws.
		keyWord = myBundle.getString("KeyWord");
		try {
			// Takes tmp's bytes in the platform default charset and reads them back as ISO-8859-1
			// before the keyword goes into a request.
			keyWord = new String(tmp.getBytes(), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Debug.WriteLine(e.toString());
		}

		// SearchType 1 queries activities straight away; every other value, including a missing
		// key (getInt gives 0), waits for a location fix and then queries stores.
		if (searchType == 1) {
			keywordText.setText("您所查詢之關鍵字『" + tmp + "』優惠活動查詢結果如下：");
			loadActivities(mainTypeId, keyWord);
		} else {
			keywordText.setText("您所查詢之關鍵字『" + tmp + "』優惠店家查詢結果如下：");
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Zero time and zero distance ask for updates as often as possible; onLocationChanged
			// removes the registration after the first fix.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
			sendEventMessage(UBOTHandler.ON_START_LOCATIONING);
		}
	}

	/**
	 * Runs the keyword activity request off the main thread; onPostExecute calls showActivityList
	 * after success, an error status or an exception alike, so the list is always bound.
	 */
	private void loadActivities(final String mainTypeId, final String keyWord) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {
				try {
					final KeywordActivityRequest rq = new KeywordActivityRequest(mainTypeId, keyWord);
					sendEventMessage(UBOTHandler.ON_START_PROCESSING);
 
					final XmlResponse response = rq.send();   
					final Element header = response.getHeader();
					final String code = header.getChildText("StatusCode");
					// "0000" is the success status; any other code shows the reply's ErrorDesc
					// text in a dialog.
					if (code.equals("0000")) {
						final Element text = response.getText();
						activityList = parseActivities(text);
						// An empty result still leaves an empty list, so the adapter simply shows
						// no rows after the message.
						if(activityList.size()==0){
							sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND_CONTINUE); 
						}
					} else { 
						Debug.WriteLine("KeywordActivityRq", code);
						final Element text = response.getText();
						String errDesc = text.getChildText("ErrorDesc");
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, errDesc);
					}
					// The end-of-processing message is sent on both the success and the
					// error-status paths; the catch sends its own.
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);

				} catch (final Exception e) { 
					Debug.WriteLine("KeywordActivityRq_Exception", e.toString());
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請重新再試！");
				}

				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				showActivityList();

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Same flow as loadActivities; note that the request constructor takes longitude before
	 * latitude.
	 */
	private void loadStores(final String mainTypeId, final String keyWord, final String latitude, final String longitude) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {
				try {
					final KeywordStoreInqRequest rq = new KeywordStoreInqRequest(longitude, latitude, mainTypeId, keyWord);
					sendEventMessage(UBOTHandler.ON_START_PROCESSING);

					final XmlResponse response = rq.send();
					final Element header = response.getHeader();
					final String code = header.getChildText("StatusCode");
					if (code.equals("0000")) {
						final Element text = response.getText();
						storeList = parseStores(text);
						// parseStores returns null, not an empty list, when the reply has no
						// records, so this check is what detects an empty result.
						if(storeList == null){
							sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND_CONTINUE);
						}
					} else {
						Debug.WriteLine("KeywordStoreInqRq", code);
						final Element text = response.getText();
						String errDesc = text.getChildText("ErrorDesc");
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, errDesc);
					}
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);

				} catch (final Exception e) { 
					Debug.WriteLine("KeywordActivityRq_Exception", e.toString());
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請重新再試！");
				}

				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				showStoreList();

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Maps each RECORD into a StoreRecord; Address, latitude, longitudes and Telphone are read but
	 * not stored. moreFlag is assigned only when at least one record exists, so a reply with none
	 * leaves its earlier value and returns null.
	 */
	private ArrayList<StoreRecord> parseStores(final Element text) throws IOException {
		final ArrayList<StoreRecord> list = new ArrayList<StoreRecord>();
		final List<Element> elements = text.getChildren("RECORD");
		if(elements.size()>0){
			for (final Element element : elements) {
				final StoreRecord store = new StoreRecord();
				store.activityId = element.getChildTextTrim("ActivityId");
				element.getChildTextTrim("Address");
				store.distance = element.getChildTextTrim("Distance");
				element.getChildTextTrim("latitude");
				element.getChildTextTrim("longitudes");
				store.storeId = element.getChildTextTrim("StoreId");
				store.subject = element.getChildTextTrim("Subject");
				store.subTypeId = element.getChildTextTrim("SubTypeId");
				store.storeName = element.getChildTextTrim("StoreName");
				element.getChildTextTrim("Telphone");
				store.logoData.write(element.getChildTextTrim("LogoData").getBytes());
				list.add(store);
			}
			moreFlag = text.getChildText("More");
			return list;
		}else{
			return null;
		}
	}

	/**
	 * Row adapter over activityList; each row view carries a LatestOfferHolder in its tag, so the
	 * child views are looked up only when a row is first inflated.
	 */
	private class LatestOfferAdapter extends BaseAdapter {
		private Context context;

		public LatestOfferAdapter(final Context context) {
			this.context = context;
		}

		public int getCount() {
			return activityList != null ? activityList.size() : 0;
		}

		public Object getItem(final int position) {
			return null;
		}

		public long getItemId(final int position) {
			return 0;
		}

		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.com_list_item_latest_mtk, null);
				final LatestOfferHolder holder = new LatestOfferHolder();
				holder.logoImage = (ImageView) view.findViewById(R.id.LatestOffer_LogoData);
				holder.typeImage = (ImageView) view.findViewById(R.id.LatestOffer_SubTypeId);
				holder.titleText = (TextView) view.findViewById(R.id.LatestOffer_ActivityName);
				holder.dateText = (TextView) view.findViewById(R.id.LatestOffer_ActivityDate);
				view.setTag(holder);
			}

			final LatestOfferHolder holder = (LatestOfferHolder) view.getTag();
			// position is always below getCount, which is activityList's size here.
			final UploadRecord offer = activityList.get(position);
			byte[] logo =  offer.data.toByteArray();
			// An empty logo buffer shows the store placeholder, while logo bytes that fail to
			// decode show the project placeholder instead.
			if(logo.length != 0) {
				try {
					holder.logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(logo, 1));
				} catch (Exception e) {
					Debug.WriteLine("Test", "Exception:" + e);
					holder.logoImage.setImageResource(R.drawable.default_logo_project);
				}
			} else {
				holder.logoImage.setImageResource(R.drawable.default_logo_store);
			}
			
			AppUtils.loadSubtypeIcon(holder.typeImage, offer.url);
			holder.titleText.setText(offer.hash);
			// path holds EndDate, so the row shows the end date with slashes inserted.
			final String date = formatDate(offer.path);
			holder.dateText.setText("活動時間：" + date + "止");

			AppUtils.setAlternateBackground(view, position);

			return view;
		}
	}

	/**
	 * Caches a row's child views; NearOfferHolder extends it with a distance field.
	 */
	private class LatestOfferHolder {
		public ImageView logoImage;
		public ImageView typeImage;
		public TextView titleText;
		public TextView dateText;
	}

	private void showActivityList() {
		final ListView listView = (ListView) findViewById(R.id.SearchByKeyWord_List);

		final LatestOfferAdapter adapter = new LatestOfferAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// position indexes activityList directly, matching the adapter's row order.
				final UploadRecord record = activityList.get(position);
				Bundle bundle = new Bundle();
				// ClassType is passed on from this screen's own bundle unchanged.
				int main = myBundle.getInt("ClassType");

				bundle.putInt("ClassType", main);
				bundle.putString("SubTypeId", record.url);
				bundle.putByteArray("LogoData", record.data.toByteArray());
				bundle.putString("ActivityId", record.name);
				final Intent intent = new Intent(OfferLocation_SearchByKeyWord_List.this, OfferLocation_Detail_Ex.class);
				intent.putExtras(bundle); 
				startActivity(intent);
			}
		});
	
	}
 
	/**
	 * Adds the distance view; in store rows dateText shows the subject instead of a date.
	 */
	private class NearOfferHolder extends LatestOfferHolder {
		public TextView distanceText;
	}

	private class NearOfferAdapter extends BaseAdapter {
		private Context context;

		public NearOfferAdapter(final Context context) {
			this.context = context;
		}

		public int getCount() {
			// A null storeList, meaning no records or no reply yet, gives zero rows.
			return storeList == null?0:storeList.size();
		}

		public Object getItem(final int position) {
			return null;
		}

		public long getItemId(final int position) {
			return 0;
		}

		public View getView(final int position, View view, final ViewGroup parent) {
			if (view == null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.comp_list_item_nearoffer, null);
				final NearOfferHolder holder = new NearOfferHolder();
				holder.logoImage = (ImageView) view.findViewById(R.id.NearOffer_LogoData);
				holder.typeImage = (ImageView) view.findViewById(R.id.NearOffer_SubTypeId);
				holder.titleText = (TextView) view.findViewById(R.id.NearOffer_StoreName);
				holder.dateText = (TextView) view.findViewById(R.id.NearOffer_Subject);
				holder.distanceText = (TextView) view.findViewById(R.id.NearOffer_Distance);
				view.setTag(holder);
			}

			final NearOfferHolder holder = (NearOfferHolder) view.getTag();
			final StoreRecord offer = storeList.get(position);
			byte[] logo =  offer.logoData.toByteArray();
			if(logo.length != 0) {
				try {
					holder.logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(logo, 1));
				} catch (Exception e) {
					Debug.WriteLine("Test", "Exception:" + e);
					holder.logoImage.setImageResource(R.drawable.default_logo_project);
				}
			} else {
				holder.logoImage.setImageResource(R.drawable.default_logo_store);
			}
			 
			AppUtils.loadSubtypeIcon(holder.typeImage, offer.subTypeId);
			holder.titleText.setText(offer.storeName);
			holder.dateText.setText(offer.subject);
			// The distance text is shown as received with "KM" appended, e.g. "1.2" becomes
			// "1.2KM".
			holder.distanceText.setText(offer.distance+"KM");

			AppUtils.setAlternateBackground(view, position);

			return view;
		}
	}

	private void showStoreList() {
		final ListView listView = (ListView) findViewById(R.id.SearchByKeyWord_List);

		final NearOfferAdapter adapter = new NearOfferAdapter(this);
		// The adapter is bound before the More check, so the rows appear even while the warning
		// dialog is up.
		listView.setAdapter(adapter);
		
		//資料筆數是否超過50筆
		if(moreFlag!= null && moreFlag.equals("Y")){
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "您所輸入的關鍵字搜尋結果超過50筆，請輸入更精確之關鍵字內容以縮短查詢時間。");
		}
		 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final StoreRecord record = storeList.get(position);
				Bundle bundle = new Bundle();
				int main = myBundle.getInt("ClassType");

				bundle.putInt("ClassType", main);
				bundle.putString("StoreId", record.storeId);
				bundle.putString("StoreName", record.storeName);
				bundle.putString("SubTypeId", record.subTypeId);
				bundle.putString("Desc", record.subject);
				bundle.putByteArray("LogoData", record.logoData.toByteArray());
				bundle.putString("ActivityId", record.activityId);
				final Intent intent = new Intent(OfferLocation_SearchByKeyWord_List.this, OfferLocation_Detail_Ex.class);
				intent.putExtras(bundle); //附加這個Extras
				startActivity(intent);
			}
		});
	}

	/**
	 * Public and shared by the network registration, the GPS fallback and the removeUpdates call
	 * in onDestroy.
	 */
	public LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(final Location location) {
			sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
			latitude = location.getLatitude(); // Y
			longitude = location.getLongitude(); // X
			// Removing updates after the first fix, together with searchStarted, means one fix
			// starts one store query.
			locationManager.removeUpdates(this); // 停止更新
			if (!searchStarted) {
				loadStores(mainTypeId, keyWord, String.valueOf(latitude), String.valueOf(longitude));
				searchStarted = true;
			}
		}

		// Fires when the registered provider is off: it falls back to GPS if AppUtils reports it
		// enabled; otherwise a non-cancelable dialog asks the user to turn it on and closes the
		// screen when confirmed.
		public void onProviderDisabled(final String provider) {
			Debug.WriteLine("Test", "onProviderDisabled");
			locationManager.removeUpdates(this); // 停止更新

			if (AppUtils.isGpsEnabled(OfferLocation_SearchByKeyWord_List.this)) {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // LOCATION_SERVICE
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locationListener);
			} else {
				new AlertDialog.Builder(OfferLocation_SearchByKeyWord_List.this).setTitle("提示訊息") 
				.setMessage("GPS定位功能未啟動，請先開啟此功能。") 
				.setIcon(R.drawable.icon)  
				.setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						finish(); 
					} 
				}).show();
				sendEventMessage(UBOTHandler.ON_END_LOCATIONING);
			}

		}

		public void onProviderEnabled(final String provider) {
			Debug.WriteLine("Test", "onProviderEnabled");
			locationManager.removeUpdates(this); // 停止更新
			// Re-registers for the provider that was just enabled, after dropping any earlier
			// registration of this listener.
			locationManager.requestLocationUpdates(provider, 0, 0.0f, this);
		}

		// Logs only the three known provider states; any other status returns without logging.
		public void onStatusChanged(final String provider, final int status, final Bundle extras) {
			String msg = null;
			switch (status) {
			case LocationProvider.AVAILABLE:
				msg = "AVAILABLE";
				break;
			case LocationProvider.OUT_OF_SERVICE:
				msg = "OUT_OF_SERVICE";
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				msg = "TEMPORARILY_UNAVAILABLE";
				break;
			default:
				return;
			}
			Debug.WriteLine("Test", msg);
		}
	};

	/**
	 * Has no body; onCreate calls it between bindViews and getBundle.
	 */
	private void prepare() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_searchbykeyword_list);

		setTitleBar("搜尋結果", 1);
		bindViews();
		prepare();
		// Must follow bindViews, because getBundle writes into keywordText.
		getBundle();
	}

	@Override
	public void onDestroy() {
		// locationManager is set only on the store path, so it is still null after an activity
		// search.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
}
