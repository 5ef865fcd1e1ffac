/*
 * Shows the online service category screen that follows the consent page. Two images open the web
 * chat, one for bank service and one for credit card service. Three phone number labels offer to
 * dial the number they display. initViews binds all five views to one shared click listener, which
 * tells them apart by view id. Calls go through a confirm dialog, raised by posting a
 * SHOW_COMFIRM_DIALOG event, and the call is started only from that dialog's listener.
 */
package com.raldeza.UBOT.Services.OnlineService;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

import java.util.HashMap;

/**
 * 線上客服 類別選單
 */
public class OnlineServiceMenu extends MainTitle {

    private ImageView bankImage, creditCardImage;
    private TextView bankServiceTel, kaohsiungTel, taipeiTel;

    /**
     * Shared by all five views; a view id that matches no case does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle;
            Intent intent;
            switch (v.getId()) {
                case R.id.onlineService_bank:
                    // The chosen ServiceType travels as a serializable "TYPE" extra, which
                    // OnlineServiceWebView reads in onCreate to pick its title and start URL.
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineServiceWebView.ServiceType.Bank);
                    intent = new Intent(OnlineServiceMenu.this, OnlineServiceWebView.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Because this menu is finished, leaving the web view goes back past it rather
                    // than returning here.
                    OnlineServiceMenu.this.finish();  // 將自己關閉
                    break;
                case R.id.onlineService_creadit:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineServiceWebView.ServiceType.CreditCard);
                    intent = new Intent(OnlineServiceMenu.this, OnlineServiceWebView.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    OnlineServiceMenu.this.finish();  // 將自己關閉
                    break;
                case R.id.bank_service_tel:
                    // The number dialed is whatever text the label shows, so changing the layout
                    // text changes the number called.
                    showCallDialog(bankServiceTel.getText().toString());
                    break;
                case R.id.kaohsiung_tel:
                    showCallDialog(kaohsiungTel.getText().toString());
                    break;
                case R.id.taipei_tel:
                    showCallDialog(taipeiTel.getText().toString());
                    break;
            }
        }
    };

    private void initViews() {
        bankImage = (ImageView) findViewById(R.id.onlineService_bank);
        creditCardImage = (ImageView) findViewById(R.id.onlineService_creadit);
        bankServiceTel = (TextView) findViewById(R.id.bank_service_tel);
        kaohsiungTel = (TextView) findViewById(R.id.kaohsiung_tel);
        taipeiTel = (TextView) findViewById(R.id.taipei_tel);

        bankImage.setOnClickListener(clickListener);
        creditCardImage.setOnClickListener(clickListener);
        bankServiceTel.setOnClickListener(clickListener);
        kaohsiungTel.setOnClickListener(clickListener);
        taipeiTel.setOnClickListener(clickListener);
    }


    private void showCallDialog(final String phoneNumber) {

        // Runs only when the dialog's confirm listener fires; ACTION_CALL places the call directly
        // and needs the CALL_PHONE permission.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                OnlineServiceMenu.this.startActivity(intent);
            }
        };

        // The handler reads the title, message and listener under these keys; the web view's exit
        // dialog uses the same map shape.
        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("title", "撥打電話");
        mapData.put("message", "請問是否要撥打電話聯絡客服人員?\n\n" + phoneNumber);
        mapData.put("listener", onClickListener);
        sendEventMessage(UBOTHandler.SHOW_COMFIRM_DIALOG, mapData);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById lookups return null.
        setContentView(R.layout.service_oneline_service_menu);
        setTitleBar("文字客服類別", 5);

        initViews();
    }
}
