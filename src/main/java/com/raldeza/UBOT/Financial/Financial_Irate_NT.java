/*
 * Taiwan-dollar rate screen: onCreate binds the note view, sends the rate request through
 * sendSocketData and wires a button that opens the deposit calculator. The callback passed with
 * the request reads the inherited resultDataList; when empty it shows a no-data message, otherwise
 * it edits the rows, builds the list and the rate-class spinner and shows row 0's date and time.
 * The spinner position, kept in selectedClass, picks which of four rate columns every row shows,
 * and each selection builds a new RateAdapter whose constructor also sets the note text for that
 * class.
 */
package com.raldeza.UBOT.Financial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.TorvoRix.Handlers.TWDIntRateRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_TWDIntRateRq;
import com.vo.vo_TWDIntRateRs;

/**
 * 台幣利率
 *
 */
public class Financial_Irate_NT extends MainTitle {

    /**
     * Spinner position: 0 shows SEND_FIX_INT, 1 SEND_FLO_INT, 2 SEND_BIG_FIX_INT and 3
     * SEND_BIG_FLO_INT; it also picks the note text.
     */
    private int selectedClass = 0;
    /**
     * Shared by the callback, which reads row 0 for the timestamp, and by getView, which
     * overwrites it with each row it renders.
     */
    private vo_TWDIntRateRs currentRate;
    private TextView infoText;

    private void bindViews() {
        infoText = (TextView) findViewById(R.id.info);
    }

    /**
     * One pass over the rows builds the new row from the 定期儲蓄存款一年期 row, finds the 公教人員優惠存款 row and
     * rewrites the 基本放款利率 row; the insert happens after the loop.
     */
    private void insertSummaryRow() {
        /*
         * 在公教人員優惠存款之後新增一列 吉祥理財儲蓄存款
         */
        vo_TWDIntRateRs bigRate = new vo_TWDIntRateRs();
        // Defaults to 0, so if no 公教人員優惠存款 row exists the new row goes in at index 1; if several
        // match, the last one wins.
        int smallRateIndex = 0;
        for (int i = 0; i < this.resultDataList.size(); i++) {
            vo_TWDIntRateRs rate = (vo_TWDIntRateRs) this.resultDataList.get(i);
            // Only SEND_FLO_INT is copied, so the new row shows a rate only under class 1 and
            // blanks otherwise; if no row matches, bigRate keeps whatever a fresh vo_TWDIntRateRs
            // holds.
            if(rate.SEND_PERIOD_DESC.equals("定期儲蓄存款一年期")) {
                bigRate.SEND_PERIOD_DESC = "定期儲蓄一年期-吉祥理財儲蓄存款";
                bigRate.SEND_FIX_INT = "";
                bigRate.SEND_FLO_INT = rate.SEND_FLO_INT;
                bigRate.SEND_BIG_FIX_INT = "";
                bigRate.SEND_BIG_FLO_INT = "";
            }
            if(rate.SEND_PERIOD_DESC.equals("定期儲蓄一年期-公教人員優惠存款")) {
                smallRateIndex = i;
            }
            // Each non-empty cell of this row becomes the text 註4; empty cells stay empty.
            if(rate.SEND_PERIOD_DESC.equals("基本放款利率")) {
                if(!rate.SEND_FIX_INT.equals("")) {
                    rate.SEND_FIX_INT = "註4";
                }
                if(!rate.SEND_FLO_INT.equals("")) {
                    rate.SEND_FLO_INT = "註4";
                }
                if(!rate.SEND_BIG_FIX_INT.equals("")) {
                    rate.SEND_BIG_FIX_INT = "註4";
                }
                if(!rate.SEND_BIG_FLO_INT.equals("")) {
                    rate.SEND_BIG_FLO_INT = "註4";
                }
            }
        }
        // The insert lands at index 1 or later, so row 0, read afterwards for the timestamp, is
        // still a row from the response.
        this.resultDataList.add(smallRateIndex + 1, bigRate);
    }

