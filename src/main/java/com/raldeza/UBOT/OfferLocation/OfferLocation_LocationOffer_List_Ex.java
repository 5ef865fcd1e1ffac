/*
 * Shows the offers for one chosen area. On creation it reads the zip code and main type id from
 * the inherited bundle, builds an area inquiry request and hands it to the inherited
 * sendSocketData with the area response handler and a success callback. The callback either
 * reports that nothing was found or reveals and fills the list. The row adapter, the row-tap
 * handler and the map button all read the same inherited resultDataList, casting each entry to
 * vo_AreaInqRs. The shared currentStore field is overwritten by whichever of these last touched a
 * store.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TorvoRix.Handlers.AreaInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.NearStoreMapFragmentActivity;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.vo.AreaInqRq;
import com.vo.vo_AreaInqRs;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_LocationOffer_List_Ex extends OfferLocation_MainTitle {

    /**
     * Not tied to the tapped row alone: getView and the map loop also reassign it, so after
     * scrolling or opening the map it holds the last store those touched.
     */
    private vo_AreaInqRs currentStore; //當前所點選的店家
    private String zipCode;         //郵遞區號
    private String mainTypeId;      //MainTypeId
    //================== UI Init ==================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the calls below, because the success callback and
        // setMapButton look up views in it, and findViewById would find nothing without it.
        setContentView(R.layout.offerlocation_nearoffer);

        // 初始化Bundle
        getBundle();

        // 取得指定區域優惠紀錄
        loadOffers();

        // setMapButton
        setMapButton();
    }

    //================== Init Functions ==================

    /**
     * getBundle & 設定 Title bar文字
     */
    private void getBundle() {

        // myBundle is inherited; Bundle.getString returns null for a missing key, and such a null
        // goes into the request unchanged.
        mainTypeId = myBundle.getString("MainTypeId");
        zipCode = myBundle.getString("ZipCode");
        setTitleBar("指定區域", 1);

    }

    //================== Get Data ==================
    private void loadOffers() {

        String xmlRequest;

        // Passed to sendSocketData as the follow-up step; it reads resultDataList, so it relies on
        // that list holding the parsed stores by the time it runs.
        Runnable doInMainThread_Success = new Runnable() {
            @Override
            public void run() {
                // An empty result leaves the list layout as the XML defines it and only raises the
                // no-data event; the layout is made visible and the adapter attached only when at
                // least one store came back.
                if (resultDataList.size() == 0) {
                    sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
                } else {
                    RelativeLayout relativeLayout_NearOffer = (RelativeLayout) findViewById(R.id.Layout_OfferLocation_NearOffer);
                    relativeLayout_NearOffer.setVisibility(View.VISIBLE);
                    setList();
                }
            }
        };

        // 是否從卡片篩選進入
        if (myBundle.getString("isCard") != null) {

            // Card-filter path: OfferLocation_MyCard puts isCard "1", and only the presence of the
            // key is checked here. In this path the device's Android id is sent with the zip code
            // in place of the main type id.
            String mobileId = MiscUtils.getAndroidId(OfferLocation_LocationOffer_List_Ex.this);
            System.out.println("Card Area Req:" + new AreaInqRq(true).setInfoCard(zipCode, mobileId));
            xmlRequest = new AreaInqRq(true).setInfoCard(
                    zipCode, mobileId);

        } else {

            // Normal path: the request carries the zip code and the main type id read in
            // getBundle.
            xmlRequest = new AreaInqRq(false).setInfo(
                    zipCode, mainTypeId);
        }

        // The response handler class and the success runnable are passed together, so the list is
        // built only after this exchange.
        sendSocketData(xmlRequest,
                myHandler.getHandler(AreaInqRsHandler.class), doInMainThread_Success);
    }

    //================== List Init==================
    private void setList() {
        // Called only from the success callback when resultDataList is non-empty, so the adapter
        // is attached once per load.
        final ListView listView = (ListView) findViewById(R.id.OfferLocation_NearOffer_List);
        OfferAdapter adapter = new OfferAdapter(OfferLocation_LocationOffer_List_Ex.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 取得點選的店家
                currentStore = (vo_AreaInqRs) resultDataList.get(position);
                // The detail screen receives the tapped store's fields. ClassType is copied
                // through from the incoming bundle, where getInt yields 0 if the key is absent.
                Bundle extras = new Bundle();
                extras.putInt("ClassType", myBundle.getInt("ClassType"));
                extras.putString("StoreId", currentStore.StoreId);
                extras.putString("StoreName", currentStore.StoreName);
                extras.putString("SubTypeId", currentStore.SubTypeId);
                extras.putString("Desc", currentStore.Subject);
                extras.putByteArray("LogoData", currentStore.LogoData.toByteArray());
                extras.putString("ActivityId", currentStore.ActivityId);

                //連接到OfferLocation_Detail_Ex
                Intent intent = new Intent(OfferLocation_LocationOffer_List_Ex.this, OfferLocation_Detail_Ex.class);
                intent.putExtras(extras);

                // Each tap starts a new detail activity; this screen stays below it on the back
                // stack.
                startActivity(intent);
            }
        });
    }

    /**
     * Row count and row contents come straight from resultDataList by position, so the list only
     * reflects what that list holds when the views are drawn.
     */
    private class OfferAdapter extends BaseAdapter {

        private Context context;

        public OfferAdapter(Context context) {
            this.context = context;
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

            ViewHolder holder;

            // A new row is inflated only when no recycled view is offered. Its child views are
            // looked up once and kept in a ViewHolder stored as the view's tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.comp_list_item_nearoffer, null);
                holder = new ViewHolder();
                holder.logo = (ImageView) convertView
                        .findViewById(R.id.NearOffer_LogoData);
                holder.subTypeIcon = (ImageView) convertView
                        .findViewById(R.id.NearOffer_SubTypeId);
                holder.storeName = (TextView) convertView
                        .findViewById(R.id.NearOffer_StoreName);
                holder.subject = (TextView) convertView
                        .findViewById(R.id.NearOffer_Subject);
                convertView.setTag(holder);
            }
            // Read back for both fresh and recycled rows, so the code below fills whichever view
            // is returned.
            holder = (ViewHolder) convertView.getTag();

            // load單筆資訊
            currentStore = (vo_AreaInqRs) resultDataList.get(position);

            // Logo fallbacks differ by case. No bytes at all gives the store default image, while
            // bytes that fail to decode give the project default image.
            byte[] imageBytes = currentStore.LogoData.toByteArray();
            if (imageBytes.length != 0) {
                try {
                    holder.logo.setImageBitmap(AppUtils.decodeBase64Bitmap(imageBytes, 1));
                } catch (Exception e) {
                    Debug.WriteLine("Test", "Exception:" + e);
                    holder.logo
                            .setImageResource(R.drawable.default_logo_project);
                }
            } else {
                holder.logo.setImageResource(R.drawable.default_logo_store);
            }
            //子分類ICON
            AppUtils.loadSubtypeIcon(holder.subTypeIcon, currentStore.SubTypeId);

            //店家名稱
            holder.storeName.setText(currentStore.StoreName);

            //優惠說明
            holder.subject.setText(currentStore.Subject);

            //替換List底色
            AppUtils.setAlternateBackground(convertView, position);

            // The returned view is the recycled or freshly inflated one, now showing the store at
            // this position with its alternating background.
            return convertView;
        }
    }

    /**
     * Holds a row's four child views so they are looked up only when the row is inflated.
     */
    private class ViewHolder {
        public ImageView logo;
        public ImageView subTypeIcon;
        public TextView storeName;
        public TextView subject;
    }

    //================ Handle Map Button ================
    private void setMapButton() {

        ImageButton btnGoMap = (ImageButton) findViewById(R.id.btnOfferLocation_NearOffer_Map);

        // The map button packs every loaded store, not just one, so the map screen gets the whole
        // result set.
        btnGoMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two parallel lists are built in resultDataList order, so index i of each refers
                // to the same store.
                List<String> list_Address = new ArrayList<>();
                List<String> list_StoreName = new ArrayList<>();

                for (int i = 0; i < resultDataList.size(); i++) {
                    currentStore = (vo_AreaInqRs) resultDataList.get(i);
                    list_Address.add(currentStore.Address);
                    list_StoreName.add(currentStore.StoreName);
                }

                Bundle data = new Bundle();
                // The casts hold because both lists were created as ArrayList above, which
                // putStringArrayList requires.
                data.putStringArrayList("Address", (ArrayList<String>) list_Address);
                data.putStringArrayList("StoreName", (ArrayList<String>) list_StoreName);

                ArrayList<StoreParcelable> mList = new ArrayList<>();

                for (int i = 0; i < resultDataList.size(); i++) {
                    vo_AreaInqRs store = (vo_AreaInqRs) resultDataList.get(i);

                    StoreParcelable infoParcelable = new StoreParcelable();

                    Bundle extras = new Bundle();
                    // Each store's extras start as a copy of the whole incoming bundle, so keys
                    // such as ZipCode and MainTypeId travel along. The store-specific keys put
                    // below overwrite any same-named incoming keys.
                    extras.putAll(myBundle);

                    extras.putString("StoreName", store.StoreName);

                    extras.putString("ActivityId", store.ActivityId);
                    extras.putString("StoreId", store.StoreId);
                    extras.putString("SubTypeId", store.SubTypeId);
                    extras.putByteArray("LogoData", store.LogoData.toByteArray());
                    extras.putInt("ClassType", myBundle.getInt("ClassType"));

                    infoParcelable.extras = extras;

                    mList.add(infoParcelable);
                }
                // SearchResult is built by a second pass over resultDataList in the same order, so
                // its entries line up by index with the Address and StoreName lists.
                data.putParcelableArrayList("SearchResult", mList);
                data.putInt("ClassType", myBundle.getInt("ClassType"));
                data.putInt("FuncIndex", 1);

                Intent intent = new Intent(OfferLocation_LocationOffer_List_Ex.this, NearStoreMapFragmentActivity.class);
                intent.putExtras(data);

                startActivity(intent);
            }
        });
    }

    }
