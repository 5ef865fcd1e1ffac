/*
 * Shows the bank's exchange rates as a list and opens the rate calculator for a tapped row.
 * onCreate calls loadRates, which sends a rate request; once rows are in resultDataList it builds
 * the ListView through RateAdapter and stamps the data time. Each row shows a flag, the currency
 * names and four rates cut to seven characters. A tap copies that row's names and four rate
 * strings into intent extras for Financial_Erate_Trade. The selectedRate field is overwritten by
 * loading, by row drawing and by taps, so it holds only the last row touched.
 */
package com.raldeza.UBOT.Financial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.TorvoRix.Handlers.CurExchangeRateRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_CurExchangeRateRq;
import com.vo.vo_CurExchangeRateRs;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Financial_Erate extends MainTitle {
	private vo_CurExchangeRateRs selectedRate = null;
	/**
	 * The Chinese prefix characters are not pattern letters, so they print as literal text before
	 * the date and time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("資料時間 yyyy/MM/dd HH:mm");

	// 載入清單頁面
	private void loadRates()
	{
		final String getRates = new vo_CurExchangeRateRq ().setInfo("");
		final Runnable openPage = new Runnable() {
			@Override
			public void run() {
				// With no rows the no-data event is sent and no list is built. Otherwise the list
				// is shown, the first row becomes selectedRate, and the label shows the device's
				// current clock time rather than a time taken from the response.
				if (resultDataList.size() == 0) 
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				else 
				{
					setList();
					selectedRate = (vo_CurExchangeRateRs) resultDataList.get(0);
					((TextView)findViewById(R.id.Financial_Erate_Date)).setText(sdf.format(new Date()));
				}
			}
		};
		// openPage is passed with the request and the handler obtained for
		// CurExchangeRateRsHandler; its body reads resultDataList, so it depends on the rows being
		// stored there before it runs.
		sendSocketData(getRates, myHandler.getHandler(CurExchangeRateRsHandler.class), openPage);
	}

	// 設定匯率清單
	private void setList()
	{
		// 讀取各幣別匯率
		ListView rateList = (ListView)Financial_Erate.this.findViewById(R.id.financial_erate_list);
		RateAdapter adapter = new RateAdapter(Financial_Erate.this);
		rateList.setAdapter(adapter);

		rateList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) 
			{
				// Drawing rows overwrites selectedRate, so the tapped row is fetched again by
				// position. getItem returns null and cannot be used for this.
				selectedRate = (vo_CurExchangeRateRs) resultDataList.get(pos);
				
				final Bundle bundle = new Bundle();
				// These hyphenated keys must match the ones getBundle reads in
				// Financial_Erate_Trade. The rate strings are passed whole, not cut to seven
				// characters as in the list.
				bundle.putString("SEND-CURRENCY-CNAME", selectedRate.SEND_CURRENCY_CNAME); 
				bundle.putString("SEND-CURRENCY-ENAME", selectedRate.SEND_CURRENCY_ENAME); 
				bundle.putString("SEND-IMME-BUY", selectedRate.SEND_IMME_BUY);
				bundle.putString("SEND-IMME-SELL", selectedRate.SEND_IMME_SELL);
				bundle.putString("SEND-CASH-BUY", selectedRate.SEND_CASH_BUY);
				bundle.putString("SEND-CASH-SELL", selectedRate.SEND_CASH_SELL);
				final Intent intent = new Intent(com.raldeza.UBOT.Financial.Financial_Erate.this, com.raldeza.UBOT.Financial.Financial_Erate_Trade.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private class RateAdapter extends BaseAdapter {
		private Context mContext;

		public RateAdapter (Context context) {
			mContext = context;
		}

		public int getCount() {
			// A null list counts as zero rows.
			if (resultDataList == null)
				return 0;

			return resultDataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder;
			// A recycled row keeps its RowHolder in the view tag, so the six lookups run only when
			// a row is first inflated.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.comp_list_item_erate, null);
				holder = new RowHolder();
				holder.flagIcon = (ImageView) convertView.findViewById(R.id.erate_SEND_CURRENCY_INON);
				holder.currencyName = (TextView) convertView.findViewById(R.id.erate_SEND_CURRENCY_NAME);
				holder.immeBuy = (TextView) convertView.findViewById(R.id.erate_SEND_IMME_BUY);
				holder.immeSell = (TextView) convertView.findViewById(R.id.erate_SEND_IMME_SELL);
				holder.cashBuy = (TextView) convertView.findViewById(R.id.erate_SEND_CASH_BUY);
				holder.cashSell = (TextView) convertView.findViewById(R.id.erate_SEND_CASH_SELL);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}

			// 產生介面
			selectedRate = (vo_CurExchangeRateRs) resultDataList.get(position);
			// Drawing the top row stamps the time label again, so the label updates whenever the
			// list redraws that row.
			if (position == 0)
				((TextView)findViewById(R.id.Financial_Erate_Date)).setText(sdf.format(new Date()));
			//INON旗標
			final int flagIcon = getResources().getIdentifier("dollar_" + selectedRate.SEND_CURRENCY_ENAME.toLowerCase(), "drawable","com.raldeza.UBOT");
			// openRawResource throws for id 0, and the catch then clears the flag instead of
			// failing the row. The finally block closes the stream even if decoding throws.
			try
            {
                InputStream is=getResources().openRawResource(flagIcon);
                try {
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inJustDecodeBounds=false;
                options.inSampleSize=1;
                Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                holder.flagIcon.setImageBitmap(bitmap);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
            	holder.flagIcon.setImageBitmap(null);
            }

			holder.currencyName.setText(selectedRate.SEND_CURRENCY_CNAME + "/" + selectedRate.SEND_CURRENCY_ENAME);
			// Only the exact string "0" is shown as "-". Any other value shows its first seven
			// characters; for example, 32.150000 appears as 32.1500.
			if(!"0".equals(selectedRate.SEND_IMME_BUY))
			{
				holder.immeBuy.setText(selectedRate.SEND_IMME_BUY.substring(0,7));
			}
			else
			{
				holder.immeBuy.setText("-");
			}

			if(!"0".equals(selectedRate.SEND_IMME_SELL))
			{
				holder.immeSell.setText(selectedRate.SEND_IMME_SELL.substring(0, 7));
			}
			else
			{
				holder.immeSell.setText("-");
			}
			if(!"0".equals(selectedRate.SEND_CASH_BUY))
			{
				holder.cashBuy.setText(selectedRate.SEND_CASH_BUY.substring(0, 7));
			}
			else
			{
				holder.cashBuy.setText("-");
			}

			if(!"0".equals(selectedRate.SEND_CASH_SELL))
			{
				holder.cashSell.setText(selectedRate.SEND_CASH_SELL.substring(0, 7));
			}
			else
			{
				holder.cashSell.setText("-");
			}
			
			AppUtils.setAlternateBackground(convertView, position);
			
			return convertView;
		}		
	}	

	private static class RowHolder {
		public ImageView flagIcon;
		public TextView currencyName;
		public TextView immeBuy;
		public TextView immeSell;
		public TextView cashBuy;
		public TextView cashSell;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_erate);
		setTitleBar("匯率查詢", 3);

		// Load Exchange Rate Query View
		loadRates();
    	Analytics.logEvent(Analytics.EventCode.CODE_530);
        setHelpButton(R.id.HelpBtn_Financial_Erate, "RR-04-03");
	}	
}
