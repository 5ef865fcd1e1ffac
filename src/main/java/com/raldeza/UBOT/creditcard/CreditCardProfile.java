/*
 * Shows a carousel of credit card images with dot indicators, plus five tabs whose web page
 * depends on both the selected card and the selected tab. onCreate binds the views and listeners,
 * sizes the carousel by screen height, then sends the UBC001 request. onResponse stores the card
 * list and starts image loading, which later fills the carousel through onImagesLoaded. It also
 * picks the middle card as the default, loads that card's first tab page and builds the dots.
 * After that, each card or tab change loads
 * cards[selectedIndex].cardItems[selectedItemIndex].itemPath, and the right button hands the
 * current card's agreement path, name and sequence number to ElectronicServiceAgreement.
 */
package com.raldeza.UBOT.creditcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.polidea.coverflow.CoverFlowReflect;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.UBC001ResBody;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.LoadImagesTask;
import com.raldeza.UBOT.util.LoadingWebViewClient;
import app.permission.WebViewHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

@SuppressLint("SetJavaScriptEnabled")
public class CreditCardProfile extends ParentCreditCardActivity implements HttpTask.ResponseListener, LoadImagesTask.ImagesCallback {

    /**
     * Empty until onResponse swaps in the response list, which is why selectTab checks
     * selectedIndex against its size before indexing.
     */
    private List<UBC001ResBody.CardList> cards = new LinkedList<>();
    private String cardName;
    private String seqNo;
    /**
     * Position of the highlighted dot: set to the middle card on response, then moved by
     * updateDots each time the carousel selection changes.
     */
    private int centerIndex;

    /**
     * Doubles as the index into a card's cardItems list, and is kept across card changes so a
     * newly selected card opens on the same tab.
     */
    private int selectedItemIndex = 0;// user selected card item index

    private Context context;

    // coverflow
    private CoverFlowReflect coverFlow;
    private LinearLayout dotLayout;
    private LinearLayout pointLayout;
    private ScrollView contentScroll;
    private int selectedIndex; // user selected card index
    /**
     * Used as the modulus in updateDots, so it must be set from the response before any carousel
     * selection fires; zero would make the modulo throw.
     */
    private int cardCount;
    private TextView characteristicText, preferentialText,
            explanationText, giftText, annualFeesText;

    private WebView contentWebView; // show card content
    private String contentUrl = "";
    private String agreementPath;

    /**
     * Integer division picks the middle card: 5 cards give 2, 4 cards give 2, 0 cards give 0. The
     * result is stored in centerIndex as well as returned.
     */
    private int computeCenterIndex(UBC001ResBody response) {
        int cardSize = response.cards.size();
        this.centerIndex = cardSize / 2;

        return centerIndex;
    }

    /**
     * Update the changed places of the dot points
     */
    private void updateDots(int newCurIndex, int centerIndex) {
        // The dot index comes from the carousel's own position modulo cardCount, not from the
        // parameter; for example position 7 with 5 cards gives dot 2.
        int newIndex = coverFlow.getSelectedItemPosition() % cardCount;
        View cView = dotLayout.getChildAt(centerIndex);
        View nView = dotLayout.getChildAt(newIndex);
        // If either dot is missing, for example before createPointLayout has run, nothing is
        // recolored and centerIndex is left unchanged.
        if (cView != null && nView != null) {
            ImageView oldView = (ImageView) cView;
            ImageView currView = (ImageView) nView;
            oldView.setBackgroundResource(R.drawable.feature_point);
            currView.setBackgroundResource(R.drawable.feature_point_cur);

            // Remembering the new dot here lets the next call reset it back to the plain drawable.
            setCenterIndex(newIndex);
        }
    }

    private String resolveContentUrl(int cardIndex, int cardItemIndex) {
        // Also caches the path in contentUrl, so the debug line in onItemSelected prints the
        // previous card's path because it runs before this call. Out-of-range card or tab indexes
        // throw here.
        contentUrl = cards.get(cardIndex).cardItems.get(cardItemIndex).itemPath;
        return contentUrl;
    }

