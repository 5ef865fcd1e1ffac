/*
 * Offers the credit-card application menu with four buttons. One shared click listener picks the
 * target by view id. Online application opens the profile form, and upload opens the document
 * screen. The progress and new-card buttons open CreditCardWebView, passing a title and a URL as
 * extras. onCreate first stores the incoming title-bar type in the static
 * CreditCardMain.titleBarType, then draws the title from it, binds the views, attaches listeners,
 * and logs an analytics event.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.analytics.Analytics;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class CreditCardApplication extends MainTitle {

	private Button onlineApplicationButton;
	private Button uploadDocumentsButton;
	private Button cardApplyProgressButton;
	private Button breezeCardApplyButton;

	private void findViews() {
		onlineApplicationButton = (Button)findViewById(R.id.btnOnlineApplication);
		uploadDocumentsButton = (Button)findViewById(R.id.btnUploadDocuments);
		cardApplyProgressButton = (Button)findViewById(R.id.btnCardApplyProgress);
		breezeCardApplyButton = (Button)findViewById(R.id.btnBreezeCardApply);
	}

	private void loadTitleBarType() {
		// The TitleBarType extra is stored in the static CreditCardMain.titleBarType, which the
		// later card screens also read for their title bars. Without extras, the previous value is
		// kept.
		if (myBundle != null) {
			// When extras exist but lack TitleBarType, getInt returns 0, and 0 overwrites the
			// stored value.
			CreditCardMain.titleBarType = myBundle.getInt("TitleBarType");
		}
	}

	/**
	 * A single listener serves all four buttons. The switch on the clicked view's id chooses which
	 * screen to open.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btnOnlineApplication:
				intent = new Intent(CreditCardApplication.this, CreditCardProfile.class);
				break;
			case R.id.btnUploadDocuments:
				intent = new Intent(CreditCardApplication.this, UploadCreditCardFile.class);
				break;
			case R.id.btnCardApplyProgress:
				intent = new Intent(CreditCardApplication.this, CreditCardWebView.class);
				intent.putExtra("title", "辦卡進度查詢");
				intent.putExtra("url", "https://card.bank.example/eCard/CardApply/m/inquiry.aspx");
				break;
			case R.id.btnBreezeCardApply:
				intent = new Intent(CreditCardApplication.this, CreditCardWebView.class);
				intent.putExtra("title", getString(R.string.new_card_apply));
				intent.putExtra("url", "https://card.bank.example/ECARD/ACTIVITY/20190605LaiDianCard/index.aspx");
				break;
			default:
				// Any unrecognised id returns before startActivity, so a null intent is never
				// started.
				return;
			}

			startActivity(intent);
		}
	};

	private void setListeners() {
		onlineApplicationButton.setOnClickListener(clickListener);
		uploadDocumentsButton.setOnClickListener(clickListener);
		cardApplyProgressButton.setOnClickListener(clickListener);
		breezeCardApplyButton.setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creaditcard_application);
		// Must run before setTitleBar, which reads the value this sets.
		loadTitleBarType();
		String titleName = "信用卡申辦";
		this.setTitleBar(titleName, CreditCardMain.titleBarType);
		// Views are bound before setListeners; reversing the two would attach listeners to null
		// fields.
		findViews();
		setListeners();

		// The event is logged each time this activity is created, including re-creation.
		Analytics.logEvent(Analytics.EventCode.CODE_910);
	}
}
