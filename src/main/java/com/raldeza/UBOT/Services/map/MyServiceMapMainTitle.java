/*
 * Builds a custom title bar for map-related service screens and relays event codes to a handler.
 * initTitleBar installs a title layout, sets the title text, and wires two buttons. The back
 * button closes the screen. The map button copies every branch record in the inherited
 * resultDataList into MyParcelable objects and opens the search-result map activity with them.
 * Both sendEventMessage overloads post a Message to the one handler created with this activity.
 */
package com.raldeza.UBOT.Services.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TorvoRix.UBOTHandlerMtk;
import com.map.ServicesSearchResultMapFragmentActivity;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_BranchInqRs;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

public class MyServiceMapMainTitle extends MainTitle
{
	private static final String logTag = MyServiceMapMainTitle.class.getSimpleName();
	/**
	 * The handler is shared by both sendEventMessage overloads; every event this screen raises
	 * goes through it.
	 */
	protected UBOTHandlerMtk mmaHandler = new UBOTHandlerMtk(this);

	protected void initTitleBar(String titleName) {
		try {
			int id = R.layout.comp_service_map_title;
			// A failure installing the custom title or its background is only logged. The lookups
			// below still run against the same view ids.
			this.getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, id);
			
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.service_titlebar);
			titleBar.setBackgroundResource(R.drawable.titlebar_05);
		}
		catch (Exception e) {
			Debug.WriteLine("Test", "Exception:" + e);
		}
		// 使用自定義的標題
		TextView txt_title = (TextView)findViewById(R.id.service_title);
		txt_title.setText(titleName);

		ImageButton btnIndex = (ImageButton) findViewById(R.id.service_btnIndex);
		btnIndex.setBackgroundResource(R.drawable.bnt_return05);
		btnIndex.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Closes only this activity; the screen below it in the back stack is shown again.
				finish();
				Debug.WriteLine("Test", "Activity finish:");
			}
		});

		ImageButton btnShowMap = (ImageButton) findViewById(R.id.service_btnShowMap);
		btnShowMap.setBackgroundResource(R.drawable.btn_map);
		btnShowMap.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Debug.WriteLine(logTag, "btnShowMap onClick");
				Intent myIntent = new Intent();
				Bundle data = new Bundle();  
				// One MyParcelable is built per entry, in list order. An empty list still opens
				// the map, with an empty result list.
				ArrayList<MyParcelable> pdlist = new ArrayList<MyParcelable>(); 
				for(int i=0;i<resultDataList.size();i++)
				{
					// The cast requires that every entry in resultDataList is a vo_BranchInqRs.
					// Any other type throws ClassCastException before the map opens.
					vo_BranchInqRs vo = (vo_BranchInqRs) resultDataList.get(i);	
					MyParcelable mp = new MyParcelable();
					mp.branchName = vo.BranchName;
					mp.mapX = vo.MapX;
					mp.mapY = vo.MapY;
					mp.telephone = vo.Telephone;
					mp.city = vo.City;//縣市
					mp.district = vo.Cantonof;//區域
					mp.address = vo.Address;//地址
					pdlist.add(mp); 
				}
				// The map activity receives MapMode 0 and the list under the key SearchResult.
				data.putInt("MapMode", 0);
				data.putParcelableArrayList("SearchResult", pdlist);
				myIntent.setClass(MyServiceMapMainTitle.this, ServicesSearchResultMapFragmentActivity.class);
				myIntent.putExtras(data);
				startActivity(myIntent);
			}
		});

	}

	@Override
	public void sendEventMessage(int evt) {
		// The event code alone travels in what; the handler decides what the code means.
		Message msg = new Message();
		msg.what = evt;
		mmaHandler.sendMessage(msg);
	}
	
	@Override
	public void sendEventMessage(int evt, String result) {
		// Same as the one-argument form, but the result string rides along in obj for the handler
		// to read.
		Message msg = new Message();
		msg.what = evt;
		msg.obj = result;
		mmaHandler.sendMessage(msg);
	}
	
	
}
