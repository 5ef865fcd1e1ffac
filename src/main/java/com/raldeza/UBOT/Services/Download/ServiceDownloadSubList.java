/*
 * Lists the items inside one category. The menu name and code come from the bundle, and
 * SubCategoryLoadTask sends an ActListRequest for that code and maps each RECORD to a
 * DownloadRecord. Entries are shown with their decoded logos. A tap opens either ServicePicView or
 * ServiceCardView with the category name plus the record's MainMenuCode and Id, which those
 * screens read as MenuCode and ActiveID.
 */
package com.raldeza.UBOT.Services.Download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.ActListRequest;
import com.raldeza.UBOT.net.request.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class ServiceDownloadSubList extends MainTitle {
    private static final String TAG = ServiceDownloadSubList.class.getSimpleName();

    private String menuName;
    private String menuCode;

    private ListView listView;
    private SubCategoryLoadTask loadTask;

    private void initViews() {
        listView = (ListView) findViewById(R.id.download_list);
    }

    private void getBundle() {
        // Set by ServiceDownloadList's click handler. menuName is also forwarded unchanged to the
        // detail screen.
        menuName = myBundle.getString("MenuName");
        menuCode = myBundle.getString("MenuCode");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.service_download_list);

        // Runs before setTitleBar and the task, which read menuName and menuCode.
        getBundle();
        this.setTitleBar(menuName,5);
        initViews();
        // Load list data
        loadTask = new SubCategoryLoadTask();
        loadTask.execute();
    }

    // SubCategoryLoadTask
    public class SubCategoryLoadTask extends AsyncTask<Void, Void, ArrayList<DownloadRecord>> {

        /**
         * Returns null on an exception or a StatusCode other than "0000", which leaves the list
         * empty. sendEventMessage(UBOTHandler.ON_END_PROCESSING) is sent in finally either way.
         */
        @Override
        protected ArrayList<DownloadRecord> doInBackground(Void... voids) {
            ArrayList<DownloadRecord> downloadList = null;
            sendEventMessage(UBOTHandler.ON_START_PROCESSING);
            ActListRequest request = new ActListRequest(menuCode);
            try {
                XmlResponse response = request.send();
                String statusCode = response.getHeader().getChildText("StatusCode");
                // A missing StatusCode throws into the catch, leaving downloadList null.
                if (statusCode.equals("0000")) {
                    downloadList = new ArrayList<DownloadRecord>();
                    // The field names differ from the tags: MainMenuCode goes to name, Id to code,
                    // Name to version (the visible title) and the LogoData text bytes to data.
                    for (Element element : (List<Element>)response.getText().getChildren("RECORD")) {
                        DownloadRecord download = new DownloadRecord();
                        download.name = element.getChildTextTrim("MainMenuCode");
                        download.code = element.getChildTextTrim("Id");
                        download.version = element.getChildTextTrim("Name");
                        // A record without LogoData throws here, and since the list already
                        // exists, the records before it are still returned.
                        download.data.write(element.getChildTextTrim("LogoData").getBytes());
                        downloadList.add(download);
                    }
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            } finally {
                sendEventMessage(UBOTHandler.ON_END_PROCESSING);
            }
            return downloadList;
        }

        @Override
        protected void onPostExecute(final ArrayList<DownloadRecord> downloadList) {
            super.onPostExecute(downloadList);
            // An empty list still installs an adapter and click listener, showing no rows.
            if (downloadList != null) {
                final ArrayList<DownloadAdapter.DownloadItem> itemList = new ArrayList<DownloadAdapter.DownloadItem>();
                DownloadAdapter adapter = new DownloadAdapter(ServiceDownloadSubList.this, itemList);
                for (DownloadRecord download : downloadList) {
                    DownloadAdapter.DownloadItem item = adapter.new DownloadItem();
                    item.title = download.version;
                    // data holds Base64 text, so each logo is decoded here on the main thread
                    // before display.
                    item.icon = AppUtils.decodeBase64Bitmap(download.data.toByteArray());
                    itemList.add(item);
                }
                adapter.setShowImages(true);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        bundle.putString("MenuName", menuName);
                        // The position indexes downloadList directly because itemList was built
                        // from it in order, one item per record.
                        bundle.putString("MenuCode", downloadList.get(position).name);
                        bundle.putString("ActiveID", downloadList.get(position).code);

                        Intent intent;
                        // An exact match on this one category name routes to the picture grid;
                        // every other name opens the single-card view.
                        if (menuName.equals("聯邦貼圖")) {
                            intent = new Intent(ServiceDownloadSubList.this, ServicePicView.class);
                        } else {
                            intent = new Intent(ServiceDownloadSubList.this, ServiceCardView.class);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        }
    } // End class SubCategoryLoadTask
}
