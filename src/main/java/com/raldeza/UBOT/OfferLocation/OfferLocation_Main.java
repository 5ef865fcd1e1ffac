/*
 * Opens the offer-location feature. On creation it sets the title, wires a right-hand button to
 * the card filter screen, builds an ad cover flow from AppUtils.imageChunks, logs an analytics
 * event and fills a grid of category icons. Tapping an ad opens the activity detail for the entry
 * at the same index in AppUtils.labels, so those two shared lists must line up by position.
 * Tapping a grid cell passes its position as selectedSubMenu to OfferLocation_SubMenu.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.coverflow.CoverAdapterView;
import com.example.coverflow.CoverFlow;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.CoverFlowImageAdapter;

import app.analytics.Analytics;

public class OfferLocation_Main extends OfferLocation_MainTitle {

    private CoverFlow adsCoverFlow;
    /**
     * Array order fixes the grid positions 0 to 5, and that position is the selectedSubMenu value
     * sent on tap. There are six entries, as many as categoryNames in the parent class.
     */
    private int[] subMenuIcons = new int[]{R.drawable.location_00, R.drawable.location_01,
            R.drawable.location_02, R.drawable.location_03, R.drawable.location_04,
            R.drawable.location_05};

    //================== UI Init ==================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerlocation_main);
        setTitleBar("優惠地點", 4);

        setCardFilterButton();

        setAdsCoverFlow();

        Analytics.logEvent(Analytics.EventCode.CODE_400);
        setList();
    }

    private void setCardFilterButton() {

        // setRightButton is inherited; it takes the icon and the click action that opens the card
        // filter screen.
        setRightButton(R.drawable.card_filter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OfferLocation_Main.this, OfferLocation_MyCard.class);
                startActivity(intent);

            }
        });
    }

    //================== CoverFlow ADS ==================
    private void setAdsCoverFlow() {

        adsCoverFlow = (CoverFlow) findViewById(R.id.CoverFlow_OfferLocation_ADS);
        adsCoverFlow.galleryIdle = 0;

        CoverFlowImageAdapter adapter = new CoverFlowImageAdapter(this);
        adapter.setBitmaps(AppUtils.imageChunks);
        adsCoverFlow.setAdapter(adapter);
        adapter.buildReflections();

        // Starts the cover flow on the first ad.
        adsCoverFlow.setSelection(0, true);
        adsCoverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(CoverAdapterView<?> parent, View view, int position, long id) {
                Analytics.logEvent(Analytics.EventCode.CODE_150);

                Bundle myBundle = new Bundle();
                // The ad position indexes AppUtils.labels directly. An ad image without a matching
                // label at that index would throw when tapped.
                myBundle.putString("ActivityId", AppUtils.labels.get(position));
                myBundle.putString("BarTitle", "詳細資料");
                myBundle.putInt("Page", 0);

                Intent intent = new Intent(OfferLocation_Main.this, Offer_Activity_Detail_Ex.class);
                intent.putExtras(myBundle);

                startActivity(intent);
            }
        });
    }

    //================== List Main Category Init==================
    private void setList() {

        final GridView gridView = (GridView) findViewById(R.id.gvOfferLocation_Main);
        setSubMenu(gridView, subMenuIcons);

        // ClickLister
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle extras = new Bundle();
                // The grid position is passed on as is; for example, the third icon sends
                // selectedSubMenu 2.
                extras.putInt("selectedSubMenu", position);
                Intent intent = new Intent(OfferLocation_Main.this, OfferLocation_SubMenu.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }

    //================== Release ==================
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }


}