    private void loadRates() {
        Runnable noData = new Runnable() {
            @Override
            public void run() {
                if (resultDataList.size() == 0) {
                    sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
                } else {
                    // Runs before setList so the adapter's count already includes the added row.
                    insertSummaryRow();
                    setList();
                    setupSpinner();
                    currentRate = (vo_TWDIntRateRs) resultDataList.get(0);
                    TextView timeText = (TextView) findViewById(R.id.Financial_Irate_NT_Date);
                    timeText.setText("資料時間：" + AppUtils.formatDate(currentRate.SEND_DATE) + " " + AppUtils.formatTime(currentRate.SEND_TIME));
                }
            }
        };
        // The callback travels with the request instead of running here, so the list, spinner and
        // date are built only from inside it.
        sendSocketData(new vo_TWDIntRateRq().setInfo(), myHandler.getHandler(TWDIntRateRsHandler.class), noData);								//傳送交易電文
    }

    private void bindCountButton() {
        Button countBtn = (Button) findViewById(R.id.Financial_Irate_NTCountBtn);
        countBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Financial_Irate_NT.this, Financial_Irate_Calculate.class);
                startActivity(intent);
            }
        });
    }

    private void setupSpinner() {
        // Entries come from the RateClass array; their order has to match the four column cases in
        // getView and the note cases in RateAdapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.RateClass, R.layout.simple_dropdown_item_1line);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner moneyClass = (Spinner) findViewById(R.id.spinRateClass);
        moneyClass.setAdapter(adapter);
        moneyClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection replaces the adapter, re-running the note logic and redrawing
                // every row with the chosen column.
                selectedClass = position;
                setList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private class ViewHolder {
        public TextView label;
        public TextView ratio;
    }

    private class RateAdapter extends BaseAdapter {

        private Context context;

        public RateAdapter(Context context) {
            this.context = context;

            String note1 = getString(R.string.financial_irate_nt_note);
            String note2 = getString(R.string.financial_irate_nt_note_2);
            String note3 = getString(R.string.financial_irate_nt_note_3);
            // Class 1 shows all three notes joined by newlines, classes 0, 2 and 3 only the first,
            // and any other value clears the note.
            switch (selectedClass) {
                case 0:
                case 2:
                case 3:
                    break;
                case 1:
                    note1 = String.format("%s\n%s\n%s", note1, note2, note3);
                    break;
                default:
                    note1 = "";
                    break;
            }
            infoText.setText(note1);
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

            // A row view is inflated only when none is recycled; the holder kept as its tag spares
            // the lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comp_list_item_irate, null);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.irate_label);
                holder.ratio = (TextView) convertView.findViewById(R.id.irate_ratio);
                convertView.setTag(holder);
            }

            currentRate = (vo_TWDIntRateRs) resultDataList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.label.setText(currentRate.SEND_PERIOD_DESC);
            // Exactly one of these branches matches for classes 0 to 3, setting the ratio text
            // from that class's column.
            if (selectedClass == 0) {
                holder.ratio.setText(currentRate.SEND_FIX_INT);
            }
            if (selectedClass == 1) {
                holder.ratio.setText(currentRate.SEND_FLO_INT);
            }
            if (selectedClass == 2) {
                holder.ratio.setText(currentRate.SEND_BIG_FIX_INT);
            }
            if (selectedClass == 3) {
                holder.ratio.setText(currentRate.SEND_BIG_FLO_INT);
            }
            return convertView;
        }
    }

    private void setList() {
        ListView listView = (ListView) findViewById(R.id.financial_irate_nt_list);
        // A new adapter on each call, so the note text is set again and the whole list redrawn.
        listView.setAdapter(new RateAdapter(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_irate_nt);

        setTitleBar("台幣利率", 3);

        // Runs before loadRates so infoText is assigned before any RateAdapter constructor writes
        // to it.
        bindViews();
        loadRates();
        bindCountButton();
    }
}
