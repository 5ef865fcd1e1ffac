/*
 * Shows the newest offers for one main type, or for card mode, as a list. onCreate sends one
 * newest-offer request over the socket. Card mode sends a card request keyed by the device's
 * Android ID; otherwise the request carries the bundle's MainTypeId. A callback then shows a
 * no-new-offers message or binds the list. LatestOfferAdapter draws rows from resultDataList, and
 * tapping a row opens OfferLocation_Detail_Ex with that offer's fields. selectedOffer is written
 * both while rows are drawn and on taps.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Context;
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
import android.widget.TextView;

import com.TorvoRix.Handlers.NewestInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.vo.NewestInqRq;
import com.vo.vo_NewestInqRs;

import mma.security.component.diagnostics.Debug;

//最新優惠
public class OfferLocation_LatestOffer_Ex extends OfferLocation_MainTitle {
	
	private static final String TAG = OfferLocation_LatestOffer_Ex.class.getSimpleName();
	private String mainTypeId;
	/**
	 * Holds whichever offer getView drew last or the user tapped last, so its value depends on
	 * scrolling as well as clicks.
	 */
	private vo_NewestInqRs selectedOffer;

	/**
	 * Maps selectedSubMenu values 0 to 4 to help text ids. Card mode (isCard equal to "1") and any
	 * other menu value return before setHelpButton, so no help id is set.
	 */
	private void initHelpButton() {
		
		String cardFlag = myBundle.getString("isCard");
		if (cardFlag != null && cardFlag.equals("1")) {
			return;
		}
		
		int selectedSubMenu = myBundle.getInt("selectedSubMenu");
		String helpTxtId = null;
		switch (selectedSubMenu) {
		case 0:
			helpTxtId = "RR-03-01-02";
			break;
			
		case 1:
			helpTxtId = "RR-03-02-02";
			break;
			
		case 2:
			helpTxtId = "RR-03-04-02";
			break;
			
		case 3:
			helpTxtId = "RR-03-03-02";
			break;
			
		case 4:
			helpTxtId = "RR-03-05-02";
			break;

		default:
			return;
		}
		
		setHelpButton(R.id.HelpBtn_OfferLocation_LatestOffer, helpTxtId);
	}

	private void loadOffers() {
		// Runs after the socket reply is handled and reads resultDataList at that point. When the
		// list is empty it shows a message instead of binding an empty list.
		Runnable callback = new Runnable() {
			public void run() {
				if (resultDataList.size() == 0) {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "最近二週本類別無新上架優惠。");
				} else {
					setList();
				}
			}
		};
		
		String strSend = null;
		
		String cardFlag = myBundle.getString("isCard");
		// Any non-null isCard picks the card request here, not only "1" as initHelpButton checks.
		if (cardFlag != null) {			
			String androidId = MiscUtils.getAndroidId(this);
			NewestInqRq request = new NewestInqRq(true);
			strSend = request.setInfoCard(androidId);
		} else {
			NewestInqRq request = new NewestInqRq(false);
			strSend = request.setInfo(mainTypeId);
		}

		// The list is built only from the callback, never directly after this send returns.
		sendSocketData(strSend, myHandler.getHandler(NewestInqRsHandler.class), callback);
	}
	
	private class LatestOfferAdapter extends BaseAdapter {
		private Context context;
		
		public LatestOfferAdapter(Context context) {
			this.context = context;
		}
		
		public int getCount() {
			return resultDataList.size();
		}

		/**
		 * getItem and getItemId return placeholders, so the click handler indexes resultDataList
		 * by position instead.
		 */
		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// Rows are inflated once and then reused. The ViewHolder stored in the tag skips the
			// findViewById lookups on reuse.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.com_list_item_latest_mtk, null);
				
				ViewHolder holder = new ViewHolder();
				holder.logoView = (ImageView) view.findViewById(R.id.LatestOffer_LogoData);
				holder.nameView = (TextView) view.findViewById(R.id.LatestOffer_ActivityName);
				holder.typeView = (ImageView) view.findViewById(R.id.LatestOffer_SubTypeId);
				holder.dateView = (TextView) view.findViewById(R.id.LatestOffer_ActivityDate);
				view.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) view.getTag();
			
			// Overwrites the shared selectedOffer field for every row drawn.
			selectedOffer = (vo_NewestInqRs)resultDataList.get(position);
			
			// An empty logo array shows default_logo_project. A decode exception also falls back
			// to it and is logged.
			byte[] logo = selectedOffer.LogoData.toByteArray();
			if (logo.length != 0) {
				try {
					holder.logoView.setImageBitmap(AppUtils.decodeBase64Bitmap(logo));
				} catch (Exception e) {
					holder.logoView.setImageResource(R.drawable.default_logo_project);
					Debug.WriteLine(TAG, e.toString());
				}
			} else {
				holder.logoView.setImageResource(R.drawable.default_logo_project);
			}
			
			AppUtils.loadSubtypeIcon(holder.typeView, selectedOffer.SubTypeId);
			
			holder.nameView.setText(selectedOffer.ActivityName);
			
			// StartDate must be exactly 8 characters, split 4/2/2, so "12345678" becomes
			// "1234/56/78起". Any other value clears the date text.
			final String date = selectedOffer.StartDate;
			if (date != null && date.length() == 8) {
				String str = date.substring(0, 4) + "/" + date.substring(4, 6) + "/"
						+ date.substring(6, 8) + "起";
				holder.dateView.setText("活動日期：" + str);
			} else {
				holder.dateView.setText("");
			}
			
			// 配色
			AppUtils.setAlternateBackground(view, position);
			
			return view;
		}
	}
	
	private class ViewHolder {
		public ImageView logoView;
		public TextView nameView;
		public ImageView typeView;
		public TextView dateView;
	}

	/**
	 * Opens OfferLocation_Main and finishes this screen, so pressing back does not return here.
	 */
	private void bindChangeTypeButton() {
		final ImageButton changeTypeBtn = (ImageButton) findViewById(R.id.btnOfferLocation_LatestOffer_ChangeType);
		changeTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OfferLocation_LatestOffer_Ex.this, OfferLocation_Main.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void setList() {
		//設定list內容
		final ListView itemList = (ListView) findViewById(R.id.OfferLocation_LatestOffer_List);
		itemList.setAdapter(new LatestOfferAdapter(this));
		// The click position indexes resultDataList directly. The incoming ClassType and the
		// offer's fields are copied for the detail screen, and StartDate is passed raw, not in the
		// formatted "yyyy/mm/dd" style shown in the row.
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedOffer = (vo_NewestInqRs)resultDataList.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putInt("ClassType", myBundle.getInt("ClassType"));
				bundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
				bundle.putString("ActivityName", selectedOffer.ActivityName);
				bundle.putString("Date", selectedOffer.StartDate);// 日期
				bundle.putString("SubTypeId", selectedOffer.SubTypeId);
				bundle.putString("ActivityId", selectedOffer.ActivityId);
				// Start the next screen
				Intent intent = new Intent(OfferLocation_LatestOffer_Ex.this, OfferLocation_Detail_Ex.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_latestoffer);
		// mainTypeId must be read before loadOffers, which uses it for the non-card request.
		// setContentView must run before the help and change-type buttons look up their views.
		mainTypeId = myBundle.getString("MainTypeId");
		setTitleBar("最新優惠", 1);		
		
		loadOffers();
		initHelpButton();
		bindChangeTypeButton();
	}
}
