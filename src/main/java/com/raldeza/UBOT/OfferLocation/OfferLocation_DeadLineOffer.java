/*
 * Shows a list of soon-expiring offers for one main category and opens OfferLocation_Detail_Ex
 * when a row is tapped. onCreate sets the layout and reads the category id from the inherited
 * bundle. It then sends an overdue-offer request through sendSocketData with a callback that
 * either shows a dialog message or binds the list, and finally wires the help button and a button
 * that returns to OfferLocation_Main. The adapter and the tap handler both index the inherited
 * resultDataList by row position, and both write the selectedOffer field.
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

import com.TorvoRix.Handlers.OverDueInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.vo_OverDueInqRq;
import com.vo.vo_OverDueInqRs;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_DeadLineOffer extends OfferLocation_MainTitle
{
	/**
	 * Overwritten each time a row is drawn or tapped, so it holds whichever offer was handled
	 * last.
	 */
	private vo_OverDueInqRs selectedOffer;
	/**
	 * Set by getBundle, which onCreate runs before requestOverDueList builds the request from it.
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
				// The callback is handed to sendSocketData with the response handler; an empty
				// result shows a dialog message instead, so setList and its adapter only run when
				// there is at least one row.
				if(resultDataList.size() == 0)
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "本類別最近一週無將到期優惠。");
				else
					setList();
			}
		};
		
		sendSocketData(new vo_OverDueInqRq().setInfo(mainTypeId), myHandler.getHandler(OverDueInqRsHandler.class), drawList);
	}//private void requestOverDueList()

	private void setHelpForSubMenu()
	{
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
			// Any value outside 0 to 4 returns early and leaves the help button unset.
			default:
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
				Intent intent = new Intent(OfferLocation_DeadLineOffer.this, OfferLocation_Main.class);
	            startActivity(intent);
	            // finish removes this screen, so going back from OfferLocation_Main does not
	            // return to it.
	            finish();
			}//public void onClick(View arg0)
		});//btn_ChangeType.setOnClickListener(new OnClickListener()
	}//private void bindChangeTypeButton()
	
	private void setList()
	{
		ListView dataList = (ListView) findViewById(R.id.OfferLocation_LatestOffer_List);
    	dataList.setAdapter(new DeadLineOfferAdapter(this));
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// arg2 is the tapped row position, used directly as an index into resultDataList,
				// the same list that sizes the adapter.
				selectedOffer = (vo_OverDueInqRs) resultDataList.get(arg2);
				
				// This local bundle hides the field of the same name, so the incoming ClassType is
				// read through OfferLocation_DeadLineOffer.this.myBundle.
				Bundle myBundle = new Bundle();
				myBundle.putInt("ClassType", OfferLocation_DeadLineOffer.this.myBundle.getInt("ClassType"));
				myBundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
				myBundle.putString("ActivityName", selectedOffer.ActivityName);
				// The offer's EndDate travels under the key "Date".
				myBundle.putString("Date", selectedOffer.EndDate);
				myBundle.putString("SubTypeId", selectedOffer.SubTypeId);
				myBundle.putString("ActivityId", selectedOffer.ActivityId);

				Intent myIntent = new Intent(OfferLocation_DeadLineOffer.this, OfferLocation_Detail_Ex.class);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});//dataList.setOnItemClickListener(new OnItemClickListener() 
	}//private void setList()
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before bindChangeTypeButton and setList look up views by id.
		setContentView(R.layout.offerlocation_latestoffer);
		
		getBundle();
		requestOverDueList();
		setHelpForSubMenu();
		bindChangeTypeButton();
	}

	private class DeadLineOfferAdapter extends BaseAdapter
	{
		private Context context;
		
		public DeadLineOfferAdapter(Context c)
		{
			context = c;
		}//public DeadLineOfferAdapter(Context c)
		
		public int getCount() 
		{
			return resultDataList.size();
		}

		public Object getItem(int arg0) 
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are inflated only when the list has no view to recycle; the holder caches the
			// child views in the row's tag so recycled rows skip the lookups.
			if(convertView == null)	//第1次大量產生實體
			{
		        LayoutInflater myInflater = LayoutInflater.from(context);
		        convertView = myInflater.inflate(R.layout.comp_list_item_latestoffer, null);
				
				DeadLineOfferItemHolder holder = new DeadLineOfferItemHolder();
				holder.logoImage = (ImageView) convertView.findViewById(R.id.LatestOffer_LogoData);
				holder.activityNameText = (TextView) convertView.findViewById(R.id.LatestOffer_ActivityName);
				holder.subTypeImage = (ImageView) convertView.findViewById(R.id.LatestOffer_SubTypeId);
				convertView.setTag(holder);
			}//if

			DeadLineOfferItemHolder mHolder = (DeadLineOfferItemHolder) convertView.getTag();
			selectedOffer = (vo_OverDueInqRs) resultDataList.get(position);
			
			byte[] imageByte = selectedOffer.LogoData.toByteArray();
			// Every branch sets an image, so a recycled row never keeps an earlier row's logo;
			// empty data or a failed decode both fall back to default_logo_project.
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
				}
			}
			else
			{
				mHolder.logoImage.setImageResource(R.drawable.default_logo_project);
			}//if(imageByte.length != 0)
			
			AppUtils.loadSubtypeIcon(mHolder.subTypeImage, selectedOffer.SubTypeId);
			
			mHolder.activityNameText.setText(selectedOffer.ActivityName);

			// The background is chosen from the position, so neighbouring rows alternate.
			AppUtils.setAlternateBackground(convertView, position);
			
			return convertView;
		}//public View getView(int position, View convertView, ViewGroup parent) 
	}//private class DeadLineOfferAdapter extends BaseAdapter
	
	private class DeadLineOfferItemHolder
	{
		public ImageView logoImage;
		public TextView activityNameText;
		public ImageView subTypeImage;
	}//private class DeadLineOfferItemHolder
}
