/*
 * Lets the user pick a city and then a district from a raw post-code resource, then opens the
 * other-store search for the chosen zip code and closes this screen. parsePostCodes fills
 * cityNames and blockGroups, which share one index per city. Selecting a city calls loadBlocks,
 * which rebuilds the district names and zip codes and rebinds the district spinner. The search
 * button reads zipCodes at the district spinner's position.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;

import java.util.ArrayList;

public class OfferLocation_OtherStoreZone extends OfferLocation_MainTitle {
	/**
	 * Same index as blockGroups; the city spinner position picks the group.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<ArrayList<PostCodeEntry>> blockGroups = new ArrayList<ArrayList<PostCodeEntry>>();
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> blockAdapter;
	private ArrayList<String> blockNames; // zipCode chinese name shown in spinner
	private ArrayList<String> zipCodes; // zipCode value

	private Spinner blockSpinner;

	/**
	 * Submenus 5 and 6 hide the help button; unknown values leave it as laid out.
	 */
	private void setupHelpButton() {
		String helpCode = null;
		int oferLocationMenu = myBundle.getInt("selectedSubMenu");

		switch (oferLocationMenu) {
			case 0:
				helpCode = "RR-03-01-03";
				break;
			case 1:
				helpCode = "RR-03-02-03";
				break;
			case 2:
				helpCode = "RR-03-04-03";
				break;
			case 3:
				helpCode = "RR-03-03-03";
				break;
			case 4:
				helpCode = "RR-03-05-03";
				break;
			case 5:
			case 6:
				((Button) findViewById(R.id.HelpBtn_OfferLocation_LocationOffer)).setVisibility(View.GONE);
				return;
			default:
				return;
		}

		setHelpButton(R.id.HelpBtn_OfferLocation_LocationOffer, helpCode);
	}

	/**
	 * Sends isZoneSelected "1" with the chosen zip code. finish() removes this picker from the
	 * back stack.
	 */
	private void setupSearchButton() {
		((Button) findViewById(R.id.btnLocationOffer_Search)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle searchBundle = new Bundle();
				searchBundle.putString("ActivityId", myBundle.getString("ActivityId"));
				searchBundle.putString("MainTypeId", myBundle.getString("MainTypeId"));
				searchBundle.putInt("ClassType", myBundle.getInt("ClassType"));
				//從下拉選單所選取的那一個項目來擷取該郵遞區號,並塞到zipCode
				searchBundle.putString("ZipCode", zipCodes.get(blockSpinner.getSelectedItemPosition()));
				searchBundle.putString("isZoneSelected", "1");
				searchBundle.putString("isMember", myBundle.getString("isMember"));

				Intent intent = new Intent(OfferLocation_OtherStoreZone.this, OfferLocation_OtherStore_Ex.class);
				intent.putExtras(searchBundle);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * blockNames holds each entry's code for display, and zipCodes holds its area as the value
	 * sent. The two lists share an index so the spinner position maps to the right zip code.
	 */
	private void loadBlocks(int cityIndex) {
		blockNames = new ArrayList<String>();
		zipCodes = new ArrayList<String>();

		ArrayList<PostCodeEntry> postCodes = blockGroups.get(cityIndex);
		for (int i = 0; i < postCodes.size(); i++) {
			blockNames.add(postCodes.get(i).code);
			//zipCodes存放郵遞區號
			zipCodes.add(postCodes.get(i).area);
		}

		refreshBlockSpinner();
	}

	/**
	 * A new adapter is set on each call, so the district selection resets to the first entry.
	 */
	private void refreshBlockSpinner() {
		blockSpinner = (Spinner) findViewById(R.id.LocationOffer_Block);
		blockAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
			blockNames);
		blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blockSpinner.setAdapter(blockAdapter);
	}

	private void getBundle() {
		setTitleBar("其它分店搜尋", 1);
	}

	/**
	 * Splits on "\r". A record with no comma starts a new city, named by the text after its first
	 * ":" (a city record must contain one). A record with a comma adds its first two fields to the
	 * current city. Example: "City:North" then "A,100" gives city "North" with code "A" and area
	 * "100". Entries before any city record are dropped.
	 */
	protected void parsePostCodes(String s) {
		String[] records = s.split("\r");
		ArrayList<PostCodeEntry> postCodes = new ArrayList<PostCodeEntry>();

		for (int i = 0; i < records.length; i++) {
			if (records[i].split(",").length == 1) {
				postCodes = new ArrayList<PostCodeEntry>();
				blockGroups.add(postCodes);
				cityNames.add(records[i].split(":")[1]);
			} else {
				PostCodeEntry entry = new PostCodeEntry();
				entry.code = records[i].split(",")[0];
				entry.area = records[i].split(",")[1];
				postCodes.add(entry);
			}
		}
	}

	/**
	 * The post codes are parsed before the city adapter is built so it has names. loadBlocks(0)
	 * fills the district spinner at once and needs at least one city.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationoffer_otherstore_zone);

		getBundle();
		setupHelpButton();

		parsePostCodes(AppUtils.readRawResource(this, R.raw.post_code));

		final Spinner citySpinner = (Spinner) findViewById(R.id.LocationOffer_City);
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
			cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadBlocks(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		loadBlocks(0);
		refreshBlockSpinner();

		setupSearchButton();
	}

	/**
	 * One district record: code is the text shown in the spinner, area is the value sent as
	 * ZipCode.
	 */
	private class PostCodeEntry {
		public String code;
		public String area;
	}
}
