/*
 * Acts as the credit-card menu, where four images open the card application, the member web page,
 * the payment menu and card services, and an index button returns to UBOT. onCreate sets the
 * member-page base URL, finds the views and attaches one shared click listener. It then recycles
 * any drawing-cache bitmaps. The member page opens in My_WebView with a query string appended to
 * that base URL. Back goes to UBOT, clearing activities above it, and the key press is consumed.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.raldeza.UBOT.AccountService.Account_CardService;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.UBOT;

import app.analytics.Analytics;
import app.analytics.Analytics.EventCode;

import mma.security.component.diagnostics.Debug;

public class CreditCardMain extends MainTitle
{
	/**
	 * Public and static so the other credit-card screens pass the same value to setTitleBar;
	 * onCreate also sets it to 7.
	 */
	public static int titleBarType = 7;

	/**
	 * Ends with "?", so imeiParams can be appended directly as the query string.
	 */
	private String imeiActionUrl;
	private String imeiParams;
	private ImageButton indexButton;
	private ImageView applicationImg = null;
	private ImageView memberImg = null;
	private ImageView paymentMainImg = null;
	private ImageView serviceImg = null;

	private void initViews()
	{
		indexButton = (ImageButton) this.findViewById(R.id.btnIndex);

		applicationImg = (ImageView) this.findViewById(R.id.creditcard_application_img);
		memberImg = (ImageView) this.findViewById(R.id.creditcard_member_img);
		paymentMainImg = (ImageView) this.findViewById(R.id.creditcard_payment_main_img);
		serviceImg = (ImageView) this.findViewById(R.id.creditcard_service_img);
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = null;
			// Cases that build an intent break to the shared startActivity call; the member case
			// starts its own activity and returns, and unknown ids return without navigating.
			switch (v.getId())
			{
			case R.id.btnIndex:
				intent = new Intent(CreditCardMain.this, UBOT.class);
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing UBOT instance in the task come forward
				// and finishes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

				//線上申請信用卡
			case R.id.creditcard_application_img:
				intent = new Intent(CreditCardMain.this, CreditCardApplication.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case R.id.creditcard_member_img:
				// Rebuilt on each tap and stored in the field loadMemberPage reads, so it must be
				// set before that call.
				imeiParams = "kind=c" + "&IMEI=" + "000000000000000" + "&ver=ver1&frn=1&fud=1";
				loadMemberPage(imeiActionUrl, false);
				return;
			case R.id.creditcard_payment_main_img:
				intent = new Intent(CreditCardMain.this, CreditCardPaymentMain.class);
				break;

			case R.id.creditcard_service_img:
				intent = new Intent(CreditCardMain.this, Account_CardService.class);
				// Account_CardService receives cardRights set to false.
				Bundle bundle = new Bundle();
				bundle.putBoolean("cardRights", false);
				intent.putExtras(bundle);
				break;

			default:
				return;
			}
			startActivity(intent);
		}
	};

	private void loadMemberPage(String url, boolean setup)
	{
		// The member page opens in My_WebView at url with the IMEI parameters; setup shows its loading progress.
		Intent intent = new Intent(this, My_WebView.class);
		Bundle bundle = new Bundle();
		// Plain concatenation with no encoding, so url must already end with the query separator
		// and imeiParams must be set.
		bundle.putString("UrlSite", url + imeiParams);
		bundle.putString("TitleText", "卡友專區");
		bundle.putInt("FuncIndex", titleBarType);
		bundle.putBoolean("WebLoading", setup);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void setListenersAndRecycle()
	{
		indexButton.setOnClickListener(clickListener);

		applicationImg.setOnClickListener(clickListener);
		memberImg.setOnClickListener(clickListener);
		paymentMainImg.setOnClickListener(clickListener);
		serviceImg.setOnClickListener(clickListener);

		// Each image's drawing-cache bitmap is recycled only when present and not already
		// recycled, and only then is that image's field set to null. The listeners were attached
		// above, so they remain on the views.
		Bitmap map0 = applicationImg.getDrawingCache();
		if (map0 != null && map0.isRecycled() == false)
		{
			map0.recycle();
			applicationImg = null;
		}

		Bitmap map1 = memberImg.getDrawingCache();
		if (map1 != null && map1.isRecycled() == false)
		{
			map1.recycle();
			memberImg = null;
		}

		Bitmap map2 = paymentMainImg.getDrawingCache();
		if (map2 != null && map2.isRecycled() == false)
		{
			map2.recycle();
			paymentMainImg = null;
		}

		Bitmap map3 = serviceImg.getDrawingCache();
		if (map3 != null && map3.isRecycled() == false)
		{
			map3.recycle();
			serviceImg = null;
		}
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.titleBarType = 7;
		this.setContentView(R.layout.creaditcard_main_layout);
		this.setTitleBar("信用卡專區", titleBarType);

		// Must be set before any member tap, since loadMemberPage appends imeiParams to it.
		imeiActionUrl = AppUtils.baseUrl + "/ExampleBank/IMEIAction.action?";
		initViews();
		setListenersAndRecycle();
		Analytics.logEvent(EventCode.CODE_900);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Debug.WriteLine("Test", "CreditCardMain onDestroy");
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press, with repeat count 0, navigates. Every Back press is consumed,
		// held Back repeats included; all other keys are passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Intent intent = new Intent(this, UBOT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
