/*
 * Lets the user pick a city and then a block from a bundled post-code text resource, then search
 * offers by that block's zip code. onCreate parses the raw text into cityNames and blocks, which
 * share an index, and fills the city spinner. Each city selection rebuilds blockNames, zipCodes
 * and the block spinner. The search button sends the zip code at the block spinner's position to
 * OfferLocation_LocationOffer_List_Ex, along with MainTypeId and ClassType from the incoming
 * bundle.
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

public class OfferLocation_LocationOffer extends OfferLocation_MainTitle {
	private class BlockEntry {
		public String name;
		public String zipCode;
	}

	private Spinner blockSpinner;
	private ArrayList<String> cityNames;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> blockAdapter;
	/**
	 * One inner list per city, at the same index as that city's name in cityNames.
	 */
	private ArrayList<ArrayList<BlockEntry>> blocks;
	/**
	 * Parallel to blockNames and rebuilt for each city, so an index here matches the block spinner
	 * position.
	 */
	private ArrayList<String> zipCodes;
	private ArrayList<String> blockNames;

	/**
	 * Menus 0 to 4 get help text ids and menu 5 hides the button. Any other value returns and
	 * leaves the button as the layout defines it.
	 */
	private void setupHelpButton() {
		int selectedSubMenu = myBundle.getInt("selectedSubMenu");
		String helpTxtId = null;
		switch (selectedSubMenu) {
		case 0:
			helpTxtId = "RR-03-01-03";
			break;
			
		case 1:
			helpTxtId = "RR-03-02-03";
			break;
			
		case 2:
			helpTxtId = "RR-03-04-03";
			break;
			
		case 3:
			helpTxtId = "RR-03-03-03";
			break;
			
		case 4:
			helpTxtId = "RR-03-05-03";
			break;
			
		case 5:
			Button helpBtn = (Button)findViewById(R.id.HelpBtn_OfferLocation_LocationOffer);
			helpBtn.setVisibility(View.GONE);
			return;
			
		default:
			return;
		}
		
		setHelpButton(R.id.HelpBtn_OfferLocation_LocationOffer, helpTxtId);
	}

	private void setupSearchButton() {
		final Button searchBtn = (Button) findViewById(R.id.btnLocationOffer_Search);

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("MainTypeId", myBundle.getString("MainTypeId"));
				bundle.putInt("ClassType", myBundle.getInt("ClassType"));
				int selectedIndex = blockSpinner.getSelectedItemPosition();
				// The block spinner position indexes zipCodes because both lists were filled in
				// the same loop in loadBlocks.
				String zipCode = zipCodes.get(selectedIndex);
				bundle.putString("ZipCode", zipCode);
				
				Intent intent = new Intent(OfferLocation_LocationOffer.this, OfferLocation_LocationOffer_List_Ex.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * cityIndex must be a valid index into blocks. Both lists are replaced with new ones rather
	 * than cleared, and setupBlockSpinner then gives the spinner a fresh adapter over them.
	 */
	private void loadBlocks(int cityIndex) {
		blockNames = new ArrayList<String>();
		zipCodes = new ArrayList<String>();

		ArrayList<BlockEntry> onecity = blocks.get(cityIndex);
		for (int i = 0; i < onecity.size(); i++) {
			BlockEntry e = onecity.get(i);
			
			blockNames.add(e.name);
			zipCodes.add(e.zipCode);
		}

		setupBlockSpinner();
	}

	private void setupBlockSpinner() {
		blockSpinner = (Spinner) findViewById(R.id.LocationOffer_Block);
		blockAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, blockNames);
		blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blockSpinner.setAdapter(blockAdapter);
	}

	private void getBundle() {
		setTitleBar("指定區域搜尋", 1);
	}

	/**
	 * Splits the text on carriage returns only. A line with no comma is a city header: it starts a
	 * new block list, and the part after its first colon becomes the city name. Any other line is
	 * "name,zip" added to the current city. For example, "A:CityA" then "B1,100" gives cityNames
	 * [CityA] and blocks [[B1 with zip 100]]. A header without a colon throws. Entries before the
	 * first header go into a list that is never added to blocks.
	 */
	protected void parsePostCodes(String text) {
		String[] lines = text.split("\r");

		ArrayList<BlockEntry> onecity = new ArrayList<BlockEntry>();
		for (int i = 0; i < lines.length; i++) {
			String[] cb = lines[i].split(",");
			if (cb.length == 1) {
				onecity = new ArrayList<BlockEntry>();
				blocks.add(onecity);
				String[] cl = lines[i].split(":");
				cityNames.add(cl[1]);
			} else {
				BlockEntry e = new BlockEntry();
				e.name = lines[i].split(",")[0];
				e.zipCode = lines[i].split(",")[1];
				onecity.add(e);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both lists must exist before parsePostCodes appends to them.
		cityNames = new ArrayList<String>();
		blocks = new ArrayList<ArrayList<BlockEntry>>();
		setContentView(R.layout.offerlocation_locationoffer);
		getBundle();

		String allText = AppUtils.readRawResource(this, R.raw.post_code);
		parsePostCodes(allText);

		Spinner citySpinner = (Spinner) findViewById(R.id.LocationOffer_City);
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);

		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View view, int cityIndex, long id) {
				loadBlocks(cityIndex);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Fills the block spinner for the first city before the user makes any selection.
		loadBlocks(0);
		setupBlockSpinner();
		setupSearchButton();
		setupHelpButton();
	}
}
