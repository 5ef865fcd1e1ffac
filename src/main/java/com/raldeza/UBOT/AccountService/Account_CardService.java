package com.raldeza.UBOT.AccountService;

import android.os.Bundle;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.ParentCreditCardActivity;

/**
 * Credit card service menu screen; all behaviour comes from ParentCreditCardActivity.
 */
public class Account_CardService extends ParentCreditCardActivity{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcardservice_main);
	}
}
