/*
 * Base activity that shows a UITableView layout, lets the subclass add rows in setupTable, then
 * builds the rows.
 */
package com.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.raldeza.UBOT.R;
import com.ui.widget.UITableView;

public abstract class UITableViewActivity extends Activity {

    private UITableView tableView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uitableview_activity);
        tableView = (UITableView) findViewById(R.id.tableView);
        // setupTable must run first, because buildTable only inflates rows for the items present
        // at that point.
        setupTable();
        tableView.buildTable();
    }

    protected abstract void setupTable();
}
