/*
 * Shows the stops of one chosen train with their times and opens a map for a tapped stop. onCreate
 * sets the layout and title, then getBundle fills the header from the incoming bundle and sends a
 * request for that train and date. The request's Runnable shows the no-data event or calls
 * setList. setList binds StopAdapter over the inherited resultDataList. A tap resolves the stop's
 * address through addressSearch and the raw address resource, then starts WebMapActivity with it.
 */
package com.raldeza.UBOT.MobileLife.HighTrain;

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

import com.TorvoRix.Handlers.TWHSDetailInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_TWHSDetailInqRq;
import com.vo.vo_TWHSDetailInqRs;

public class HighTrain_List_Detail extends MainTitle{
	private vo_TWHSDetailInqRs dataObj;

	/** 從地址資料中查詢車站位置 */
	private String addressSearch(String words, String station){
		// Scans the text line by line, split on "\r", treating each line as "name,address". The
		// first line whose trimmed name contains station yields its trimmed address; if no line
		// matches, the result is empty. For a line "X , Y" and station "X" it returns "Y". Because
		// the test is contains, "X" also matches a line named "AX".
		String retstr = "";
		String[] temp = words.split("\r");
		for(int i=0 ; i<temp.length ; i++){
			String[] temps = temp[i].split(",");
			if(temps[0].trim().contains(station)){
				retstr = temps[1].trim();
				break;
			}
		}
		return retstr;
	}	
	
	/** 取得icicle值 */
	private void getBundle()
	{
		TextView titleTV = (TextView) findViewById(R.id.HighTrain_Detail_Train);
		TextView startStationTV = (TextView) findViewById(R.id.HighTrain_Detail_SEStation1);
		TextView endStationTV = (TextView) findViewById(R.id.HighTrain_Detail_SEStation2);
		TextView priceTV = (TextView) findViewById(R.id.HighTrain_Detail_Price);
		
		titleTV.setText(myBundle.getString("Train"));
		startStationTV.setText(myBundle.getString("SEStation1"));
		endStationTV.setText(myBundle.getString("SEStation2"));
		priceTV.setText("票價金額：NT$"+myBundle.getString("Price"));
		
		Runnable run = new Runnable(){
			@Override
			public void run() {
				if (resultDataList.size() == 0) {
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				} 
				else
				{
					setList();					
				}
			}
		};	
		
		// Only the train and date are sent; the stations and price shown above come straight from
		// the bundle.
		sendSocketData(new vo_TWHSDetailInqRq().setInfo(
 								myBundle.getString("Train"),
								myBundle.getString("StartDate"))
								, myHandler.getHandler(TWHSDetailInqRsHandler.class), run);
	}// end getBundle
	
	/** 設定List */
	private void setList() {
		ListView listView = (ListView) findViewById(R.id.mobilelife_hightrain_timelist);
		StopAdapter adap = new StopAdapter(this);
		listView.setAdapter(adap);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Bundle loadBundle = new Bundle();
				loadBundle.putInt("FuncIndex", 4);

				String destination = ((vo_TWHSDetailInqRs) resultDataList.get(arg2)).StationName;
				// The station name is cut at its first "(", so "X(...)" becomes "X" before the
				// lookup. A name with no "(" makes substring(0, -1) throw.
				String address = addressSearch(AppUtils.readRawResource(HighTrain_List_Detail.this, R.raw.hightrain_address), destination.substring(0, destination.indexOf("(")).trim() );
				// When no line of the resource matches, the map gets an address built from a fixed
				// prefix, the station name and a fixed suffix.
				if ( !address.trim().equals("") ) 
					loadBundle.putString("Address", address);	
				else
					loadBundle.putString("Address", "高鐵" + destination.substring(0, destination.indexOf("(")).trim() + "站");
				
				Intent i = new Intent(HighTrain_List_Detail.this, WebMapActivity.class);
				i.putExtras(loadBundle);
				startActivity(i);
				
			}
		});		
	}		

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 設定畫面 */
		setContentView(R.layout.mobilelife_hightraininfo_detail);

		setTitleBar("到站時間", 4); 

		this.getBundle();
	}

	
	// Adapter
	private class StopAdapter extends BaseAdapter{
		private Context context;

		public StopAdapter(Context context) {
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
			View v = convertView;
			// Recycled views keep their StopHolder tag, so only new rows are inflated and looked
			// up.
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.comp_hightrain_timelistitem, null);
				StopHolder holder = new StopHolder();
				holder.title = (TextView) v.findViewById(R.id.hightrain_timelist_title);
				holder.time = (TextView) v.findViewById(R.id.hightrain_timelist_time);
				v.setTag(holder);
			}
			StopHolder holder = (StopHolder) v.getTag();	
			/* 取出該列的資料 */
			dataObj = (vo_TWHSDetailInqRs) resultDataList.get(position);

			/* 設定物件資訊 */
			holder.title.setText(dataObj.StationName);
			holder.time.setText(AppUtils.formatTime(dataObj.StartTime));

			/* 設定隔行變色 */
			AppUtils.setAlternateBackground(v, position);
			return v;
		}
		
	}
	   /**
	    * Holds the name and time TextViews of one stop row, stored as that row view's tag.
	    */
	   private class StopHolder {		   
	        public TextView title;
	        public TextView time;
	    }
}
