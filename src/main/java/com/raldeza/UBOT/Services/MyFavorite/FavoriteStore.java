/*
 * Lists the saved favorite records of one DataType from the local SQLite store and opens a detail
 * screen for the row the user taps. onCreate picks a title from the DataType in myBundle, then
 * loadData queries the rows of that DataType, copies each cursor row into a UBOTRecord in
 * resultDataList, and calls setList to attach an adapter. Types 0 and 2 get the banner adapter and
 * every other value gets the store adapter, and both read resultDataList by position. A tapped
 * record's fields are copied into a Bundle for the detail activity, and a returned result code of
 * 1 reloads the whole list.
 */
package com.raldeza.UBOT.Services.MyFavorite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.OfferLocation.OfferLocation_Detail_Ex;
import com.raldeza.UBOT.R;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

public class FavoriteStore extends MainTitle {
	private static final String TAG = FavoriteStore.class.getSimpleName();
	private Cursor cursor;
	/**
	 * Reassigned to a new instance on each loop pass in loadData, so every list entry is a
	 * separate object.
	 */
	private UBOTRecord loadedRecord;
	/**
	 * Shared by the click listener and both adapters' getView, so it holds whichever record was
	 * last bound or tapped.
	 */
	private UBOTRecord selectedRecord;
	private SQLite database;
	
	/**
	 * An exception from getInstance is only logged, and the field keeps whatever value it had
	 * before.
	 */
	private void initDatabase() {		
		try {
			database = SQLite.getInstance(this);	
		} catch (Exception e) {
			Debug.WriteLine(TAG, e.toString());
		}						
	}

