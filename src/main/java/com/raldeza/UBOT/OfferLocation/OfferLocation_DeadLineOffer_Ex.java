/*
 * Lists soon-expiring offers and opens OfferLocation_Detail_Ex for a tapped row, querying either
 * by the device's Android id or by a main category id. onCreate sets the layout and reads
 * mainTypeId. requestOverDueList then picks the query mode from whether an "isCard" extra is
 * present and sends it with a callback that shows a dialog message or binds the list. Help setup
 * is skipped only when "isCard" equals "1", and the change-type button returns to
 * OfferLocation_Main. Each row shows a logo, a subtype icon, a name and, when EndDate has eight
 * characters, a formatted end date; the adapter and tap handler share resultDataList and the
 * selectedOffer field.
 */
package com.raldeza.UBOT.OfferLocation;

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
import android.widget.TextView;

import com.TorvoRix.Handlers.OverDueInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.vo.OverDueInqRq;
import com.vo.vo_OverDueInqRs;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_DeadLineOffer_Ex extends OfferLocation_MainTitle
{
	private vo_OverDueInqRs selectedOffer;
	/**
	 * Read by getBundle before requestOverDueList; only the category query uses it.
	 */
	private String mainTypeId;

	private void getBundle()
	{
		mainTypeId = myBundle.getString("MainTypeId");
		
		setTitleBar("屆期優惠",1);
		
	}//private void getBundle()

	private void requestOverDueList()
	{
		Runnable drawList = new Runnable()
		{
			public void run()
			{
				// When this callback runs, an empty resultDataList shows a dialog message instead
				// of binding an empty list, so setList only runs with at least one row.
				if(resultDataList.size() == 0)
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "本類別最近一週無將到期優惠。");
				else
					setList();
			}
		};
		
		String requestStr = "";
		// Any non-null "isCard" value selects the card query, so "0" also queries by card; the
		// value itself is compared only in setHelpForSubMenu.
		if(myBundle.getString("isCard") != null)//按卡別
		{
			boolean isCard = true;
			// Card mode sends the Android id from MiscUtils in place of mainTypeId.
			String deviceId = MiscUtils.getAndroidId(OfferLocation_DeadLineOffer_Ex.this);
			OverDueInqRq myInfo = new OverDueInqRq(isCard);
			requestStr = myInfo.setInfoCard(deviceId);
		}
		else//按類別
		{
			boolean isCard = false;
			OverDueInqRq myInfo = new OverDueInqRq(isCard);
			// Category mode builds the request from mainTypeId, which getBundle must already have
			// read.
			requestStr = myInfo.setInfo(mainTypeId);
		}//if(myBundle.getString("isCard") != null)
		sendSocketData(requestStr, myHandler.getHandler(OverDueInqRsHandler.class), drawList);
	}//private void requestOverDueList()

	private void setHelpForSubMenu()
	{
		// Worked case: an "isCard" of "1" returns here with no help button, while "0" still
		// reaches the switch below even though the list was requested by card.
		if(myBundle.getString("isCard") != null && myBundle.getString("isCard").equals("1")) return;
		
		String helpStr = "";
		// Bundle.getInt returns 0 when the key is absent, so a missing "selectedSubMenu" falls
		// into case 0.
		int selectedSubMenu = myBundle.getInt("selectedSubMenu");
		
		switch(selectedSubMenu)
		{
			case 0:
				helpStr = "RR-03-01-04";
				break;
			case 1:
				helpStr = "RR-03-02-04";
				break;
			case 2:
				helpStr = "RR-03-04-04";
				break;
			case 3:
				helpStr = "RR-03-03-04";
				break;
			case 4:
				helpStr = "RR-03-05-04";
				break;
			default:
				// Any value outside 0 to 4 leaves the help button unset.
				return;
		}//switch(selectedSubMenu)
		
		setHelpButton(R.id.HelpBtn_OfferLocation_LatestOffer, helpStr);
	}//private void setHelpForSubMenu()

	private void bindChangeTypeButton()
	{
		ImageButton btn_ChangeType = (ImageButton) findViewById(R.id.btnOfferLocation_LatestOffer_ChangeType);
		btn_ChangeType.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(OfferLocation_DeadLineOffer_Ex.this, OfferLocation_Main.class);
	            startActivity(intent);
	            // finish removes this screen, so going back from OfferLocation_Main does not
	            // return here.
	            finish();
			}//public void onClick(View arg0)
		});//btn_ChangeType.setOnClickListener(new OnClickListener()
	}//private void bindChangeTypeButton()
	
	private void setList()
	{
		ListView dataList = (ListView) findViewById(R.id.OfferLocation_LatestOffer_List);
    	dataList.setAdapter(new DeadLineOfferExAdapter(this));
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// arg2 is the tapped row position, used as an index into resultDataList, the same
				// list whose size the adapter reports.
				selectedOffer = (vo_OverDueInqRs) resultDataList.get(arg2);
				
				// This local bundle hides the field of the same name, so the incoming ClassType is
				// read through OfferLocation_DeadLineOffer_Ex.this.myBundle.
				Bundle myBundle = new Bundle();
				myBundle.putInt("ClassType", OfferLocation_DeadLineOffer_Ex.this.myBundle.getInt("ClassType"));
				myBundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
				myBundle.putString("ActivityName", selectedOffer.ActivityName);
				myBundle.putString("Date", selectedOffer.EndDate);
				myBundle.putString("SubTypeId", selectedOffer.SubTypeId);
				myBundle.putString("ActivityId", selectedOffer.ActivityId);

				Intent myIntent = new Intent(OfferLocation_DeadLineOffer_Ex.this, OfferLocation_Detail_Ex.class);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});//dataList.setOnItemClickListener(new OnItemClickListener() 
	}//private void setList()
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be in place before bindChangeTypeButton and setList look up views by id.
		setContentView(R.layout.offerlocation_latestoffer);
		
		getBundle();
		requestOverDueList();
		setHelpForSubMenu();
		bindChangeTypeButton();
	}

	private class DeadLineOfferExAdapter extends BaseAdapter
	{
		private Context context;
		
		public DeadLineOfferExAdapter(Context c)
		{
			context = c;
		}//public DeadLineOfferExAdapter(Context c)
		
		public int getCount()
		{
			return resultDataList.size();
		}//public int getCount()
		
		public Object getItem(int arg0)
		{
			return null;
		}//public Object getItem(int arg0)
		
		public long getItemId(int arg0)
		{
			return 0;
		}//public long getItemId(int arg0)
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated only when there is no recycled view; the holder keeps the child
			// views in the row's tag so recycled rows reuse them without new lookups.
			if(convertView == null)	//第1次大量產生實體
			{
		        LayoutInflater myInflater = LayoutInflater.from(context);
		        // This row layout also has a date field, which is cached as activityDateText.
		        convertView = myInflater.inflate(R.layout.com_list_item_latest_mtk, null);
				
				DeadLineOfferExItemHolder holder = new DeadLineOfferExItemHolder();
				holder.logoImage = (ImageView) convertView.findViewById(R.id.LatestOffer_LogoData);
				holder.activityNameText = (TextView) convertView.findViewById(R.id.LatestOffer_ActivityName);
				holder.subTypeImage = (ImageView) convertView.findViewById(R.id.LatestOffer_SubTypeId);
				holder.activityDateText = (TextView) convertView.findViewById(R.id.LatestOffer_ActivityDate);
				convertView.setTag(holder);
			}//if
			
			DeadLineOfferExItemHolder mHolder = (DeadLineOfferExItemHolder) convertView.getTag();
			selectedOffer = (vo_OverDueInqRs) resultDataList.get(position);
			
			byte[] imageByte = selectedOffer.LogoData.toByteArray();
			// Every branch sets an image, so a recycled row never shows an earlier row's logo;
			// empty data or a decode exception both fall back to default_logo_project.
			if(imageByte.length != 0)
			{
				try
				{
					mHolder.logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(imageByte));
				}
				catch(Exception e)
				{
					mHolder.logoImage.setImageResource(R.drawable.default_logo_project);
					Debug.WriteLine("Test", "Exception:"+e);
				}//try
			}
			else
			{
				mHolder.logoImage.setImageResource(R.drawable.default_logo_project);
			}//if(imageByte.length != 0)
			
			AppUtils.loadSubtypeIcon(mHolder.subTypeImage, selectedOffer.SubTypeId);
			
			// EndDate may be null or of another length; the check below guards the substring
			// calls.
			String activityPeriod = selectedOffer.EndDate;
			mHolder.activityNameText.setText(selectedOffer.ActivityName);
			// The date text is filled only when EndDate has exactly 8 characters in yyyyMMdd
			// form, and is cleared otherwise. For example, "12345678" becomes "1234/56/78止".
			if(activityPeriod != null && activityPeriod.length() == 8)
			{
				// yyyyMMdd -> yyyy/MM/dd
				String temp_ActivityPeriod = activityPeriod.substring(0, 4) + "/" + activityPeriod.substring(4, 6) + "/" + activityPeriod.substring(6, 8) + "止";
				
				// The formatted date is shown after a fixed label.
				mHolder.activityDateText.setText("活動日期：" + temp_ActivityPeriod);
			}
			else
			{
				// Clearing is needed because a recycled row would otherwise keep an earlier row's
				// date.
				mHolder.activityDateText.setText("");
			}//if(activityPeriod != null)
			
			// The background follows the position, so neighbouring rows alternate.
			AppUtils.setAlternateBackground(convertView, position);
			
			return convertView;
		}//public View getView(int position, View convertView, ViewGroup parent)
	}//private class DeadLineOfferExAdapter extends BaseAdapter

	private class DeadLineOfferExItemHolder
	{
		public ImageView logoImage;
		public TextView activityNameText;
		public ImageView subTypeImage;
		public TextView activityDateText;
	}//private class DeadLineOfferExItemHolder
	
	DialogInterface.OnClickListener alertDialogCIL = new DialogInterface.OnClickListener()
	{
    	public void onClick(DialogInterface dialog, int which) 
    	{
		}//public void onClick(DialogInterface dialog, int which)
	};//DialogInterface.OnClickListener alertDialogCIL
}
