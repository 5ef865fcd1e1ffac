package com.raldeza.UBOT.AccountService;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.WebViewHelper;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.CreditCardMain;
import com.raldeza.UBOT.creditcard.ParentCreditCardActivity;

/**
 * Credit card service screen: the card service page, or with cardRights (a new card's detail page) the card
 * holder's rights page, in the screen's WebView; exit asks to go back to CreditCardMain.
 */
public class Account_CardService extends ParentCreditCardActivity{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcardservice_main);
		boolean cardRights = myBundle != null && myBundle.getBoolean("cardRights");
		setTitleBar(cardRights ? "卡友權益" : "信用卡服務", CreditCardMain.titleBarType);

		WebView webView = (WebView) findViewById(R.id.webview_AccountService);
		WebViewHelper.configure(webView);
		// Links stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(cardRights ? "https://card.bank.example/eCard/m/CardRights.aspx" : "https://card.bank.example/eCard/m/CardService.aspx");

		findViewById(R.id.btnCreditCard_Exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackToMainDialog();
			}
		});
	}
}
