/*
 * Card filter screen. It lists five search types and opens the matching offer screen with isCard
 * set, but only once a fetched card list has turned out non-empty. Card ids are fetched on a
 * background AsyncTask on create and again on every resume, so returning from the card maintenance
 * screen recomputes hasCard. fetchCards sends a CardListRequest carrying the Android id, keeps the
 * card ids only when the header status is "0000", and wraps the work in start and end processing
 * events. Tapping a search type before any cards are known shows a dialog instead.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.MyCard.MyCard_Main;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.CardListRequest;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class OfferLocation_MyCard extends MainTitle {

    private List<String> cardIds;
    /**
     * A row's position is the index openCategory switches on; the five entries match cases 0 to 4.
     */
    private String[] searchTypes = {"附近優惠", "最新優惠", "指定區域搜尋", "屆期優惠",
            "全國性/網路優惠"};


    /**
     * Stays false until a fetch completes with at least one card. Taps made while the first fetch
     * is still running are refused.
     */
    private boolean hasCard = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerlocation_mycard);
        setTitleBar("卡片篩選", 1);
        setupSearchList();
        setMaintainButton();

        loadCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    private void loadCards() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // fetchCards does the network call here, off the main thread, and always returns
                // null.
                return fetchCards();
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the fetch. A null cardIds (never fetched
                // successfully) or an empty list both give false.
                hasCard = cardIds != null && cardIds.size() != 0;
            }

        }.execute();
    }

    private Void fetchCards() {
        sendEventMessage(UBOTHandler.ON_START_PROCESSING);

        CardListRequest xmlRequest =
                new CardListRequest(MiscUtils.getAndroidId(OfferLocation_MyCard.this));
        XmlResponse xmlResponse = null;

        try {
            xmlResponse = xmlRequest.send();
            Element xHeader = xmlResponse.getHeader();

            // Only status "0000" replaces cardIds. Any other status leaves the list from the last
            // successful fetch in place.
            if (xHeader.getChildText("StatusCode").equals("0000")) {
                Element xBody = xmlResponse.getText();

                @SuppressWarnings("unchecked")
                List<Element> list = xBody.getChildren("RECORD");

                // A fresh list on each success, so cards no longer returned by the server drop
                // out.
                cardIds = new ArrayList<>();

                for (Element element : list) {
                    cardIds.add(element.getChildTextTrim("CardId"));
                }
            }

        } catch (Exception e) {
            // Any failure, including a missing header element, is logged and swallowed, and the
            // end-processing event below is still sent.
            Debug.WriteLine(e.toString());
        }

        sendEventMessage(UBOTHandler.ON_END_PROCESSING);

        return null;
    }

    private void setMaintainButton() {
        ((ImageButton) findViewById(R.id.btnCardMaintain))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens card maintenance; onResume reloads the cards when the user
                        // returns.
                        startActivity(new Intent(OfferLocation_MyCard.this, MyCard_Main.class));
                    }
                });
    }

    private void setupSearchList() {
        ListView listView = (ListView) findViewById(R.id.SearchTypeList);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, searchTypes));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (!hasCard) {
                    sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請先新增您的範例銀行卡片");
                } else {
                    openCategory(position);
                }
            }
        });

    }

    public void openCategory(final int position) {
        Intent intent = null;
        Bundle extras = null;
        switch (position) {
            case 0:
                intent = new Intent(OfferLocation_MyCard.this, OfferLocation_NearOffer_Ex.class);
                break;
            case 1:
                intent = new Intent(OfferLocation_MyCard.this, OfferLocation_LatestOffer_Ex.class);
                break;
            case 2:
                intent = new Intent(OfferLocation_MyCard.this, OfferLocation_LocationOffer_Ex.class);
                break;
            case 3:
                intent = new Intent(OfferLocation_MyCard.this, OfferLocation_DeadLineOffer_Ex.class);
                break;
            case 4:
                intent = new Intent(OfferLocation_MyCard.this, OfferLocation_GlobalOffer_Ex.class);
                break;

        }

        extras = new Bundle();
        // The offer screens check only that isCard is present, so any value switches them to the
        // card-filter request.
        extras.putString("isCard", "1");
        extras.putInt("selectedSubMenu", position);
        // Positions 0 to 3 pass through unchanged, while position 4 (the national/online search)
        // sends ClassType 5 with selectedSubMenu still 4.
        extras.putInt("ClassType", position == 4 ? 5 : position);     //全國性/網路優惠用ClassType=5
        intent.putExtras(extras);
        startActivity(intent);

    }


}
