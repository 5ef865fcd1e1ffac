/*
 * Lists two interest-rate types and opens the matching detail screen when one is tapped; the row
 * order of rateTypes decides which screen each position opens.
 */
package com.raldeza.UBOT.Financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.analytics.Analytics;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

/**
 * 利率查詢
 *
 */
public class Financial_Irate extends MainTitle {

    // ===================================
    // 變數
    // ===================================
    // 利率類型
    private String[] rateTypes = {"台幣利率", "外幣利率"};

    // ==================================================
    // Functions
    // ==================================================
    // Override
    // --------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_irate);
        setTitleBar("利率查詢", 3);

        // Event track
        Analytics.logEvent(Analytics.EventCode.CODE_540);

        setList();

        setHelpButton(R.id.HelpBtn_Financial_Irate, "RR-04-04");
    }

    // --------------------------------------------------
    // Private functions
    // --------------------------------------------------
    // 開啟利率項目
    private void openRateDetail(int idx) {
        Intent mIntent = null;
        // The list position picks the detail screen: 0 for the first entry in rateTypes and 1 for
        // the second.
        switch (idx) {
            case 0:
                mIntent = new Intent(Financial_Irate.this, Financial_Irate_NT.class);
                break;
            case 1:
                mIntent = new Intent(Financial_Irate.this, Financial_Irate_US.class);
                break;
            default:
                break;
        }
        startActivity(mIntent);
    }

    // 設定清單
    private void setList() {
        ListView lvRate = (ListView) findViewById(R.id.financial_irate_list);
        // Rows come straight from rateTypes using the platform's one-line list item layout, so the
        // order of that array fixes the mapping in openRateDetail.
        lvRate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rateTypes));
        lvRate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRateDetail(position);
            }
        });
    }
}
