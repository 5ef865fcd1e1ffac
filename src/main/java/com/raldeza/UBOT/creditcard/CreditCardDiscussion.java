/*
 * Shows the agreement-terms step of a card application and, once the agreement choices and the
 * signature pass validation, sends the collected application to the back end as request UBC102.
 * onCreate reads the identity type from myBundle and the application data from the Intent's
 * "cData" extra. It then sets the title, which depends on that identity, and binds the views.
 * onSubmit copies the rule answers into the shared applicationData before submitApplication builds
 * the request from it. On a non-null response, the same data and identity go on to a next screen
 * chosen by identity.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.UBC102ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC102ResBody;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.StringUtils;

public class CreditCardDiscussion extends RuleBaseActivity implements HttpTask.ResponseListener
{
	/**
	 * Received through the "cData" Parcelable extra, filled in further by onSubmit and forwarded
	 * in onResponse; it is null if the launching Intent had no such extra.
	 */
	private CreditCardApplicationData applicationData;

	/**
	 * 將辦卡資料送後台申辦
	 */
	private void submitApplication()
	{
		UBC102ReqBody reqBody = new UBC102ReqBody();
		reqBody.iden = applicationData.iden;
		// Only the ID number is passed through encryptField and only the birthday through
		// stripSlashes; every other field is copied as it is.
		reqBody.idNo = StringUtils.encryptField(this, applicationData.idNo);
		reqBody.agree1 = applicationData.agree1;
		reqBody.agree2 = applicationData.agree2;
		reqBody.billAddress = applicationData.billAddress;
		reqBody.birthday = StringUtils.stripSlashes(applicationData.birthday);
		reqBody.cardTypeName = applicationData.cardTypeName;
		reqBody.cardTypeNo = applicationData.cardTypeNo;
		reqBody.cname = applicationData.cname;
		reqBody.companyAddress = applicationData.companyAddress;
		reqBody.companyName = applicationData.companyName;
		reqBody.companyTel = applicationData.companyTel;
		reqBody.companyTelExt = applicationData.companyTelExt;
		reqBody.email = applicationData.email;
		reqBody.ename = applicationData.ename;
		reqBody.giftCode = applicationData.giftCode;
		reqBody.giftName = applicationData.giftName;
		reqBody.sendAddress = applicationData.sendAddress;
		reqBody.signature1 = applicationData.signature1;
		reqBody.signature2 = applicationData.signature2;
		reqBody.tel = applicationData.tel;
		reqBody.telExt = applicationData.telExt;
		reqBody.promoter = applicationData.promoter;
		reqBody.promoterCode = applicationData.promoterCode;

		// This activity serves as both context and response listener, so the result arrives in
		// onResponse or onError.
		ConnectionManager.sendRequest(this, this, "UBC102", reqBody, UBC102ResBody.class, this, true, true);
	}

	/* (non-Javadoc)
	 * @see com.raldeza.UBOT.creditcard.RuleBaseActivity#bindViews()
	 */
	@Override
	protected void bindViews()
	{
		super.bindViews();

		// The four choice controls each get both the inherited check-change listener and the
		// inherited click listener.
		firstCheck.setOnCheckedChangeListener(checkChangeListener);
		secondCheck.setOnCheckedChangeListener(checkChangeListener);
		firstUncheck.setOnCheckedChangeListener(checkChangeListener);
		secondUncheck.setOnCheckedChangeListener(checkChangeListener);
		firstCheck.setOnClickListener(clickListener);
		secondCheck.setOnClickListener(clickListener);
		firstUncheck.setOnClickListener(clickListener);
		secondUncheck.setOnClickListener(clickListener);
	}

	/* (non-Javadoc)
	 * @see com.raldeza.UBOT.creditcard.RuleBaseActivity#onSubmit()
	 */
	@Override
	protected void onSubmit()
	{
		// Because of &&, validateSignature is skipped when validateAgreement fails, and nothing is
		// sent unless both pass.
		if (validateAgreement() && validateSignature())
		{
			// The answers must be stored before submitting, because submitApplication reads
			// agree1, agree2 and signature2 from applicationData.
			applicationData.agree1 = ruleAnswers.getFirstChoice();
			applicationData.agree2 = ruleAnswers.getSecondChoice();
			applicationData.signature2 = ruleAnswers.getSignature();

			submitApplication();
		}
	}

	protected void setupTitle()
	{
		// Any identity other than CardFriends, including null, gets the depositor title.
		if (identity == ElectronicServiceAgreement.IdentityType.CardFriends)
			signTitle = "卡友辦卡商議條款";
		else
			signTitle = "存戶辦卡商議條款";

		setTitleBar(signTitle, CreditCardMain.titleBarType);
	}

	protected void getBundle()
	{
		// When myBundle is null, identity is not assigned here.
		if (myBundle != null)
			identity = (ElectronicServiceAgreement.IdentityType) myBundle.getSerializable("Type");

		Intent intent = getIntent();
		applicationData = intent.getParcelableExtra("cData");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_discussion_rule);

		getBundle();
		setupTitle();
		bindViews();
	}

	//############### override ###############
	public void onError(CommonHeader commonHeader)
	{
		sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, commonHeader.returnMsg);
	}

	public void onResponse(Object obj)
	{
		UBC102ResBody resBody = (UBC102ResBody) obj;
		// A null response does nothing, so the user stays on this screen.
		if (resBody != null)
		{
			Intent intent;
			// 卡友辦卡進入辦卡資訊確認
			if (identity == ElectronicServiceAgreement.IdentityType.CardFriends)
			{
				// Only the card-friend path stores the returned jpgFile in JpgFileHolder before
				// opening the confirmation screen.
				JpgFileHolder.setJpgFile(resBody.jpgFile);
				intent = new Intent(this, CreditCardApplicationConfirm.class);
			}
			else
			{
				// 存戶辦卡進入存戶切結書上傳
				intent = new Intent(this, UploadDepositorFile.class);
			}

			// Both destinations receive the identity under "Type" and the application data under
			// "cData", the same keys getBundle reads here.
			intent.putExtra("Type", identity);

			Bundle bundle = new Bundle();
			bundle.putParcelable("cData", applicationData);
			intent.putExtras(bundle);

			startActivity(intent);
		}
	}
}