    private void bindViews() {
        coverFlow = (CoverFlowReflect) findViewById(R.id.card_coverflowReflect);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        contentScroll = (ScrollView) findViewById(R.id.content_layout);

        characteristicText = (TextView) findViewById(R.id.card_characteristic_text);
        preferentialText = (TextView) findViewById(R.id.card_preferential_text);
        explanationText = (TextView) findViewById(R.id.card_explanation_text);
        giftText = (TextView) findViewById(R.id.card_gift_text);
        annualFeesText = (TextView) findViewById(R.id.card_annual_fees_text);

        contentWebView = (WebView) findViewById(R.id.card_content);

        // The first tab starts highlighted to match the initial selectedItemIndex of 0.
        characteristicText.setTextColor(Color.parseColor("#1C8695"));
        // This first client is built with false; every later reload installs a fresh client built
        // with true.
        final LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(CreditCardProfile.this, false);
        contentWebView.setWebViewClient(loadingWebViewClient);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        WebViewHelper.configure(contentWebView);
    }

    /**
     * Maps each tab view to its position 0 to 4, which selectTab also uses as the cardItems index.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_characteristic_text:
                    selectTab(0);
                    break;

                case R.id.card_preferential_text:
                    selectTab(1);
                    break;

                case R.id.card_explanation_text:
                    selectTab(2);
                    break;

                case R.id.card_gift_text:
                    selectTab(3);
                    break;

                case R.id.card_annual_fees_text:
                    selectTab(4);
                    break;

            }
        }
    };

    private void selectTab(int index) {
        // the number of tab are 5
        List<TextView> list = new ArrayList<>();
        list.add(characteristicText);
        list.add(preferentialText);
        list.add(explanationText);
        list.add(giftText);
        list.add(annualFeesText);

        // clear all tab text to white and selected text to green
        for (int i = 0; i < list.size(); i++) {
            // Exactly one tab is colored green and the other four white, so a tab clicked earlier
            // loses its highlight.
            if (i == index) {
                list.get(index).
                        setTextColor(Color.parseColor("#1C8695"));
            } else {
                list.get(i).
                        setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        // set the selected card item.
        selectedItemIndex = index;
        // reload the web view
        LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(this, true);
        contentWebView.setWebViewClient(loadingWebViewClient);
        contentWebView.reload();
        // Before the response arrives, cards is empty, so a tab click only recolors the tabs and
        // reloads the current page.
        if (selectedIndex < cards.size()) {
            contentWebView.loadUrl(resolveContentUrl(selectedIndex, index));
        }
    }

    private void bindListeners() {
        // Coverflow item selected listener, for changing content when item selected
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Runs before selectedIndex is updated; it reads the carousel position directly,
                // so the order does not affect which dot is lit.
                updateDots(position, getCenterIndex());
                //set selected index
                selectedIndex = position;
                // The position indexes cards directly because the image list was built in the same
                // order as cards in onResponse.
                setSeqNo(cards.get(selectedIndex).seqNo);
                setCardName(cards.get(selectedIndex).cardName);

                //onItemSelected reload and select webView
                LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(CreditCardProfile.this, true);
                contentWebView.setWebViewClient(loadingWebViewClient);
                Debug.WriteLine("Respose ContentUrl:currIndex" + selectedIndex + "currCardItemIndex " + selectedItemIndex, contentUrl);
                contentWebView.reload();
                // Reuses selectedItemIndex, so switching cards keeps the currently open tab.
                contentWebView.loadUrl(resolveContentUrl(selectedIndex, selectedItemIndex));

                //scroll the content back to the top
                contentScroll.fullScroll(ScrollView.FOCUS_UP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //tab listener
        characteristicText.setOnClickListener(tabClickListener);
        preferentialText.setOnClickListener(tabClickListener);
        explanationText.setOnClickListener(tabClickListener);
        giftText.setOnClickListener(tabClickListener);
        annualFeesText.setOnClickListener(tabClickListener);

    }

    private void initRightButton() {
        setbIsShowRightBtn(true);
        setBntRightText("立即申辦");
    }

    /**
     * Create the dots(at the bottom of cover flow) by dot counts dynamically
     */
    public LinearLayout createPointLayout(int curIndex, int dotCount) {

        // One dot per card, and only the dot at curIndex gets the current drawable; for example
        // curIndex 2 with 5 cards highlights the third dot. A count of zero yields an empty row.
        LinearLayout layout = new LinearLayout(context);
        for (int i = 0; i < dotCount; i++) {
            ImageView imageView = new ImageView(context);
            // centered item will be marked.
            if (i == curIndex) {
                imageView.setBackgroundResource(R.drawable.feature_point_cur);
            } else {
                imageView.setBackgroundResource(R.drawable.feature_point);
            }
            layout.addView(imageView);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        return layout;
    }

    public void setAgreementPath(String agreementPath) {
        this.agreementPath = agreementPath;
    }

    @Override
    public void onImagesLoaded(List<Bitmap> images) {
        // The adapter positions follow the order of the loaded bitmaps, which onResponse requested
        // in card order.
        BitmapCoverFlowAdapter mImageAdapter = new BitmapCoverFlowAdapter(this, images);
        coverFlow.setAdapter(mImageAdapter);
        // Starts the carousel on the same middle card whose page and seqNo onResponse already set.
        coverFlow.setSelection(getCenterIndex(), true);
    }

    /**
     * Dynamically change the spacing of images at runtime
     */
    public void adjustCoverFlowSpacing() {
        // At runtime dynamically set the width and height of the images
        int height = AppUtils.screenHeight;
        // Picks image size and overlap from the screen height; for example a height of 1280 falls
        // into the second branch, giving 395 by 295 images at spacing -90. The sizes are set
        // through the class name, so they apply to every CoverFlowReflect.
        if (height >= 1700) {
            CoverFlowReflect.imageWidth = 600;
            CoverFlowReflect.imageHeight = 440;
            // Negative spacing makes neighbouring cards overlap behind the centered one.
            coverFlow.setSpacing(-150);
        } else if (height >= 1000) {
            CoverFlowReflect.imageWidth = 395;
            CoverFlowReflect.imageHeight = 295;
            coverFlow.setSpacing(-90);
        } else if (height >= 800) {
            CoverFlowReflect.imageWidth = 285;
            CoverFlowReflect.imageHeight = 210;
            coverFlow.setSpacing(-65);
        } else {
            CoverFlowReflect.imageWidth = 170;
            CoverFlowReflect.imageHeight = 140;
            coverFlow.setSpacing(-35);
        }
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAgreementPath() {
        return agreementPath;
    }

    public void setCenterIndex(int centerIndex) {
        this.centerIndex = centerIndex;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCenterIndex() {
        return centerIndex;
    }

    public String getSeqNo() {
        return seqNo;
    }

    // set the content view
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the bottom bar ( right button)
        initRightButton();
        // create the content view
        setContentView(R.layout.account_card_profile);
        // set the titlebar
        setTitleBar("卡片簡介", CreditCardMain.titleBarType);

        context = this;
        bindViews();
        bindListeners();
        // Sizing is done before the request goes out, so it is in place before any images reach
        // the adapter.
        adjustCoverFlowSpacing();

        // request web API.
        ConnectionManager.sendRequest(CreditCardProfile.this,
                CreditCardProfile.this, "UBC001", "",
                UBC001ResBody.class, this, true, false);
    }

    @Override
    public void onError(CommonHeader errorObj) {
        super.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, errorObj.returnMsg);
    }

    @Override
    public void onResponse(Object result) {
        if (result instanceof UBC001ResBody) {
            UBC001ResBody response = (UBC001ResBody) result;
            int cardSize = response.cards.size();

            //set card size
            setCardCount(response.cards.size());
            //set agreement content url
            setAgreementPath(response.agreementPath);

            // Replaced before the default content and the listeners read it, so later indexes
            // refer to this response's cards.
            cards = response.cards;

            List<String> imageUrls = new LinkedList<>();
            for (int i = 0; i < cardSize; i++) {
                //collect card image urls
                imageUrls.add(response.cards.get(i).getCardImg());
            }

            //load card images, callback onImagesLoaded
            new LoadImagesTask(this, imageUrls, this).execute();

            //initial center position
            computeCenterIndex(response);
            // With no cards, no default page, seqNo or card name is set, and the dot row is
            // created empty.
            if (cardSize > 0) {
                Debug.WriteLine("Respose Defult ContentUrl:", resolveContentUrl(computeCenterIndex(response), 0));
                //set default the center seqNo and cardName
                setSeqNo(response.cards.get(centerIndex).seqNo);
                setCardName(response.cards.get(centerIndex).cardName);
                //default load default web content
                contentWebView.loadUrl(resolveContentUrl(computeCenterIndex(response), 0));
                contentWebView.reload();
            }

            // A new dot row is added on every response, so it relies on onResponse succeeding once
            // per screen.
            dotLayout = createPointLayout(getCenterIndex(), cardSize);
            pointLayout.addView(dotLayout);
        }
    }

    @Override
    protected void onRightbtn() {
        // Passes the last selected card's values; before any response arrives, these are still
        // unset.
        Intent intent = new Intent(CreditCardProfile.this, ElectronicServiceAgreement.class);
        intent.putExtra("AgreementPath", getAgreementPath());
        intent.putExtra("CardName", getCardName());
        intent.putExtra("SeqNo", getSeqNo());
        startActivity(intent);
    }

}
