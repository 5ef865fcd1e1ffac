/*
 * Shows a fixed three-entry contact menu and sends each tap to the next screen. onCreate sets the
 * layout and title bar, then setList binds MenuAdapter to the list and installs the click handler.
 * The tapped title and its row index go into a Bundle as "Title" and "Type", which the next screen
 * reads. Rows 0 and 1 open Contact_SubMenu, and row 2 opens Contact_MessageBoard.
 */
package com.raldeza.UBOT.Services.ContactSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class Contact_Main extends MainTitle
{
	/**
	 * Order matters. The row index is passed on as "Type", and Contact_SubMenu uses Type 0 and 1
	 * to pick its filter and help id, while index 2 is routed to the message board.
	 */
	private String[] menuTitles = { "銀行客服", "信用卡客服", "客戶線上留言板" };
	
	private class TitleHolder
	{
		public TextView titleView;
	}
	
	private class MenuAdapter extends BaseAdapter
	{
		private Context context;
		
		public MenuAdapter(Context context)
		{
			this.context = context;
		}
		
		public int getCount() { return menuTitles.length; }
		public Object getItem(int position) { return null; }
		public long getItemId(int position) { return 0; }
		
		/**
		 * Reuses convertView when the list supplies one, using the holder in its tag to skip
		 * findViewById. Only the station TextView of the two-line layout is filled.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.comp_twolinetext_item, null);

				TitleHolder holder = new TitleHolder();
				holder.titleView = (TextView)convertView.findViewById(R.id.station);
				convertView.setTag(holder);
			}
			
			TitleHolder holder = (TitleHolder)convertView.getTag();
			holder.titleView.setText(menuTitles[position]);
			AppUtils.setAlternateBackground(convertView, position);
			return convertView;
		}
	}
	
	private void setList()
	{
		ListView list = (ListView)findViewById(R.id.Service_Contact_MainList);
		list.setAdapter(new MenuAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				bundle.putString("Title", menuTitles[position]);
				// Type is the raw row position, so reordering menuTitles changes what the next
				// screen shows.
				bundle.putInt("Type", position);

				// The last item (message board) opens the message form, with the same Title, instead of a submenu
				if (position != 2) {
					Intent intent = new Intent(Contact_Main.this, Contact_SubMenu.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Contact_Main.this, Contact_MessageBoard.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before setList, because setList looks up the ListView in it.
		setContentView(R.layout.services_contact_main);
		setTitleBar("客服電話", 5);
		
		setList();
		
		Analytics.logEvent(Analytics.EventCode.CODE_740);
		setHelpButton(R.id.HelpBtn_ContactMain, "RR-05-05");
	}
}
