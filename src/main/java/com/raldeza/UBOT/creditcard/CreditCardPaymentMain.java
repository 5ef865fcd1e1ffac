/*
 * Lets the user choose between paying a card bill at a convenience store through
 * CreditCardStorePayment and paying online in CreditCardWebView. An exit button opens
 * showBackToMainDialog. A single click listener serves all three buttons and dispatches on view
 * id.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.raldeza.UBOT.R;

public class CreditCardPaymentMain extends ParentCreditCardActivity
{
	private ImageButton exitButton;
	private Button cardPayButton;
	private Button cardPayWebButton;

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = null;
			// The exit case and unknown ids return early, so startActivity runs only with an
			// intent built by one of the two pay cases.
			switch (v.getId())
			{
			case R.id.btnCardPay:
				intent = new Intent(CreditCardPaymentMain.this, CreditCardStorePayment.class);
				break;
			case R.id.btnCardPayWeb:
				intent = new Intent(CreditCardPaymentMain.this, CreditCardWebView.class);
				// CreditCardWebView receives the page title under "title" and the address under
				// "url".
				intent.putExtra("title", "線上即時繳納範例銀行信用卡款");
				intent.putExtra("url", "https://payment.example/pay/DispatchServlet?mId=YOUR_MERCHANT_ID");
				break;
			case R.id.btnCreditCard_Exit:
				showBackToMainDialog();
				return;
			default:
				return;
			}
			startActivity(intent);
		}
	};

	private void initViews()
	{
		exitButton = (ImageButton) this.findViewById(R.id.btnCreditCard_Exit);
		cardPayButton = (Button) this.findViewById(R.id.btnCardPay);
		cardPayWebButton = (Button) this.findViewById(R.id.btnCardPayWeb);
	}

	private void setListeners()
	{
		exitButton.setOnClickListener(clickListener);
		cardPayButton.setOnClickListener(clickListener);
		cardPayWebButton.setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.creditcard_payment_main);
		this.setTitleBar("信用卡繳費", CreditCardMain.titleBarType);

		initViews();
		setListeners();
	}
}
