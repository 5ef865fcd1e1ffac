/*
 * Displays a fixed explanation of store payment under an enlarged title, with an exit button that
 * calls showBackToMainDialog.
 */
package com.raldeza.UBOT.creditcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeza.UBOT.R;

/**
 * Static screen that shows the store payment explanation text; exit closes it through
 * showBackToMainDialog.
 */
public class CreditCardExplain extends ParentCreditCardActivity
{
	private ImageButton exitButton;

	private void initViews()
	{
		exitButton = (ImageButton) this.findViewById(R.id.btnCreditCard_Explain_Exit);
		TextView explainView = (TextView) this.findViewById(R.id.textView_readme);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		// The title size is forced to 18 in code rather than taken from the layout.
		titleView.setTextSize(18);
		explainView.setText(getString(R.string.accountservice_creditcard_store_payment_content));
	}

	private void setListeners()
	{
		exitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showBackToMainDialog();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// setContentView must come before initViews, since findViewById searches this layout;
		// setListeners comes after because it uses exitButton.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.accountservice_creditcardexplain);
		this.setTitleBar("信用卡使用方式說明", CreditCardMain.titleBarType);

		initViews();
		setListeners();
	}
}