	private void setList() {
		ListView list = (ListView) findViewById(R.id.Services_MyFavorite_Store);
		// DataType 0 and 2 use the banner rows; any other value, including 1, uses the
		// store-and-logo rows.
		if (myBundle.getInt("DataType") == 0 || myBundle.getInt("DataType") == 2)
			list.setAdapter(new BannerListAdapter(this));
		else list.setAdapter(new NearOfferListAdapter(this));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes resultDataList directly, because each adapter reports its
				// size and draws its rows in list order.
				selectedRecord = (UBOTRecord) resultDataList.get(position);
				
				// This local Bundle shadows the inherited myBundle and carries every field the
				// detail screens read, with IsFavorite set to true.
				Bundle myBundle = new Bundle();
				myBundle.putBoolean("IsFavorite", true);
				myBundle.putString("StoreName", selectedRecord.StoreName);
				myBundle.putString("ActivityId", selectedRecord.ActivityId);
				myBundle.putString("Subject", selectedRecord.Subject);
				myBundle.putString("SubTypeId", selectedRecord.SubTypeId);
				myBundle.putString("Contents", selectedRecord.Contents);
				myBundle.putString("StartDate", selectedRecord.StartDate);
				myBundle.putString("EndDate", selectedRecord.EndDate);
				myBundle.putByteArray("LogoData", selectedRecord.LogoData);
				myBundle.putByteArray("ImageData", selectedRecord.ImageData);
				myBundle.putString("Address", selectedRecord.Address);
				myBundle.putString("Telphone", selectedRecord.Telphone);
				myBundle.putString("Remark", selectedRecord.Remark);
				myBundle.putString("RefLink", selectedRecord.RefLink);
				myBundle.putInt("ClassType", selectedRecord.ClassType);
				myBundle.putInt("DataType", selectedRecord.DataType);
				myBundle.putString("StoreId", selectedRecord.StoreId);				
				myBundle.putString("IsWarning", selectedRecord.IsWarning);
				myBundle.putString("WarningContents", selectedRecord.WarningContents);
				Intent intent = null;				
				// Only DataType 0, 1 and 2 open a screen, and only types 0 and 2 get a BarTitle;
				// any other value returns without launching anything.
				if (selectedRecord.DataType == 0 || selectedRecord.DataType == 2) {
					intent = new Intent(FavoriteStore.this, Offer_Activity_Detail_Ex.class);
					myBundle.putString("BarTitle", "詳細資料");
				} else if (selectedRecord.DataType == 1) {
					intent = new Intent(FavoriteStore.this, OfferLocation_Detail_Ex.class);
				} else return;
				
				intent.putExtras(myBundle);
				// The request code is the record's DataType, but onActivityResult ignores it and
				// checks only the result code.
				FavoriteStore.this.startActivityForResult(intent, selectedRecord.DataType);
			}
		});	
	}

	public void loadData() {
		// A fresh list on every call means a reload replaces the rows instead of appending
		// duplicates.
		resultDataList = new ArrayList<>();
		initDatabase();
		// The filter is built from the screen's own DataType, so a value of 1 gives the clause
		// "WHERE DataType = 1".
		cursor = database.getData("WHERE DataType = "+myBundle.getInt("DataType"));	
		
		int dataCount = cursor.getCount();
		
		if (dataCount != 0) {
			// Columns are read by fixed index 0 to 18, so this order has to match the column order
			// that getData returns.
			cursor.moveToFirst();

			for (int i = 0; i < dataCount; i++) {
				loadedRecord = new UBOTRecord();
				
				loadedRecord.ActivityId = String.valueOf(cursor.getString(0));
				// BannerImageData is used only by the banner adapter and is not passed on to the
				// detail screen.
				loadedRecord.BannerImageData = cursor.getBlob(1);
				loadedRecord.LogoData = cursor.getBlob(2);
				loadedRecord.StoreName = cursor.getString(3);
				loadedRecord.Subject = cursor.getString(4);
				loadedRecord.SubTypeId = cursor.getString(5);
				loadedRecord.Contents = cursor.getString(6);
				loadedRecord.ImageData = cursor.getBlob(7);
				loadedRecord.StartDate = cursor.getString(8);
				loadedRecord.EndDate = cursor.getString(9);					
				loadedRecord.Address = cursor.getString(10);
				loadedRecord.Telphone = cursor.getString(11);
				loadedRecord.DataType = cursor.getInt(12);
				loadedRecord.Remark = cursor.getString(13);
				loadedRecord.RefLink = cursor.getString(14);
				loadedRecord.ClassType = cursor.getInt(15);
				loadedRecord.StoreId = cursor.getString(16);
				loadedRecord.IsWarning = cursor.getString(17);
				loadedRecord.WarningContents = cursor.getString(18);
				resultDataList.add(loadedRecord);			
				// The loop is bounded by dataCount, so the final moveToNext only moves past the
				// last row and is never read.
				cursor.moveToNext();
			}
		} else sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
		// The cursor is closed on both paths, which is safe here because the records already hold
		// the values read from it.
		cursor.close();

		// Each reload sets a new adapter, so the ListView picks up the rebuilt resultDataList.
		setList();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a result code of 1 triggers a reload, whichever detail screen returned it.
		if (resultCode == 1) loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_myfavorite_store);
		
		String dataTitle = null;
		
		// DataType 0 and 1 have their own titles, and any other value falls to the third title.
		if (myBundle.getInt("DataType") == 0) dataTitle = "最愛好康優惠";
		else if (myBundle.getInt("DataType") == 1) dataTitle = "最愛優惠商店";
		else dataTitle = "優惠券收藏夾";
		
		setTitleBar(dataTitle, 5);
		// This must run after setContentView, because setList looks up the ListView in that
		// layout.
		loadData();
		setHelpButton(R.id.HelpBtn_MyFavorite_Store, "RR-05-03-01");
	}
	
	/**
	 * Builds one row per record from its Subject and banner image; getItem and getItemId are
	 * placeholders because the click handler reads resultDataList itself.
	 */
	public class BannerListAdapter extends BaseAdapter {
		private Context context;

		public BannerListAdapter(Context context) {
			this.context = context;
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

		private class ViewHolder {
			public TextView title;
			public ImageView image;
			public ImageView banner;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is none to recycle, and its holder is stored
			// in the tag for later reuse.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.comp_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.banner = (ImageView) convertView.findViewById(R.id.image_banner);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			// Binding a row also overwrites the shared selectedRecord as a side effect.
			selectedRecord = (UBOTRecord) resultDataList.get(position);
			holder.title.setText(selectedRecord.Subject);
			// The banner view is always hidden, and the banner bytes are shown in the image view
			// instead.
			holder.banner.setVisibility(View.GONE);
			if (selectedRecord.BannerImageData != null && selectedRecord.BannerImageData.length != 0) {
				// The bytes are decoded only when present and non-empty; otherwise the image view
				// is hidden.
				Bitmap image = AppUtils.decodeBase64Bitmap(selectedRecord.BannerImageData, 1);
				holder.image.setImageBitmap(image);
				holder.image.setVisibility(View.VISIBLE); // a recycled row may come hidden
			} else holder.image.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Builds store rows from the logo, subtype icon, store name and subject, and shades rows
	 * alternately by position.
	 */
	private class NearOfferListAdapter extends BaseAdapter {
		private Context context;

		public NearOfferListAdapter(Context context) {
			this.context = context;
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

		private class ViewHolder {
			public TextView storeName;
			public TextView subject;
			public ImageView logo;
			public ImageView subTypeImage;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.comp_list_item_nearoffer, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.NearOffer_LogoData);
				holder.subTypeImage = (ImageView) convertView.findViewById(R.id.NearOffer_SubTypeId);
				holder.storeName = (TextView) convertView.findViewById(R.id.NearOffer_StoreName);
				holder.subject = (TextView) convertView.findViewById(R.id.NearOffer_Subject);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			selectedRecord = (UBOTRecord) resultDataList.get(position);
			
			// Empty logo data shows the store placeholder; a failed decode shows the project placeholder
			if (selectedRecord.LogoData != null && selectedRecord.LogoData.length == 0) {
				holder.logo.setImageResource(R.drawable.default_logo_store);
			} else {
				// A null LogoData also takes this branch, because only an empty array goes to the
				// store placeholder.
				try {
					Bitmap image = AppUtils.decodeBase64Bitmap(selectedRecord.LogoData, 1);
					holder.logo.setImageBitmap(image);
				} catch (Exception e) {
					Debug.WriteLine(TAG, e.toString());
					holder.logo.setImageResource(R.drawable.default_logo_project);
				}
			}

			// The subtype icon, both texts and the background are set on every bind, so a recycled
			// row never shows values from an earlier record.
			AppUtils.loadSubtypeIcon(holder.subTypeImage, selectedRecord.SubTypeId);
			holder.storeName.setText(selectedRecord.StoreName);
			holder.subject.setText(selectedRecord.Subject);
			AppUtils.setAlternateBackground(convertView, position);

			return convertView;
		}
	}
}
