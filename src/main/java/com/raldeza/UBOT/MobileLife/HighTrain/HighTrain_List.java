/*
 * Queries high-speed-rail timetable results and shows them as a list, opening a detail screen for
 * a tapped row. onCreate sets the layout and title, then getBundle sends a request built from the
 * incoming bundle's stations, date and hour. It passes a Runnable that either posts the no-data
 * event or calls setList. setList binds TrainAdapter over the inherited resultDataList, and its
 * click listener forwards the chosen train to HighTrain_List_Detail. The adapter and the listener
 * share dataObj, and each overwrites it with the row it handles.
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

import com.TorvoRix.Handlers.TWHSInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_TWHSInqRq;
import com.vo.vo_TWHSInqRs;

public class HighTrain_List extends MainTitle{
	private vo_TWHSInqRs dataObj;
	/**
	 * Copied from the incoming bundle in getBundle so that the click listener can pass the same
	 * date on to the detail screen.
	 */
	private String StartDate;

	/** 將時間轉換顯示用 */
	private String TimeSplitFormat(String stime){
		// Turns a four-digit HHMM duration into text, dropping zero parts and leading zeros:
		// "0135" gives "1h35m", "0045" gives "45m", "0200" gives "2h", and "0000" gives an empty
		// string. A string of any other length is returned unchanged.
		if(stime.length()==4){
			String tmpHour = stime.substring(0, 2);
			String tmpMin = stime.substring(2);
			StringBuffer timestr = new StringBuffer();
			if(!tmpHour.equals("00")){
				timestr.append(Integer.parseInt(tmpHour));
				timestr.append("h");
			}
			if(!tmpMin.equals("00")){
				timestr.append(Integer.parseInt(tmpMin));
				timestr.append("m");
			}
			return timestr.toString();
		}
		else ;
			return stime;
	}
	/** 取得icicle值 */
	private void getBundle()
	{
		TextView tv_Title = (TextView) findViewById(R.id.hightrain_list_Title);
		tv_Title.setText(myBundle.getString("Title"));
		
		StartDate = myBundle.getString("StartDate");
		// Handed to sendSocketData together with the response handler. It picks between the
		// no-data message and building the list from whatever resultDataList then holds.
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
		
		sendSocketData(new vo_TWHSInqRq().setInfo(
								myBundle.getString("StartStation"),
								myBundle.getString("EndStation"),
								myBundle.getString("StartDate"),
								myBundle.getString("StartHour"))
								, myHandler.getHandler(TWHSInqRsHandler.class), run);
	}// end getBundle
	
	/** 設定List */
	private void setList() {
		ListView listView = (ListView) findViewById(R.id.mobilelife_hightrain_list);
		TrainAdapter adap = new TrainAdapter(this);
		listView.setAdapter(adap);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes resultDataList directly, because the adapter's getItem
				// returns null.
				dataObj = (vo_TWHSInqRs) resultDataList.get(arg2);
				Bundle loadBundle = new Bundle();
				loadBundle.putString("Train", dataObj.Train);
				// SEStation is read as two names joined by "-": "A-B" gives SEStation1 "A" and
				// SEStation2 "B".
				loadBundle.putString("SEStation1", dataObj.SEStation.split("-")[0]);
				loadBundle.putString("SEStation2", dataObj.SEStation.split("-")[1]);
				// Price is read from the first result, whichever row was tapped.
				loadBundle.putString("Price", ((vo_TWHSInqRs) resultDataList.get(0)).Price);
				loadBundle.putString("StartDate", StartDate);
				
				Intent i = new Intent(HighTrain_List.this, HighTrain_List_Detail.class);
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
		setContentView(R.layout.mobilelife_hightraininfo_list);

		setTitleBar("查詢結果", 4); 

		// Must come after setContentView, because getBundle looks up views in this layout.
		this.getBundle();
	}

	// Adapter
	private class TrainAdapter extends BaseAdapter {
		private Context context;
		public TrainAdapter(Context context) {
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
			// A recycled convertView already carries its TrainHolder tag, so inflation and the
			// findViewById lookups happen only for new rows.
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.comp_hightrain_listitem, null);
				TrainHolder holder = new TrainHolder();
				holder.train = (TextView) v.findViewById(R.id.hightrain_train);
				holder.departureTime = (TextView) v.findViewById(R.id.hightrain_setime1);
				holder.arrivalTime = (TextView) v.findViewById(R.id.hightrain_setime2);
				holder.totalTime = (TextView) v.findViewById(R.id.hightrain_totaltime);
				holder.startStation = (TextView) v.findViewById(R.id.hightrain_sestation1);
				holder.endStation = (TextView) v.findViewById(R.id.hightrain_sestation2);
				v.setTag(holder);
			}
			TrainHolder holder = (TrainHolder) v.getTag();	
			/* 取出該列的資料 */
			dataObj = (vo_TWHSInqRs) resultDataList.get(position);
			holder.train.setText(String.valueOf(dataObj.Train));
			// SETime is split on "-" into departure and arrival times. If SETime or SEStation
			// lacks a "-", the index throws, and the catch leaves this row's later fields as they
			// were.
			try {
				holder.departureTime.setText(AppUtils.formatTime(dataObj.SETime.split("-")[0]));
				holder.arrivalTime.setText(AppUtils.formatTime(dataObj.SETime.split("-")[1]));
				holder.totalTime.setText(TimeSplitFormat(dataObj.TotalTime));
				holder.startStation.setText(dataObj.SEStation.split("-")[0]);
				holder.endStation.setText(dataObj.SEStation.split("-")[1]);
			} catch (Exception e) {}

			/* 設定隔行變色 */
			AppUtils.setAlternateBackground(v, position);
			return v;
		}

	}

	private static class TrainHolder {
		public TextView train;
		public TextView departureTime;
		public TextView arrivalTime;
		public TextView totalTime;
		public TextView startStation;
		public TextView endStation;
	}

}
