/*
 * Lists the card groups of one card type picked in MyCard_SubMain and opens MyCard_Intro_List for
 * the tapped group. onCreate titles the screen with CardType, maps CardTypeId to a one-letter sub
 * type and sends a credit card inquiry with request type 1. The callback then shows a no-data
 * message or fills the ListView from the inherited resultDataList. requestType and subType are
 * kept in fields because the click listener forwards them to the next screen, together with the
 * tapped group's id and name.
 */
package com.raldeza.UBOT.Services.MyCard;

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

import com.TorvoRix.Handlers.CreditcardInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_CreditcardInqRq;
import com.vo.vo_CreditcardInqRs;

public class MyCard_List extends MainTitle {
    private String requestType;
    private String subType;
    /**
     * A scratch record reused by getView for each drawn row and by the click listener for the
     * tapped row.
     */
    private vo_CreditcardInqRs selectedGroup = new vo_CreditcardInqRs();
    private ListView cardListView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_mycard_list);
    	setTitleBar(myBundle.getString("CardType"), 5);
		
		bindViews();

		loadCardList();
	}
	
	private void bindViews() {
		cardListView = (ListView) findViewById(R.id.MultiCardList);
		

	}

    
    private class TypeHolder {
		public TextView labelView;
	}

	private class TypeAdapter extends BaseAdapter {
		private Context context;
		public TypeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return resultDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built each call, but a recycled row replaces it with the one stored
			// in its tag.
			TypeHolder holder = new TypeHolder();
			
			if (convertView == null) {
	            LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.mycard_type_item, null);
	            
	            holder.labelView = (TextView) convertView.findViewById(R.id.text1);
	            convertView.setTag(holder);
	        } else {
	        	holder = (TypeHolder) convertView.getTag();
	        }

			  int index = position;
			selectedGroup = (vo_CreditcardInqRs) resultDataList.get(index);


			// Each row shows the group id and group name separated by a tab.
			holder.labelView.setText(selectedGroup.GroupId + "\t" + selectedGroup.GroupName);
			
			// Even positions get the first color and odd positions the second; for example,
			// position 3 uses colors[1].
			int[] colors = { 0x33000000, 0x33ffffff };
			convertView.setBackgroundColor(colors[position % 2]);

			return convertView;
		}
		
	}

	private void loadCardList() {
    	Runnable postHandler = new Runnable() {
			
			@Override
			public void run() {
				if(resultDataList.size() == 0) {
					// no records
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				}
				else {
					
					setList();
				}
				
			}
		};


		// The inquiry type sent here is always the string "1".
		requestType = String.valueOf(1);

		// Ids 1001 to 1005 come from MyCard_SubMain and map to A to E, so 1003 gives C. Any other
		// id, including the 0 that getInt returns for a missing key, leaves subType unchanged,
		// which is null on first load.
		switch(myBundle.getInt("CardTypeId")) {
			case 1001: 
	        	subType = "A";
	        	break;
			case 1002: 
	        	subType = "B";
	        	break;
			case 1003: 
	        	subType = "C";
	        	break;
			case 1004: 
	            subType = "D";
	            break;
			case 1005: 
	            subType = "E";
	            break;
		}

		String rq = new vo_CreditcardInqRq().setInfo(requestType, subType);
		sendSocketData(rq, myHandler.getHandler(CreditcardInqRsHandler.class), postHandler);
			
    }


    /**
     * Sets the list of CreditCard data into the ListView.
     */
    private void setList() {
        TypeAdapter adapter = new TypeAdapter(this);
        // The adapter is set only once data has arrived, so cardListView has no adapter while the
        // request is pending.
        cardListView.setAdapter(adapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				//it's overriding the onItemClick method. Along with
				//the view handle, you can get the index of the item in the array.
				//by this method, you can determine the list items clicked.

				selectedGroup = (vo_CreditcardInqRs) resultDataList.get(index);
				
				// These keys must match the ones MyCard_Intro_List reads: GroupId, Type, Stype and
				// GroupName.
				Bundle bundle = new Bundle();
				bundle.putString("GroupId", selectedGroup.GroupId);
				bundle.putString("Type", requestType);
				bundle.putString("Stype", subType);
				bundle.putString("GroupName", selectedGroup.GroupName);

				Intent intent = new Intent(MyCard_List.this, MyCard_Intro_List.class);
				intent.putExtras(bundle);
            	startActivity(intent);

            }});
    }

}
