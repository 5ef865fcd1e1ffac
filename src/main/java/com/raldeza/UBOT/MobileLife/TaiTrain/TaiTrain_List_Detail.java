package com.raldeza.UBOT.MobileLife.TaiTrain;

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

import com.TorvoRix.Handlers.TaiTrainDetailInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_TaiTrainDetailInqRq;
import com.vo.vo_TaiTrainDetailInqRs;

/**
 * Stops of the railway train picked in TaiTrain_List, with their times (as HighTrain_List_Detail for the
 * high-speed train); a stop opens its station on the map.
 */
public class TaiTrain_List_Detail extends MainTitle {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilelife_hightraininfo_detail);
		setTitleBar("到站時間", 4);

		((TextView) findViewById(R.id.HighTrain_Detail_Train)).setText(myBundle.getString("Train") + " " + myBundle.getString("CarClass"));
		((TextView) findViewById(R.id.HighTrain_Detail_SEStation1)).setText(myBundle.getString("StartStation"));
		((TextView) findViewById(R.id.HighTrain_Detail_SEStation2)).setText(myBundle.getString("EndStation"));
		((TextView) findViewById(R.id.HighTrain_Detail_Price)).setText(myBundle.getString("ticketPrice"));

		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (resultDataList.size() == 0)
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				else
					setList();
			}
		};
		sendSocketData(new vo_TaiTrainDetailInqRq().setInfo(myBundle.getString("Train"), myBundle.getString("StartDate")),
				myHandler.getHandler(TaiTrainDetailInqRsHandler.class), run);
	}

	private void setList() {
		ListView listView = (ListView) findViewById(R.id.mobilelife_hightrain_timelist);
		listView.setAdapter(new StopAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(TaiTrain_List_Detail.this, WebMapActivity.class);
				i.putExtra("FuncIndex", 4);
				i.putExtra("Address", "臺鐵" + ((vo_TaiTrainDetailInqRs) resultDataList.get(position)).StationName.trim() + "車站");
				startActivity(i);
			}
		});
	}

	private class StopAdapter extends BaseAdapter {
		private Context context;

		public StopAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {return resultDataList.size();}

		@Override
		public Object getItem(int position) {return null;}

		@Override
		public long getItemId(int position) {return 0;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.comp_hightrain_timelistitem, null);
			vo_TaiTrainDetailInqRs stop = (vo_TaiTrainDetailInqRs) resultDataList.get(position);
			((TextView) convertView.findViewById(R.id.hightrain_timelist_title)).setText(stop.StationName);
			// StartTime is HH:MM:SS as the list screen's times; HH:MM is shown.
			((TextView) convertView.findViewById(R.id.hightrain_timelist_time)).setText(stop.StartTime.substring(0, 5));
			AppUtils.setAlternateBackground(convertView, position);
			return convertView;
		}
	}
}
