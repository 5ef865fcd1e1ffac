/*
 * Lists the stored file records from FileUploadManager, sorted, in a ListView whose rows can retry
 * an upload. A listener registered at the end of initView receives upload progress, writes it into
 * the matching entries and refreshes the list. onDestroy unregisters that listener so the manager
 * stops calling into a destroyed screen. Status messages from the manager appear as dialogs.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;
import app.download.model.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 資料上傳頁
 * */
public class UBOTManUploadDetailActivity extends MainTitle {
    private List<AdInfo> fileList = new ArrayList<>();
    private FileAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, UBOTManUploadDetailActivity.class);
    }

    /**
     * Dialogs and adapter refreshes must run on the UI thread, so this callback and
     * updateUploadState post that work through runOnUiThread.
     */
    private FileUploadManager.FileUploadListener stateListener =  new FileUploadManager.FileUploadListener(){

        @Override
        public void onStatusText(String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showMessageDialog(UBOTManUploadDetailActivity.this, "訊息", message, null );
                }
            });

        }

        @Override
        public void onProgress(String fileNo, int percentage, String modifyTime) {
            // The percentage ends up stored as the entry's sort order.
            updateUploadState(fileNo, percentage, modifyTime);
        }

        @Override
        public void onCompleted(String fileNo) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_upload_detail);
        setTitleBar("聯邦人", 5);
        ListView uploadList = findViewById(R.id.listView_uploadState);

        fileList = FileUploadManager.getInstance(this).getFiles(this);

        // Sort orders are compared as decimal strings, so "100" sorts before "20". Equal orders
        // fall back to getInfoButton in reverse, because o2's value is compared first.
        Collections.sort(fileList, new Comparator<AdInfo>(){
            @Override
            public int compare(AdInfo o1, AdInfo o2) {

                final String sortOrder1 = String.valueOf(o1.getSortOrder());
                final String sortOrder2 = String.valueOf(o2.getSortOrder());

                int result = sortOrder1.compareTo(sortOrder2);

                final String date1 = o2.getInfoButton();
                final String date2 = o1.getInfoButton();

                int result1 = date1.compareTo(date2);
                if (result != 0) {
                    return result;
                } else {
                    return result1;
                }
            }
        });

        adapter = new FileAdapter(
                this,
                R.layout.list_item_ubot_man_upload,
                fileList,
                new FileAdapter.FileRetryListener() {
                    @Override
                    public void onRetry(String fileNo) {
                        // A retry runs the same upload that a newly created file gets, keyed by
                        // file number.
                        FileUploadManager.getInstance(UBOTManUploadDetailActivity.this).upload(UBOTManUploadDetailActivity.this, fileNo);
                    }
                });
        uploadList.setAdapter(adapter);

        // Registered only after the adapter exists, since progress callbacks refresh it.
        FileUploadManager.getInstance(this).addListener(stateListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUploadManager.getInstance(this).removeListener(stateListener);
    }

    /**
     * Updates every entry whose ad id equals the file number, not just the first one. An entry
     * counts as selected once its percentage is above zero, and the list is not re-sorted.
     */
    private void updateUploadState(String fileNo, int sortOrder, String modifyTime) {
        for(int i = 0; i < fileList.size(); i++){
            if(fileList.get(i).getAdId().equals(fileNo)){
                fileList.get(i).setSortOrder(sortOrder);
                fileList.get(i).setSelected(sortOrder > 0);
                fileList.get(i).setModifyTime(modifyTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
