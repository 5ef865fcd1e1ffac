/*
 * Foreign-currency rate screen: onCreate sends the rate request through sendSocketData, and the
 * callback passed with it turns each row of resultDataList into a spinner label and a list of six
 * rates. currencyNameList and rateListResult are filled in the same order, so a spinner position
 * is also the index of that currency's rates. Choosing a currency stores the position in
 * selectedClass and builds a new CurrencyAdapter, which pairs each maturity label with the rate at
 * the same position. The date line is written twice: from the raw date inside the loop, then in
 * formatted form after it.
 */
package com.raldeza.UBOT.Financial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.TorvoRix.Handlers.ForIntRateRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_ForIntRateRq;
import com.vo.vo_ForIntRateRs;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

/**
 * 外幣利率
 *
 */
public class Financial_Irate_US extends MainTitle {

    private vo_ForIntRateRs currentRate;
    /**
     * Six row labels in the same order as the six rates added per currency in loadRates; the two
     * must stay in step.
     */
    private String maturity[] = {"活期利率","定存一個月利率","定存三個月利率","定存六個月利率","定存九個月利率","定存十二個月利率"};
    private ArrayList<String> currencyNameList = new ArrayList<String>();								//幣別名稱
    /**
     * One six-entry list per currency, index-aligned with currencyNameList.
     */
    private ArrayList<ArrayList<String>> rateListResult = new ArrayList<ArrayList<String>>();			//結果清單
    /**
     * Holds the last list built in the loop until getView reassigns it to the selected currency's
     * list; getCount reads its size, which is six either way.
     */
    private ArrayList<String> rateList = new ArrayList<String>(); 										//清單
    /**
     * Spinner position, used directly as the index into rateListResult.
     */
    private int selectedClass = 0;


    private void loadRates() {
        Runnable noData = new Runnable() {
            @Override
            public void run() {
                if(resultDataList.size()==0) {
                    sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
                }else {
                    for(int i=0; i<resultDataList.size(); i++) {
                        currentRate = (vo_ForIntRateRs)resultDataList.get(i);
                        // Only row 0 sets the date, and only when both fields are non-null;
                        // SEND_DATE must then be at least 8 characters, read as year, month and
                        // day.
                        if(i==0 && currentRate.SEND_DATE!=null && currentRate.SEND_TIME!=null) {
                            TextView date = (TextView)findViewById(R.id.Financial_Irate_US_Date);
                            date.setText(currentRate.SEND_DATE.substring(0, 4)+"年 "+currentRate.SEND_DATE.substring(4, 6)+"月 "+
                                    currentRate.SEND_DATE.substring(6, 8)+"日 "+AppUtils.formatTime(currentRate.SEND_TIME));
                        }
                        currencyNameList.add(currentRate.SEND_CURRENCY_CNAME+"/"+currentRate.SEND_CURRENCY_ENAME);
                        // A new list for each row, so every currency keeps its own rates instead
                        // of sharing one list.
                        rateList = new ArrayList<String>();
                        rateList.add(currentRate.SEND_O_INTEREST);
                        rateList.add(currentRate.SEND_Q_1_INT);
                        rateList.add(currentRate.SEND_Q_3_INT);
                        rateList.add(currentRate.SEND_Q_6_INT);
                        rateList.add(currentRate.SEND_Q_9_INT);
                        rateList.add(currentRate.SEND_Q_12_INT);
                        rateListResult.add(rateList);
                    }

                    // Both lists are complete before the adapter and spinner are built from them.
                    setList();
                    setupSpinner();
                    // This formatted text replaces the loop's date text; if it throws, the
                    // exception is logged and the earlier text, if any, stays.
                    try {
                        currentRate = (vo_ForIntRateRs)resultDataList.get(0);
                        TextView timeText = (TextView)findViewById(R.id.Financial_Irate_US_Date);
                        timeText.setText("掛牌時間："+AppUtils.formatDate(currentRate.SEND_DATE)+" "+AppUtils.formatTime(currentRate.SEND_TIME));
                    }catch(Exception ex) {
                        Debug.WriteLine("Test", "Exception:"+ex);
                    }
                }
            }
        };
        sendSocketData(new vo_ForIntRateRq().setInfo(), myHandler.getHandler(ForIntRateRsHandler.class), noData);						//傳送交易電文
    }

    private void setupSpinner() {
        // The spinner shows currencyNameList as is, so its positions line up with rateListResult.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_1line, currencyNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner moneyClass = (Spinner) findViewById(R.id.spinMoneyClass);
        moneyClass.setAdapter(adapter);
        moneyClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedClass = position;
                setList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private static class ViewHolder {
        public TextView label;
        public TextView ratio;
    }

    private class CurrencyAdapter extends BaseAdapter {

        private Context context;

        public CurrencyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Six for every currency, matching the six maturity labels that getView indexes by
            // position.
            return rateList.size();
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

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comp_list_item_irate, null);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView)convertView.findViewById(R.id.irate_label);
                holder.ratio = (TextView)convertView.findViewById(R.id.irate_ratio);
                convertView.setTag(holder);
            }

            // Picks the selected currency's rates on every call: the outer index comes from
            // selectedClass, the inner one from position.
            rateList = rateListResult.get(selectedClass);
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.label.setText(maturity[position]);
            holder.ratio.setText(rateList.get(position));

            return convertView;
        }
    }

    private void setList() {
        ListView listView = (ListView) findViewById(R.id.financial_irate_us_list);
        // Replacing the adapter redraws all six rows for the newly chosen currency.
        listView.setAdapter(new CurrencyAdapter(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_irate_us);

        setTitleBar("外幣利率", 3);

        // The list and spinner are built only in the callback that loadRates passes with the
        // request.
        loadRates();
    }

}
