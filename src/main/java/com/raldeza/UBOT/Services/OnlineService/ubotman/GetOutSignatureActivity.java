package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.CardSignatureView;

import java.util.Date;

/**
 * Signature capture of the visit sign-in: returns the drawn signature ("SIGN", JPEG bytes) and the
 * time it was signed ("SIGN_TIME", yyyyMMddHHmmss) to UBOTManGetOutActivity.
 */
public class GetOutSignatureActivity extends MainTitle implements View.OnClickListener {

	private CardSignatureView signatureView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_activity);
		setTitleBar("範例人", 5);
		signatureView = findViewById(R.id.signature);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clear:
				signatureView.clear();
				break;
			case R.id.complete:
				Intent intent = new Intent();
				intent.putExtra("SIGN", signatureView.getSignature(80));
				intent.putExtra("SIGN_TIME", DateFormat.format("yyyyMMddHHmmss", new Date()).toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}
}
