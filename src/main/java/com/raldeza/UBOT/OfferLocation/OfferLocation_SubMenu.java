/*
 * Shows the list of offer search options for the category chosen on the previous screen, which
 * passes its index as selectedSubMenu. onCreate sets the help button and logs an analytics event
 * for that index, then lists menuTitles, or globalMenuTitles when the index is 5. openItem maps a
 * clicked row to the next screen and forwards the index together with the categoryNames and
 * categoryCodes entries it selects.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.analytics.Analytics;
import app.analytics.Analytics.EventCode;

import com.raldeza.UBOT.R;

public class OfferLocation_SubMenu extends OfferLocation_MainTitle {

	/**
	 * Seven entries; positions 0 to 6 match the cases in openItem.
	 */
	private String[] menuTitles = { "附近優惠", "最新優惠", "指定區域搜尋", "屆期優惠", "分類搜尋", "全國性/網路優惠", "關鍵字搜尋" };

	/**
	 * Six entries without the category search, so from position 4 on each row sits one place
	 * earlier than in menuTitles.
	 */
	private String[] globalMenuTitles = { "附近優惠", "最新優惠", "指定區域搜尋", "屆期優惠", "全國性/網路優惠", "關鍵字搜尋" };

	private void applyHelpTopic() { 
		Analytics.EventCode eventCode; 
		// Indexes 0 to 5 each get a help code and an event; any other value returns before
		// anything is logged.
		switch (myBundle.getInt("selectedSubMenu")){
		case 0:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-01");
			eventCode = EventCode.CODE_410;
			break;
		case 1:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-02");
			eventCode = EventCode.CODE_420;
			break;
		case 2:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-04");
			eventCode = EventCode.CODE_440;
			break;
		case 3:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-03");
			eventCode = EventCode.CODE_430;
			break;
		case 4:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-05");
			eventCode = EventCode.CODE_450;
			break;
		case 5:
			setHelpButton(R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-06");
			eventCode = EventCode.CODE_460;
			break;
		default:
			return;
		}
		Analytics.logEvent(eventCode); 
	}

	private void setList() { 
		ListView list = (ListView) findViewById(R.id.OfferLocation_SubMenu);

		ArrayAdapter<String> adapter;
		if (myBundle.getInt("selectedSubMenu") != 5) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuTitles);
		} else {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, globalMenuTitles);
		}
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				openItem(position);
			}
		});
	}

	/**
	 * Positions 4 and 5 open different screens when selectedSubMenu is 5, because the shorter list
	 * shifts them: position 4 opens OfferLocation_GlobalOffer_Ex there but
	 * OfferLocation_ClassSearch otherwise.
	 */
	public void openItem(final int position) {
		Intent intent = null; 
		switch (position) { 
		case 0:
			intent = new Intent(this, OfferLocation_NearOffer_Ex.class);
			break;
		case 1:
			intent = new Intent(this, OfferLocation_LatestOffer_Ex.class);
			break;
		case 2:
			intent = new Intent(this, OfferLocation_LocationOffer_Ex.class);
			break;
		case 3:
			intent = new Intent(this, OfferLocation_DeadLineOffer_Ex.class);
			break;
		case 4:
			if (myBundle.getInt("selectedSubMenu") != 5) {
				intent = new Intent(this, OfferLocation_ClassSearch.class);
			} else {
				intent = new Intent(this, OfferLocation_GlobalOffer_Ex.class);
			}
			break;
		case 5:
			if (myBundle.getInt("selectedSubMenu") != 5) {
				intent = new Intent(this, OfferLocation_GlobalOffer_Ex.class);
			} else {
				intent = new Intent(this, OfferLocation_SearchByKeyWord.class);
			}
			break;
		case 6:
			intent = new Intent(this, OfferLocation_SearchByKeyWord.class);
			break;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("selectedSubMenu", myBundle.getInt("selectedSubMenu"));

		// For category 5, row 4 is the global offer entry, so ClassType is set to 5, the value
		// that entry gets at row 5 on the full menu; otherwise ClassType is just the row position.
		if (position == 4 && myBundle.getInt("selectedSubMenu") == 5) {
			bundle.putInt("ClassType", 5);
		} else {
			bundle.putInt("ClassType", position);
		}
		// categoryNames and categoryCodes come from the superclass and are indexed by the
		// category, not by the clicked row.
		bundle.putString("classType", categoryNames[myBundle.getInt("selectedSubMenu")]);
		bundle.putString("MainTypeId", categoryCodes[myBundle.getInt("selectedSubMenu")]);

		intent.putExtras(bundle); 
		startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_submenu);
		setTitleBar("類別搜尋", 1);
		applyHelpTopic();
		setList();
	}
}
