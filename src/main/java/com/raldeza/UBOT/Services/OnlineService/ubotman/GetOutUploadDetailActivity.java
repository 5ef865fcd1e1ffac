/*
 * Lists get-out upload records taken from the shared GetOutUploadManager and lets the user retry a
 * row. A listener is registered in onCreate and removed in onDestroy. While registered, the
 * manager's file-change callbacks replace matching rows and refresh the adapter, and its status
 * texts appear as message dialogs. A retry hands the tapped row's record back to the manager's
 * upload method.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.os.Bundle;
import android.widget.ListView;

import app.download.model.AdRecord;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class GetOutUploadDetailActivity extends MainTitle implements GetOutFileAdapter.GetOutRetryListener {

    private List<AdRecord> uploadItems = new ArrayList<>();
    private GetOutFileAdapter adapter;
    /**
     * Index of the row most recently passed to onRetry.
     */
    private int position;
    /**
     * Both callbacks post their view work through runOnUiThread, so the manager may call them from
     * any thread.
     */
    private GetOutUploadManager.UploadListener callback = new GetOutUploadManager.UploadListener() {
        @Override
        public void onFileChanged(AdRecord item) {
            updateItem(item);
        }

        @Override
        public void onStatusText(final String statusText) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showMessageDialog(
                            GetOutUploadDetailActivity.this,
                            "訊息",
                            statusText,
                            null);
                }
            });
        }
    };

    private void updateItem(AdRecord item) {
        for (int i = 0; i < uploadItems.size(); i++) {
            // Rows are matched by ad id, and every row with that id is replaced. An item whose id
            // is not in the list changes nothing, though the adapter is still told to refresh.
            if (uploadItems.get(i).getAdId().equals(item.getAdId())) uploadItems.set(i, item);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Registered after initView, so adapter already exists when the first onFileChanged
        // triggers notifyDataSetChanged.
        GetOutUploadManager.getInstance(this).addListener(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the same callback instance stops the manager from updating a destroyed
        // activity.
        GetOutUploadManager.getInstance(this).removeListener(callback);
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_getout_upload);
        setTitleBar("範例行員", 5);

        ListView listView = findViewById(R.id.listView_uploadState);
        // This replaces the empty list created at the field, so the adapter is built on the
        // manager's sorted records.
        uploadItems = GetOutUploadManager.getInstance(this).getSortedFiles(this);
        adapter = new GetOutFileAdapter(this, R.layout.list_getout_file_upload, uploadItems, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRetry(int position) {
        this.position = position;
        GetOutUploadManager.getInstance(this).upload(this, uploadItems.get(position));
    }
}
