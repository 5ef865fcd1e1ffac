/*
 * Lists the download categories. CategoryLoadTask sends a MenuRequest off the main thread and
 * turns each RECORD into a NamePair of MainMenuCode and MainMenuName. The names are shown
 * text-only through DownloadAdapter, and tapping one opens ServiceDownloadSubList with that
 * category's name and code in the bundle.
 */
package com.raldeza.UBOT.Services.Download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.MenuRequest;
import com.raldeza.UBOT.net.request.NamePair;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class ServiceDownloadList extends MainTitle {
    private static final String TAG = ServiceDownloadList.class.getSimpleName();

    private ListView listView;
    private CategoryLoadTask loadTask;

    private void initViews() {
        listView = (ListView) findViewById(R.id.download_list);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.service_download_list);

        // This screen uses the service_download_list layout, which ServiceDownloadSubList also
        // inflates.
        this.setTitleBar("下載專區",5);
        initViews();
        // Load list data
        loadTask = new CategoryLoadTask();
        loadTask.execute();
    }

    // CategoryLoadTask
    public class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<NamePair>> {

        /**
         * Returns null on an exception or a StatusCode other than "0000", which leaves the list
         * empty. sendEventMessage(UBOTHandler.ON_END_PROCESSING) is sent in finally either way.
         */
        @Override
        protected ArrayList<NamePair> doInBackground(Void... voids) {
            ArrayList<NamePair> menuInfoList = null;
            sendEventMessage(UBOTHandler.ON_START_PROCESSING);
            XmlRequest request = new MenuRequest();
            try {
                XmlResponse response = request.send();
                String statusCode = response.getHeader().getChildText("StatusCode");
                // A missing StatusCode makes equals throw into the catch, so menuInfoList stays
                // null.
                if (statusCode.equals("0000")) {
                    menuInfoList = new ArrayList<NamePair>();
                    // A record that lacks either child still yields a NamePair, with a null in
                    // that field, because the values are only assigned here and not dereferenced.
                    for (Element element  :(List<Element>)response.getText().getChildren("RECORD"))
                    {
                        NamePair menuInfo = new NamePair();
                        menuInfo.key = element.getChildTextTrim("MainMenuCode");
                        menuInfo.value = element.getChildTextTrim("MainMenuName");
                        menuInfoList.add(menuInfo);
                    }
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG , e.toString());
            } finally {
                sendEventMessage(UBOTHandler.ON_END_PROCESSING);
            }
            return menuInfoList;
        }

        @Override
        protected void onPostExecute(final ArrayList<NamePair> menuInfoList) {
            super.onPostExecute(menuInfoList);
            if (menuInfoList != null) {
                final ArrayList<DownloadAdapter.DownloadItem> itemList = new ArrayList<DownloadAdapter.DownloadItem>();
                // The adapter is created before the items because DownloadItem is an inner class,
                // and adapter.new needs an enclosing instance.
                DownloadAdapter adapter = new DownloadAdapter(ServiceDownloadList.this, itemList);
                // Items are added in the same order as menuInfoList, one per entry, so a list
                // position also indexes menuInfoList in the click handler.
                for (NamePair menuInfo : menuInfoList) {
                    DownloadAdapter.DownloadItem item = adapter.new DownloadItem();
                    item.title = menuInfo.value;
                    itemList.add(item);
                }
                // Category entries carry no icon, so image display is turned off.
                adapter.setShowImages(false);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // goto menu list
                        Bundle bundle = new Bundle();
                        // The name becomes the next screen's title, and the code becomes its
                        // ActListRequest argument.
                        bundle.putString("MenuName", menuInfoList.get(position).value);
                        bundle.putString("MenuCode", menuInfoList.get(position).key);
                        Intent intent = new Intent(ServiceDownloadList.this, ServiceDownloadSubList.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        }
    } // End class CategoryLoadTask

}
