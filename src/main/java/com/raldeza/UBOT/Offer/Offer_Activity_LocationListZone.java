/*
 * Lets the user pick a city and then one of its zones from two spinners, and opens the store list
 * screen for that zone's zip code. onCreate parses a raw post-code resource into cityNames and
 * zoneGroups, which share the same index. Choosing a city runs showZonesForCity, which rebuilds
 * blockNames and zipCodes and rebinds the zone spinner. The search button reads zipCodes at the
 * zone spinner's selected position, so those two lists must stay index-aligned.
 */
package com.raldeza.UBOT.Offer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

import java.util.ArrayList;

public class Offer_Activity_LocationListZone extends MainTitle {
	/**
	 * One zone line from the post-code data: a display name and the zip code sent with the search.
	 */
	private class ZoneEntry {
		public String name;
		public String zipCode;
	}
	private Spinner BlockSpinner;
	private ArrayList<String> cityNames = new ArrayList<String>();
	/**
	 * One list per city header, in the same order as cityNames, so a city spinner position indexes
	 * both.
	 */
	private ArrayList<ArrayList<ZoneEntry>> zoneGroups = new ArrayList<ArrayList<ZoneEntry>>();
	private ArrayList<String>blockNames;
	private ArrayList<String>zipCodes;
	ArrayAdapter<String> cityAdapter, blockAdapter;

	/**
	 * Maps selectedSubMenu 0 to 4 to a help key; 5 hides the button; any other value leaves the
	 * button untouched and sets no help.
	 */
	private void updateHelpButton(){
		Button btnHelp=(Button)findViewById(R.id.HelpBtn_OfferLocation_LocationOffer);
		String interresource="";
		switch(myBundle.getInt("selectedSubMenu")){
			case 0:
				interresource="RR-03-01-03";
				break;
			case 1:
				interresource="RR-03-02-03";
				break;
			case 2:
				interresource="RR-03-04-03";
				break;
			case 3:
				interresource="RR-03-03-03";
				break;
			case 4:
				interresource="RR-03-05-03";
				break;
			case 5:
				btnHelp.setVisibility(View.GONE);
				return;
			default:
				return;
		}
		setHelpButton(R.id.HelpBtn_OfferLocation_LocationOffer,interresource);
	}
	
	private void setupSearchButton(){
    	Button btnSearch=(Button)findViewById(R.id.btnLocationOffer_Search);
    	btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle Data=new Bundle();
				Data.putString("ActivityId", myBundle.getString("ActivityId"));
				Data.putInt("ToolType", 2);
				// The selected zone position indexes zipCodes, which showZonesForCity fills in
				// step with the spinner's blockNames.
				Data.putString("ZipCode", zipCodes.get(BlockSpinner.getSelectedItemPosition()));
				// Any non-null isZoneSelected stops the list screen from sending the user back
				// here when it gets MAX or more results.
				Data.putString("isZoneSelected", "1");
				Data.putString("ToolTitle", "地點列表");
				Data.putString("isMember", myBundle.getString("isMember"));
				Intent intent=new Intent();
				intent.setClass(Offer_Activity_LocationListZone.this, Offer_Activity_LocationList_Ex.class);
				intent.putExtras(Data);
				startActivity(intent);
				finish();
			}   		
    	});
	}
	
	/**
	 * New lists are built on each call instead of cleared, and the spinner gets a fresh adapter,
	 * so the old adapter never sees them change.
	 */
	private void showZonesForCity(int cityIndex) {
		blockNames = new ArrayList<String>();
		zipCodes = new ArrayList<String>();
		ArrayList<ZoneEntry> zones = zoneGroups.get(cityIndex);
		for (int i = 0; i < zones.size(); i++) {
			blockNames.add(zones.get(i).name);
			zipCodes.add(zones.get(i).zipCode);
		}
		setupBlockSpinner();
	}
	
	private void setupBlockSpinner() {
		BlockSpinner = (Spinner) findViewById(R.id.LocationOffer_Block);
		blockAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, blockNames);
		blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BlockSpinner.setAdapter(blockAdapter);
	}
	
	/**
	 * Splits on carriage returns; a line with no comma opens a new city named by the text after
	 * its first colon, so "A:B" gives "B". Other lines are "name,zip" pairs added to the current
	 * city. Zone lines that come before any header go into a list that is never added to
	 * zoneGroups.
	 */
	protected void parsePostCodeData(String postCodeStr) {
		String[] lines = postCodeStr.split("\r");
		ArrayList<ZoneEntry> zones = new ArrayList<ZoneEntry>();
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(",");
			if (fields.length == 1) {
				zones = new ArrayList<ZoneEntry>();
				zoneGroups.add(zones);
				cityNames.add(lines[i].split(":")[1]);
			} else {
				ZoneEntry entry = new ZoneEntry();
				entry.name = lines[i].split(",")[0];
				entry.zipCode = lines[i].split(",")[1];
				zones.add(entry);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_activity_zone);
		parsePostCodeData(AppUtils.readRawResource(this, R.raw.post_code));
		Spinner citySpinner = (Spinner) findViewById(R.id.LocationOffer_City);
		cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				showZonesForCity(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Fills the zone spinner for the first city before any user selection.
		showZonesForCity(0);
		setupBlockSpinner();
		setupSearchButton();
		updateHelpButton();
		setTitleBar(myBundle.getString("ToolTitle"),0);
	}
}
