/*
 * Screen that sends a train search built from the incoming extras and lists the results. getBundle
 * packs the search fields into a request string and hands it to sendSocketData with a response
 * handler and a finish callback. The callback either shows the no-data message or calls setList,
 * which binds the inherited resultDataList through TrainListAdapter. Tapping a row forwards that
 * train's details to TaiTrain_List_Detail.
 */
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

import com.TorvoRix.Handlers.TaiTrainInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_TaiTrainInqRq;
import com.vo.vo_TaiTrainInqRs;

public class TaiTrain_List extends MainTitle {
	/**
	 * Reassigned by getView to each row as it is bound, so it only holds the most recently drawn
	 * row.
	 */
	private vo_TaiTrainInqRs dataObj;
	/**
	 * Kept from the extras so that a tapped row can forward the search date to the detail screen.
	 */
	private String StartDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilelife_taitraininfo_list);
		setTitleBar("查詢結果", 4);
		getBundle();
	}
	
	private void getBundle() {
		TextView titleTv = (TextView) findViewById(R.id.taitrain_list_Title);
		titleTv.setText(myBundle.getString("Title"));
		StartDate = myBundle.getString("StartDate");
		// Handed to sendSocketData as its completion callback. It reads resultDataList and shows
		// the no-data message when the list is empty, instead of building an empty list.
		Runnable finish = new Runnable() {
			@Override
			public void run() {
				if (resultDataList.size() == 0) {
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				} else
					setList();
			}
		};
		// The five search fields from the extras are passed, in this order, to
		// vo_TaiTrainInqRq.setInfo, which returns the request string sent over the socket.
		String rqVO = new vo_TaiTrainInqRq().setInfo(
				myBundle.getString("StartStation"), myBundle
				        .getString("EndStation"), myBundle
				        .getString("StartDate"), myBundle
				        .getString("StartPeriod"), myBundle
				        .getString("CarClass"));
		sendSocketData(rqVO, myHandler
				.getHandler(TaiTrainInqRsHandler.class), finish);
	}
	
	private void setList() {
		ListView list = (ListView) findViewById(R.id.mobilelife_taitrain_list);
		BaseAdapter adapter = new TrainListAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row is read straight from resultDataList by position, because the adapter's
				// getItem returns null.
				vo_TaiTrainInqRs vo = (vo_TaiTrainInqRs) resultDataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("Train", vo.Train);
				bundle.putString("CarClass", vo.CarClass);
				bundle.putString("StartDate", StartDate);
				
				bundle.putString("StartStation", "出發站：" + vo.DEPStation);
				bundle.putString("EndStation", "到達站：" + vo.ARRStation);
				// An empty price is replaced by the fallback text rather than shown after a bare
				// currency prefix.
				bundle.putString("ticketPrice", vo.Price.isEmpty() ? "查無票價資料"
						: "票價金額：NT$" + vo.Price);
				
				Intent intent = new Intent(TaiTrain_List.this,
						TaiTrain_List_Detail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private class TrainListAdapter extends BaseAdapter {
		private Context context;

		public TrainListAdapter(Context context) {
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
			// Views are inflated only when there is no view to recycle; the holder caches the
			// seven TextViews in the view's tag so that reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.comp_list_item_taitrain, null);
				TrainViewHolder holder = new TrainViewHolder();
				holder.train = (TextView) convertView
						.findViewById(R.id.taitrain_Train);
				holder.carClass = (TextView) convertView
						.findViewById(R.id.taitrain_CarClass);
				holder.depTime = (TextView) convertView
						.findViewById(R.id.taitrain_DEPTime);
				holder.arrTime = (TextView) convertView
						.findViewById(R.id.taitrain_ARRTime);
				holder.totalTime = (TextView) convertView
						.findViewById(R.id.taitrain_TotalTime);
				holder.depStation = (TextView) convertView
						.findViewById(R.id.taitrain_DEPStation);
				holder.arrStation = (TextView) convertView
						.findViewById(R.id.taitrain_ARRStation);
				convertView.setTag(holder);
			}
			TrainViewHolder holder = (TrainViewHolder) convertView.getTag();
			dataObj = (vo_TaiTrainInqRs) resultDataList.get(position);
			holder.train.setText(String.valueOf(dataObj.Train));
			holder.carClass.setText(dataObj.CarClass);
			// Keeps the first five characters, so "08:15:00" becomes "08:15". A time shorter than
			// five characters throws StringIndexOutOfBoundsException.
			holder.depTime.setText(dataObj.DEPTime.substring(0, 5));
			holder.arrTime.setText(dataObj.ARRTime.substring(0, 5));
			holder.totalTime.setText(TimeSplitFormat(dataObj.TotalTime));
			holder.depStation.setText(dataObj.DEPStation);
			holder.arrStation.setText(dataObj.ARRStation);
			// Called on every bind, not only at inflate, because its result depends on position
			// and a recycled view can come back at a different position.
			AppUtils.setAlternateBackground(convertView, position);
			return convertView;
		}	
	}
	
	private static class TrainViewHolder {
		public TextView train;
		public TextView carClass;
		public TextView depTime;
		public TextView arrTime;
		public TextView totalTime;
		public TextView depStation;
		public TextView arrStation;
	}
	
	/*
	 * 將HH:MM:SS時間格式切割成前方沒有0的時間格式 (limit = 4:23:05 -> 4h23m)
	 */
	private String TimeSplitFormat(String time) {
		String cms[] = time.split(":");
		// Input that does not split into exactly three parts is returned unchanged, so "95" stays
		// "95".
		if (cms.length != 3)
			return time;
		StringBuffer limit = new StringBuffer();
		// parseInt strips the leading zero and seconds are always dropped. For example, "00:45:00"
		// gives "45m", "02:00:30" gives "2h", and "00:00:40" gives an empty string.
		if (!cms[0].equals("00")) {limit.append(Integer.parseInt(cms[0]));limit.append("h");}
		if (!cms[1].equals("00")) {limit.append(Integer.parseInt(cms[1]));limit.append("m");}
		return limit.toString();
	}

}
