/*
 * Runs the depositor's photo step of a credit card application. The OK button first checks that
 * the two required photos are present. It then uploads the photos as request UBC104, and only
 * after that succeeds does it submit the full application as UBC102. A successful UBC102 reply
 * stores its jpgFile in JpgFileHolder and opens CreditCardApplicationConfirm with the same
 * application type and card data. cardData comes from the launching intent and applicationType
 * from myBundle; both are loaded in onCreate before the views are bound.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.JSONResponse;
import com.raldeza.UBOT.HttpConn.Obj.UBC102ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC104ReqBody;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.ElectronicServiceAgreement.IdentityType;
import com.raldeza.UBOT.util.StringUtils;

public class UploadDepositorFile extends UploadBaseActivity {
	
	private CreditCardApplicationData cardData; 
	protected Button okButton;
	private TextView titleView;
	private IdentityType applicationType;
	
	/**
	 * Only the OK button id is handled, and nothing is sent unless hasPhotos passes.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_ok: {
					if (hasPhotos()) {
						UploadDepositorFile.this.uploadImages();
					}
				}
				break;
			}
		}
	};

	private boolean hasPhotos() {
			
			// Only Photo1 and Photo2 are required. These URIs live on enum constants, so they are
			// shared by everything that uses PhotoSlot.
			if ((UploadBaseActivity.PhotoSlot.Photo1.photoUri != null) && (UploadBaseActivity.PhotoSlot.Photo2.photoUri != null)){
			
			return true;
			
		}else{
			// A missing photo shows a continue dialog and stops before any request is made.
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "\u8acb\u78ba\u8a8d\u4e0a\u50b3\u7167\u7247\uff0c\u8eab\u5206\u8a3c\u9700\u4e0a\u50b3\u6b63\u53cd\u9762\u3002");
			return false;
		}
	}

	private void uploadImages() {
		UBC104ReqBody reqBody = new UBC104ReqBody();

		// The ID number is encrypted with this activity as context. cardData must already have
		// been set by getBundle, or this dereference throws.
		reqBody.idNo = StringUtils.encryptField(UploadDepositorFile.this, cardData.idNo);
		reqBody.image1 = photoPaths.getPhoto1Path();
		reqBody.image2 = photoPaths.getPhoto2Path();
		// Photos 3 and 4 are sent with whatever photoPaths holds, since hasPhotos does not check
		// them.
		reqBody.image3 = photoPaths.getPhoto3Path();
		reqBody.image4 = photoPaths.getPhoto4Path();

		ConnectionManager.sendRequest(this, this, "UBC104", reqBody, JSONResponse.class,
				new HttpTask.ResponseListener() {
					@Override
					public void onError(CommonHeader header) {
						UploadDepositorFile.this.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, header.returnMsg);
					}
					@Override
					public void onResponse(Object responseBody) {
						// Chaining the submit inside the success callback means the application is
						// only submitted after the photo upload succeeds. An error only shows the
						// server's returnMsg.
						UploadDepositorFile.this.submitApplication();
					}
				}, true, false);
	}
	
	private void submitApplication() {
		UBC102ReqBody reqBody = new UBC102ReqBody();
		
		reqBody.iden = cardData.iden;
		// The ID is encrypted again here, separately from the upload request.
		reqBody.idNo = StringUtils.encryptField(this, cardData.idNo);
		reqBody.agree1 = cardData.agree1;
		reqBody.agree2 = cardData.agree2;
		reqBody.billAddress = cardData.billAddress;
		reqBody.birthday = StringUtils.stripSlashes(cardData.birthday);
		reqBody.cardTypeName = cardData.cardTypeName;
		reqBody.cardTypeNo = cardData.cardTypeNo;
		reqBody.cname = cardData.cname;
		reqBody.companyAddress = cardData.companyAddress;
		reqBody.companyName = cardData.companyName;
		reqBody.companyTel = cardData.companyTel;
		reqBody.companyTelExt = cardData.companyTelExt;
		reqBody.email = cardData.email;
		reqBody.ename = cardData.ename;
		reqBody.giftCode = cardData.giftCode;
		reqBody.giftName = cardData.giftName;
		reqBody.sendAddress = cardData.sendAddress;
		reqBody.signature1 = cardData.signature1;
		reqBody.signature2 = cardData.signature2;
		reqBody.tel = cardData.tel;
		reqBody.telExt = cardData.telExt;
		reqBody.promoter = cardData.promoter;
		reqBody.promoterCode = cardData.promoterCode;
		
		ConnectionManager.sendRequest(
				this, 
				this, 
				"UBC102", 
				reqBody, 
				com.raldeza.UBOT.HttpConn.Obj.UBC102ResBody.class, 
				new HttpTask.ResponseListener() {
					@Override
					public void onError(CommonHeader header) {
						UploadDepositorFile.this.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, header.returnMsg);
					}
					
					@Override
					public void onResponse(Object responseBody) {
						com.raldeza.UBOT.HttpConn.Obj.UBC102ResBody response = (com.raldeza.UBOT.HttpConn.Obj.UBC102ResBody)responseBody;
						
						// The reply's jpgFile goes into the process-wide JpgFileHolder rather than
						// into the intent extras.
						JpgFileHolder.setJpgFile(response.jpgFile);
						
						Intent intent = new Intent(UploadDepositorFile.this, CreditCardApplicationConfirm.class);
						// "Type" and "cData" are the same keys this screen reads in getBundle.
						intent.putExtra("Type", applicationType);
						Bundle b = new Bundle();
						b.putParcelable("cData", cardData);
						intent.putExtras(b);
						startActivity(intent);
					}
				},
				true, 
				true);
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		
		// button_ok and id_title must exist in the upload_depositor_file layout set in onCreate,
		// or the setters below throw.
		okButton = (Button) findViewById(R.id.button_ok);
		titleView = (TextView) findViewById(R.id.id_title);
		
		okButton.setOnClickListener(okClickListener);
		titleView.setText(Html.fromHtml("\u8eab\u5206\u8b49\u6b63/\u53cd\u9762: <font color=\"#FFFF33\">\u63d0\u9192\u60a8\u4f7f\u7528\u667a\u6167\u578b\u624b\u6a5f\u62cd\u7167\u8eab\u5206\u8b49\u6642\uff0c\u8acb\u4ee5\u6a6b\u5f0f\u62cd\u7167\u65b9\u5f0f\uff0c\u4ee5\u907f\u514d\u7167\u7247\u58d3\u7e2e\u5f8c\uff0c\u5c0e\u81f4\u8cc7\u6599\u7121\u6cd5\u8fa8\u8b58\u3002</font>"));
	}
	
	protected void getBundle(){
		// myBundle comes from the parent class. If it is null, applicationType stays null and is
		// forwarded as null to the confirm screen.
		if(myBundle!=null){
			applicationType = (IdentityType) myBundle.getSerializable("Type");
		}
		Intent intent = getIntent();
		cardData = (CreditCardApplicationData) intent.getParcelableExtra("cData");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_depositor_file);
		setTitleBar("\u5b58\u6236\u8fa6\u5361\u62cd\u7167", CreditCardMain.titleBarType);
		
		// getBundle must run before bindViews and before any click, because both requests read
		// cardData.
		getBundle();
		bindViews();
	}
}
