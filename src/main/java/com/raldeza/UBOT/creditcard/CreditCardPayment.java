/*
 * Shows one credit-card bill for convenience-store payment, with the statement month, due date,
 * total and minimum amounts and four barcode strings taken from myBundle. bindAmounts formats
 * these and greys out a pay button whose amount is zero. setListeners opens CreditCardBarcode with
 * the barcodes for the chosen amount. onCreate calls getBundle before bindAmounts and
 * setListeners, because both read the fields it fills. Amounts of 20000 or more get a dialog
 * instead of a barcode.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import mma.security.component.diagnostics.Debug;

public class CreditCardPayment extends ParentCreditCardActivity
{
	private ImageButton payButton;
	private ImageButton lowestPayButton;
	private ImageButton explainButton;
	private ImageButton exitButton;

	private TextView paymentDateView;
	private TextView deadlineView;
	private TextView totalPaymentView;
	private TextView lowestPaymentView;

	private String date, dueDate;
	private String totalPay, lowestPay;
	private String barcode1, barcode2, barcode3, barcode4;
	/**
	 * Set in bindAmounts; a tap on a button whose flag is false returns without doing anything.
	 */
	private Boolean canPayTotal, canPayLowest;

	private void initViews()
	{
		payButton = (ImageButton) findViewById(R.id.pay_totalPayBtn);
		lowestPayButton = (ImageButton) findViewById(R.id.pay_lowsetPayBtn);
		explainButton = (ImageButton) findViewById(R.id.btnCreditCard_Payment_Explain);
		exitButton = (ImageButton) findViewById(R.id.btnCreditCard_Payment_Exit);

		paymentDateView = (TextView) findViewById(R.id.pay_paymentDate);
		deadlineView = (TextView) findViewById(R.id.pay_deadline);
		totalPaymentView = (TextView) findViewById(R.id.pay_totalpayment);
		lowestPaymentView = (TextView) findViewById(R.id.pay_lowestpayment);

		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setTextSize(18);
	}

	private void bindAmounts()
	{
		// totalPay and lowestPay must be integer strings, because Integer.parseInt throws on null
		// or non-numeric text.
		if (Integer.parseInt(totalPay) == 0)
		{
			payButton.setBackgroundResource(R.drawable.bnt_creditcard_total_disable);
			canPayTotal = false; // 總繳金額為零元，不可繳款
		}
		else
		{
			payButton.setBackgroundResource(R.drawable.bnt_creditcard_total_enable);
			canPayTotal = true;
		}
		if (Integer.parseInt(lowestPay) == 0)
		{
			lowestPayButton.setBackgroundResource(R.drawable.bnt_creditcard_lowest_disable);
			canPayLowest = false; // 最低應繳金額為零元，不可繳款
		}
		else
		{
			lowestPayButton.setBackgroundResource(R.drawable.bnt_creditcard_lowest_enable);
			canPayLowest = true;
		}

		// The month goes from yyyyMM to yyyy/MM and the due date from yyyyMMdd to yyyy/MM/dd.
		SimpleDateFormat dformat = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat Lformat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy/MM");
		SimpleDateFormat sLformat = new SimpleDateFormat("yyyy/MM/dd");
		try
		{
			paymentDateView.setText(sformat.format(dformat.parse(date)));
			deadlineView.setText(sLformat.format(Lformat.parse(dueDate)));
		}
		catch (ParseException e)
		{
			// A parse failure is only logged; if date fails, deadlineView is left unset too, since
			// both setText calls share this try.
			Debug.WriteLine(e.toString());
		}

		// "%,d" adds grouping separators, so 12345 shows as 12,345 in a locale using commas.
		totalPaymentView.setText(String.format("%,d", Integer.parseInt(totalPay)));
		lowestPaymentView.setText(String.format("%,d", Integer.parseInt(lowestPay)));
	}

	private void setListeners()
	{
		// One Intent and Bundle are shared by both pay buttons. Each tap adds its own PayMode,
		// amount and barcode keys and copies the bundle in again, and keys from an earlier tap of
		// the other button remain.
		final Intent barcodeIntent = new Intent(this, CreditCardBarcode.class);
		final Bundle barcodeBundle = new Bundle();
		barcodeBundle.putString("Date", date);
		barcodeBundle.putString("DueDate", dueDate);
		barcodeBundle.putString("Barcode1", barcode1);
		barcodeBundle.putString("Barcode2", barcode2);

		payButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// 繳總金額
				Integer amount = Integer.parseInt(totalPay);
				// The limit is checked before canPayTotal: 19999 can open the barcode, 20000 shows
				// the dialog, and 0 returns silently.
				if (amount < 20000)
					if (canPayTotal)
					{
						// PayMode 0 marks paying the total; the minimum-amount button sends 1.
						barcodeBundle.putInt("PayMode", 0);
						barcodeBundle.putString("TotalPay", totalPay);
						barcodeBundle.putString("Barcode3", barcode3);
						barcodeIntent.putExtras(barcodeBundle);
						startActivity(barcodeIntent);
					}
					else
					{
						return;
					}
				else
				{
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "繳費金額超過2萬元以上無法繳付");
				}
			}
		});

		lowestPayButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// 繳最低應繳金額
				Integer amount = Integer.parseInt(lowestPay);
				if (amount < 20000)
					if (canPayLowest)
					{
						barcodeBundle.putInt("PayMode", 1);
						barcodeBundle.putString("LowestPay", lowestPay);
						barcodeBundle.putString("Barcode4", barcode4);
						barcodeIntent.putExtras(barcodeBundle);
						startActivity(barcodeIntent);
					}
					else
						return;
				else
				{
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "繳費金額超過2萬元以上無法繳付");
				}
			}
		});

		explainButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(CreditCardPayment.this, CreditCardExplain.class);
				startActivity(intent);
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				showBackToMainDialog();
			}
		});
	}

	private void getBundle()
	{
		// myBundle is read without a null check, so it must be present when this screen starts.
		date = myBundle.getString("Date");
		dueDate = myBundle.getString("DueDate");

		totalPay = myBundle.getString("TotalPay");
		lowestPay = myBundle.getString("LowestPay");

		barcode1 = myBundle.getString("Barcode1");
		barcode2 = myBundle.getString("Barcode2");
		barcode3 = myBundle.getString("Barcode3");
		barcode4 = myBundle.getString("Barcode4");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountservice_creditcardpayment);
		setTitleBar("信用卡便利商店繳費", CreditCardMain.titleBarType);
		// Keeps the soft keyboard hidden whenever this window is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ImageButton im = (ImageButton) this.findViewById(R.id.btnIndex);
		// INVISIBLE hides the index button but keeps its space in the layout.
		im.setVisibility(View.INVISIBLE);
		getBundle();
		initViews();
		bindAmounts();
		setListeners();
	}
}
