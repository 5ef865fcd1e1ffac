/*
 * Collects an applicant's identity type, ID number and birthday next to a web-loaded agreement,
 * then drives the server steps of an online card application. Pressing OK validates the fields.
 * Card holders and depositors go straight to an OTP request (UBC002). The new-user choice first
 * asks UBC004, which either reclassifies the applicant and goes on to the OTP request, or opens
 * the online application page with the returned apply ID. The OTP screen reports back through
 * onActivityResult, and verifyOtp (UBC003) then opens CreditCardRule with the first offered card
 * type. The fields identity, idNumber, birthday, seqNo and mobile carry state between these
 * asynchronous callbacks, so each step reads what an earlier one stored.
 */
package com.raldeza.UBOT.creditcard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.UBC002ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC002ResBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC003ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC003ResBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC004ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC004ResBody;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.otp.OTPActivity;
import com.raldeza.UBOT.util.DialogHelper;
import com.raldeza.UBOT.util.LoadingWebViewClient;
import com.raldeza.UBOT.util.StringUtils;
import com.raldeza.UBOT.util.UpperCaseWatcher;
import com.raldeza.UBOT.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 
 * 電子服務申請約定書
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ElectronicServiceAgreement extends ParentCreditCardActivity {

	/**
	 * Each identity pairs two values: the label shown in the picker, which the OK handler matches
	 * against the field text, and the code that is sent in UBC002 and UBC003 and compared with the
	 * iden value returned by UBC004.
	 */
	protected enum IdentityType{
		NewUsers("非卡友非存戶(已持有其他銀行信用卡)", ""),
		CardFriends("卡友", "O"),
		Depositors("存戶", "S");
		
		private String label;
		private String code;
	
		IdentityType(String label , String code) {
			this.label = label;
			this.code = code;
		}
		public String getCode() {
			return code;
		}
		public String getLabel() {
			return label;
		}
	}
	
	private WebView agreementWebView;
	private EditText plzEnterIdNumber;
	private EditText plzEnterBirthday;
	private EditText plzSelectIdentity;
	private Button buttonOk;
	private Button buttonCancel;
	private DatePickerDialog birthdayDialog;
	/**
	 * Chosen in the OK handler or in the UBC004 response before any OTP request; verifyOtp reads
	 * its code after the OTP screen returns, so it must already be set by then.
	 */
	private IdentityType identity;
	private String idNumber;
	private String birthday;
	private String identityString;
	/**
	 * Read from the launching bundle in getBundle and sent unchanged with UBC004 and UBC003; it
	 * stays null when no bundle was given.
	 */
	private String seqNo;
	/**
	 * Phone number returned by UBC002, kept until the OTP screen returns so that verifyOtp can
	 * send it with the code.
	 */
	private String mobile;
	
	/**
	 * Supplies today's year, month and day as the starting date of the birthday picker.
	 */
	private GregorianCalendar calendar = new GregorianCalendar();
	
	/**
	 * This listener and the click listener are attached to the same read-only fields, so a picker
	 * opens whether a tap arrives as a focus change or as a click.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean b) {
			if (b) {
				switch (v.getId()) {
				case R.id.plzentebirthday :
					birthdayDialog.show();
					break;
				case R.id.plzselectIdentity:
					showIdentityDialog();
					break;
				}
			}
		}
	};
	
	/**
	 * OK copies the three field texts into the shared string fields before validating, so
	 * validateInput and the later network callbacks all work with the same values.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button_ok:
				birthday = plzEnterBirthday.getText().toString();
				identityString = plzSelectIdentity.getText().toString();
				idNumber = plzEnterIdNumber.getText().toString();
				
				if (!validateInput())
					return;
				
				// The branch is chosen by comparing the displayed text with each label; text that
				// matches no label sends no request at all.
				if (IdentityType.NewUsers.label.equals(identityString)) {
					HttpTask.ResponseListener responseListener = new HttpTask.ResponseListener() {
						
						@Override
						public void onResponse(Object resBody) {
							UBC004ResBody ubcResBody = (UBC004ResBody) resBody;
							final String iden = ubcResBody.getIden() ;
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestOtp(identity.code, birthday, idNumber);
								}
							};
							String message;
							String title;
							// A returned "O" reclassifies the applicant as a card holder and "S"
							// as a depositor; once the information dialog is dismissed, its
							// listener requests an OTP with the new identity code.
							if (iden.equals(IdentityType.CardFriends.getCode())) {
								identity = IdentityType.CardFriends;
								title = getString(R.string.information);
								message = getString(R.string.already_card_friends);
								DialogHelper.showMessageDialog(ElectronicServiceAgreement.this, title , message ,listener);
							
							} else if (iden.equals(IdentityType.Depositors.getCode())) {
								identity = IdentityType.Depositors;
								title = getString(R.string.information);
								message = getString(R.string.already_depositors);
								DialogHelper.showMessageDialog(ElectronicServiceAgreement.this, title , message ,listener);
							
							} else {
								// Any other iden keeps the applicant as a new user and, instead of
								// requesting an OTP, opens the online application page in
								// My_WebView with the UBC004 apply ID added as the APPID query
								// parameter, which Uri.Builder encodes.
								identity = IdentityType.NewUsers;
								String applyId = ubcResBody.getApplyId();
								String URL = "https://card.bank.example/eCard/dspCardOnLineApply_APP.aspx";
								Uri uri = Uri.parse(URL)
										.buildUpon()
										.appendQueryParameter("APPID", applyId)
										.build();
					
								Intent intent = new Intent(ElectronicServiceAgreement.this , My_WebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("TitleText", getString(R.string.apply_card_title));
								bundle.putInt("FuncIndex",CreditCardMain.titleBarType);
								bundle.putBoolean("WebLoading", false);
								bundle.putString("UrlSite", uri.toString());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
						
						@Override
						public void onError(CommonHeader commonHeader) {
							sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, commonHeader.returnMsg);
						}
					};
					// The listener above runs only when UBC004 succeeds; on error the server's
					// return message is shown and the screen stays as it is.
					requestApplication(idNumber, birthday, seqNo, responseListener);
					
				} else if (IdentityType.CardFriends.label.equals(identityString)) {
					identity = IdentityType.CardFriends;
					requestOtp(identity.code, birthday, idNumber);
				} else if (IdentityType.Depositors.label.equals(identityString)) {
					identity = IdentityType.Depositors;
					requestOtp(identity.code, birthday, idNumber);
				}
				break;
				
			case R.id.button_cancel:
				finish();
				break;

			case R.id.plzentebirthday :
				birthdayDialog.show();
				break;
				
			case R.id.plzselectIdentity:
				showIdentityDialog();
				break;
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// DatePicker months are zero-based, so month + 1 is written; picking 7 May 1990
			// arrives as (1990, 4, 7) and is shown as 1990/05/07 when padTwoDigits pads 5 and 7 to
			// two digits.
			plzEnterBirthday.setText(new StringBuilder().append(year)
				.append("/").append(AppUtils.padTwoDigits(month + 1)).append("/")
				.append(AppUtils.padTwoDigits(dayOfMonth)));
		}
		
	};
	
	/**
	 * 請求簡訊(OTP)
	 * @param type
	 * @param birthday
	 * @param idNumber
	 */
	private void requestOtp(final String type, final String birthday, final String idNumber) {
		// The ID number goes through StringUtils.encryptField and the birthday through
		// stripSlashes before both are placed in the UBC002 body with the identity code.
		UBC002ReqBody ubcReqBody = new UBC002ReqBody(type,
				StringUtils.encryptField(this, idNumber), StringUtils.stripSlashes(birthday));
	
		Class<UBC002ResBody> resBodyClass = UBC002ResBody.class;
		HttpTask.ResponseListener responseListener = new HttpTask.ResponseListener() {
			@Override
			public void onResponse(Object resBody) {
				UBC002ResBody ubcResBody = (UBC002ResBody) resBody;
				// Stored in a field because onActivityResult, not this callback, continues the
				// flow after the OTP screen.
				mobile = ubcResBody.getMobile();

				// The two key names given to OTPActivity are the extras that onActivityResult
				// reads back, and 1001 is the request code it checks; changing one side means
				// changing the other.
				startActivityForResult(OTPActivity.newIntent(ElectronicServiceAgreement.this, "EXTRA_KEY_OTP", "EXTRA_KEY_SMS_NO",
						type, idNumber, mobile), 1001);
			}

			@Override
			public void onError(CommonHeader commonHeader) {
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, commonHeader.returnMsg);
			}
		};

		ConnectionManager.sendRequest(this, this, "UBC002", ubcReqBody, resBodyClass,
				responseListener, true, true);
	}
	
	/**
	 * 線上申請
	 * @param idNumber
	 * @param birthday
	 * @param responseListener
	 */
	private void requestApplication(String idNumber, String birthday, String seqNo, HttpTask.ResponseListener responseListener) {
		// Uses the same ID encryption and birthday handling as requestOtp, plus the sequence
		// number from the launching bundle; the caller supplies the listener, so the branching on
		// iden stays in the OK handler.
		UBC004ReqBody ubcReqBody = new UBC004ReqBody(StringUtils.encryptField(this, idNumber), StringUtils.stripSlashes(birthday), seqNo);
		Class<UBC004ResBody> resBodyClass = UBC004ResBody.class;		
		ConnectionManager.sendRequest(this, this, "UBC004", ubcReqBody, resBodyClass,
				responseListener, true, true);
	}
	
	/**
	 * Verifies the OTP with UBC003 and goes on to the rules of the card's first card type, with the application
	 * form (cData) started from what this screen holds.
	 */
	private void verifyOtp(String mobile, String smsNo, String otp) {
		// seqNo, identity and idNumber come from fields set earlier in the flow; mobile comes from
		// UBC002, and smsNo and otp come from the OTP screen's result.
		UBC003ReqBody ubcReqBody = new UBC003ReqBody(seqNo, identity.getCode(), StringUtils.encryptField(this, idNumber), mobile, smsNo, otp);
		ConnectionManager.sendRequest(this, this, "UBC003", ubcReqBody, UBC003ResBody.class, new HttpTask.ResponseListener() {
			@Override
			public void onResponse(Object resBody) {
				UBC003ResBody ubcResBody = (UBC003ResBody) resBody;
				// Only the first card type in the response feeds the application data and the rule
				// screen.
				UBC003ResBody.CardTypes cardType = ubcResBody.getCardTypes().get(0);
				CreditCardApplicationData applicationData = new CreditCardApplicationData();
				applicationData.iden = identity.getCode();
				applicationData.idNo = idNumber;
				applicationData.birthday = birthday;
				applicationData.cardTypeNo = cardType.getCardTypeNo();
				applicationData.cardTypeName = cardType.getCardTypeName();
				// A gift is copied only when the response reports "Y" and the chosen card type
				// lists at least one gift; the first gift is then taken.
				if ("Y".equals(ubcResBody.getHaveGift()) && !cardType.getCardGifts().isEmpty()) {
					applicationData.giftCode = cardType.getCardGifts().get(0).getGiftCode();
					applicationData.giftName = cardType.getCardGifts().get(0).getGiftName();
				}

				Intent intent = new Intent(ElectronicServiceAgreement.this, CreditCardRule.class);
				intent.putExtra("Type", identity);
				// Card items and card type items are sent as two separate pairs of parallel title
				// and URL lists.
				putItems(intent, "CardRuleTitle", "CardRuleContentUrl", cardType.getCardItems());
				putItems(intent, "CardDiscussionRuleTitle", "CardDiscussionRuleContentUrl", cardType.getCardTypeItems());
				intent.putExtra("AgreeStatement", cardType.getAgreeStatement());
				intent.putExtra("cData", applicationData);
				startActivity(intent);
			}

			@Override
			public void onError(CommonHeader commonHeader) {
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, commonHeader.returnMsg);
			}
		}, true, true);
	}

	/**
	 * Adds each item's name and path at the same index, so the receiving screen can pair titles[i]
	 * with urls[i]; an empty item list still puts two empty lists.
	 */
	private void putItems(Intent intent, String titleKey, String urlKey, List<UBC003ResBody.CardTypeItem> items) {
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		for (UBC003ResBody.CardTypeItem item : items) {
			titles.add(item.getItemName());
			urls.add(item.getItemPath());
		}
		intent.putStringArrayListExtra(titleKey, titles);
		intent.putStringArrayListExtra(urlKey, urls);
	}
	
	/**
	 * Checks in a fixed order and stops at the first failure with one message: identity not blank,
	 * ID present, at least 10 characters, anything after the tenth character all upper case, then
	 * birthday present. The ID failures also clear the ID field and move focus back to it.
	 */
	private boolean validateInput() {
		
		if (StringUtils.isEmpty(plzSelectIdentity.getText().toString()) ) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分別不可空白，請重新輸入。");
			return false;
		} else if (StringUtils.isEmpty(idNumber)) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分證字號不可空白，請重新輸入。");
			clearIdNumber();
			return false;
		} else if (idNumber.length() < 10) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分證字號長度錯誤。");
			clearIdNumber();
			return false;
		} else if (idNumber.length() > 10 && !ValidationUtils.isAllUpperCase(idNumber.substring(10))) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分證字號輸入格式錯誤。");
			clearIdNumber();
			return false;
		} else if (StringUtils.isEmpty(plzEnterBirthday.getText().toString())) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "出生日期不可空白，請重新輸入。");
			return false;
		}
		return true;
	}
	
	/**
	 * The list order here (CardFriends, Depositors, NewUsers) differs from the enum order. The
	 * first entry starts checked, and the selection is read only when OK is pressed, so Cancel
	 * leaves the field unchanged.
	 */
	private void showIdentityDialog() {
		final CharSequence[] items = {IdentityType.CardFriends.getLabel(),
				IdentityType.Depositors.getLabel(), IdentityType.NewUsers.getLabel()};
		new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.single_choice_theme))
				.setTitle("請選擇身分別")
				.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The checked position indexes items, and the chosen label is
								// written to the identity field whose text the OK handler later
								// matches.
								AlertDialog alertDialog = (AlertDialog) dialog;
								ListView listView = alertDialog.getListView();
								int choice = listView.getCheckedItemPosition();
								plzSelectIdentity.setText(items[choice]);
							}
						}).show();
	}

	/**
	 * Also resets the idNumber field, so a rejected entry is not reused.
	 */
	private void clearIdNumber() {
		plzEnterIdNumber.setText("");
		plzEnterIdNumber.requestFocus();
		idNumber = "";
	}
	
	private void bindViews() {
		ImageButton btnIndex = (ImageButton) findViewById(R.id.btnIndex);
		buttonOk = (Button) findViewById(R.id.button_ok);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		plzEnterIdNumber = (EditText) findViewById(R.id.plzenterIDnumber);
		plzEnterBirthday = (EditText) findViewById(R.id.plzentebirthday);
		// With no key listener the keyboard cannot edit these fields, so their text comes only
		// from the date and identity pickers.
		plzEnterBirthday.setKeyListener(null);
		plzSelectIdentity = (EditText) findViewById(R.id.plzselectIdentity);
		plzSelectIdentity.setKeyListener(null);
		agreementWebView = (WebView) findViewById(R.id.agreement_content);
		
		btnIndex.setVisibility(View.GONE);
		
		// JavaScript is turned on for the agreement page before getBundle loads its URL.
		LoadingWebViewClient webViewClient = new LoadingWebViewClient(this, true);
		agreementWebView.setWebViewClient(webViewClient);
		agreementWebView.getSettings().setJavaScriptEnabled(true);
		WebViewHelper.configure(agreementWebView);
	}
	
	/**
	 * The dialog opens on today's date; it must exist before the focus or click listeners fire,
	 * since they call show on it.
	 */
	private void setupDatePicker() {
		birthdayDialog = new DatePickerDialog(ElectronicServiceAgreement.this, 
				dateSetListener, 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
		
		// Replaces the positive button's handler. Clearing focus on the picker lets a value still
		// being typed into its fields settle before year, month and day are read and passed to
		// dateSetListener.
		birthdayDialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					DatePicker datePicker = birthdayDialog.getDatePicker();
					datePicker.clearFocus();
					dateSetListener.onDateSet(datePicker , datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				}
			}
		});
	}
	
	private void setListeners() {
		buttonOk.setOnClickListener(clickListener);
		buttonCancel.setOnClickListener(clickListener);
		plzSelectIdentity.setOnClickListener(clickListener);
		plzSelectIdentity.setOnFocusChangeListener(focusListener);
		plzEnterBirthday.setOnClickListener(clickListener);
		plzEnterBirthday.setOnFocusChangeListener(focusListener);
		// The transformation changes only how the ID is displayed; getText still returns the full
		// entry that validation and encryption use.
		plzEnterIdNumber.setTransformationMethod(new MaskingTransformationMethod(6, 11, '*'));
		plzEnterIdNumber.addTextChangedListener(new UpperCaseWatcher(plzEnterIdNumber));
	}
	
	private void getBundle() {
		Bundle myBundle = this.myBundle;
		// myBundle is inherited; without it neither the agreement page nor seqNo is set.
		if (myBundle != null) {
			String agreementPath = myBundle.getString("AgreementPath");
			seqNo = this.myBundle.getString("SeqNo");
			agreementWebView.loadUrl(agreementPath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled OTP screen, ends the flow here with
		// nothing sent.
		if (resultCode != RESULT_OK)
			return;
		
		if (requestCode == 1001) {
			String otp = data.getStringExtra("EXTRA_KEY_OTP");
			String smsNo = data.getStringExtra("EXTRA_KEY_SMS_NO");
			
			verifyOtp(mobile, smsNo, otp);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Order matters: bindViews finds the web view that getBundle loads and the fields that
		// setListeners wires.
		setContentView(R.layout.electronic_service_agreement);
		setTitleBar("電子服務申請約定書", CreditCardMain.titleBarType);
		bindViews();
		getBundle();
		setListeners();
		setupDatePicker();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling the superclass handler.
		return false;
	}
}
