/*
 * Shows a list of links fetched with a manager-link request; the reply entries in resultDataList
 * supply both the row text and the tap target. loadLinks sends the request with a follow-up step
 * that either shows a no-data message or builds the list. Tapping a row opens that entry's URL in
 * a browser screen.
 */
package com.raldeza.UBOT.Financial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.TorvoRix.Handlers.ManagerLinkRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_ManagerLinkRq;
import com.vo.vo_ManagerLinkRs;

/**
 * 理財好康
 *
 */
public class Financial_Good extends MainTitle {

	// ==================================================
	// Variables
	// --------------------------------------------------
	// 目前顯示連結
	private vo_ManagerLinkRs Link = null;

	// ==================================================
	// Functions
	// --------------------------------------------------
	// Override
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_good);
		setTitleBar("理財好康", 3);

		// 取得連結
		loadLinks();

		// Event track
		Analytics.logEvent(Analytics.EventCode.CODE_520);

		setHelpButton(R.id.HelpBtn_Financial_Good, "RR-04-02");
	}

	// --------------------------------------------------
	// Private functions
	// --------------------------------------------------
	/** 取得連結 */
	private void loadLinks() {
		// Follow-up step handed to sendSocketData: it checks resultDataList and shows the no-data
		// message for an empty reply, or builds the list otherwise.
		Runnable onFinish = new Runnable() {
			@Override
			public void run() {
				if (resultDataList.size() == 0)
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				else {
					showList();
				}
			}
		};

		vo_ManagerLinkRq lsr = new vo_ManagerLinkRq();
		sendSocketData(lsr.setInfo(), myHandler.getHandler(ManagerLinkRsHandler.class), onFinish);
	}

	// 產生連結清單
	private void showList() {
		ListView lvGoods = (ListView) findViewById(R.id.Financial_Good_List);
		lvGoods.setAdapter(new LinkAdapter(this));
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped entry is read by position from resultDataList, the same list the
				// adapter draws rows from, and its UrlLink is opened with the detail title.
				Link = (vo_ManagerLinkRs) resultDataList.get(position);
				openBrowser(Link.UrlLink, "詳細資料", 3);
			}
		});
	}

	// --------------------------------------------------
	// Class LinkAdapter
	// --------------------------------------------------
	private class LinkAdapter extends BaseAdapter {

		// 參數
		private Context context = null;

		// 建構子
		public LinkAdapter(Context context) {
			this.context = context;
		}

		// 資料數量
		@Override
		public int getCount() {
			// The row count comes straight from resultDataList, so rows follow the order of the
			// reply.
			return resultDataList.size();
		}

		// 項目物件
		@Override
		public Object getItem(int position) {
			// Rows are not resolved through getItem or getItemId; getView and the click listener
			// look entries up by position in resultDataList instead.
			return null;
		}

		// 項目ID
		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 項目
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the view tag, so inflating and findViewById
			// happen only when a new row is created.
			if (convertView == null) { // 無資料，則重新產生
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.comp_list_item_financial_good, null);

				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.Financial_Good_Contents);
				convertView.setTag(holder);
			}

			// 連結取得
			Link = (vo_ManagerLinkRs) resultDataList.get(position);

			// 設定物件
			((ViewHolder) convertView.getTag()).textView.setText(Link.Contents);

			return convertView;
		}

		// --------------------------------------------------
		// Class ViewHolder
		// --------------------------------------------------
		private class ViewHolder {

			// 項目
			public TextView textView = null;
		}
	}
}
