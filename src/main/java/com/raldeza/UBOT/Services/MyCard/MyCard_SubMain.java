/*
 * Lets the user pick one of five card types and opens MyCard_List for it. The ListView is built in
 * code and filled from cardTypeNames through an adapter that stripes the rows. The tapped position
 * indexes both cardTypeNames and CARD_TYPE_IDS, so the two arrays must keep the same length and
 * order.
 */
package com.raldeza.UBOT.Services.MyCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeza.UBOT.MainTitle;

public class MyCard_SubMain extends MainTitle {
	

	private ListView listView;
	
	private final String[] cardTypeNames = {
		"銀行卡", "認同卡", "百貨聯名卡",
		"連鎖量販店聯名卡", "企業聯名卡"
	};
	/**
	 * Position 2, for example, sends 1003, which MyCard_List maps to sub type C.
	 */
	private static final int[] CARD_TYPE_IDS = {
		1001, 1002, 1003, 1004, 1005
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listView = new ListView(this);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(listView);

		setTitleBar("選擇卡片類別", 5);

		setupList();
	}

	private void setupList() {
		ArrayAdapter<String> adapter = new StripedArrayAdapter(this, android.R.layout.simple_list_item_1,
				cardTypeNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent next = new Intent(MyCard_SubMain.this, MyCard_List.class);
				Bundle bundle = new Bundle();
				bundle.putString("CardType", cardTypeNames[position]);
				// The name becomes MyCard_List's title and the id selects its sub type; the boxed
				// value is unboxed again for putInt.
				bundle.putInt("CardTypeId", Integer.valueOf(CARD_TYPE_IDS[position]));
				next.putExtras(bundle);
				startActivity(next);
			}
		});
	}
	

	public class StripedArrayAdapter extends ArrayAdapter {
		public StripedArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			int[] colors = { 0x33000000, 0x33ffffff };
	        // Position modulo the array length gives even rows the first color and odd rows the
	        // second.
	        view.setBackgroundColor(colors[position % colors.length]);
			return view;
		}
	}
}
