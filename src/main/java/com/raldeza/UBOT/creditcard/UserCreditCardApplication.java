/*
 * Abstract base for a card-application form screen. Subclasses supply the layout and the submit
 * action. This class reads the applicant's data from myBundle, labels the screen for the new-user,
 * card-friend or depositor flow, shows a masked ID number and validates the form. onCreate fixes
 * the order: bundle, layout, title bar, view binding, listeners and finally texts, which need both
 * the views and idNumber. The OK button calls onSubmit only after every check in validateInput
 * passes.
 */
package com.raldeza.UBOT.creditcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.ElectronicServiceAgreement.IdentityType;
import com.raldeza.UBOT.util.StringUtils;
import com.raldeza.UBOT.util.ValidationUtils;

public abstract class UserCreditCardApplication extends ParentCreditCardActivity {

	protected IdentityType applicationType;
	private Button okButton;
	private CheckBox agreeCheckBox;
	protected TextView idNumberView;
	protected TextView nameView;
	protected EditText nameInput;
	protected EditText phoneInput;
	protected EditText emailInput;
	protected String idNumber;
	/**
	 * Subclasses see the submit only through onSubmit, which is reached only when validateInput
	 * returns true.
	 */
	protected View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_ok:
					if (validateInput()) {
						onSubmit();
					}
					break;
			}
		}
	};
	
	protected abstract int getLayoutId();
	protected abstract void onSubmit();
	
	/**
	 * For 10- and 11-character values, keeps the leading characters and replaces the last four
	 * with asterisks; for example, A123456789 becomes A12345****. Any other length is returned
	 * unchanged, and a null idNumber throws on length().
	 */
	private String maskIdNumber(String idNumber) {
		if (idNumber.length() == 10) {
			idNumber = idNumber.substring(0, 6) + "****";
		} else if (idNumber.length() == 11) {
			idNumber = idNumber.substring(0, 7) + "****";
		}
		return idNumber;
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure, which shows a dialog message
	 * and returns false. The order is: agreement checkbox, name present, name multibyte, phone
	 * present, email present, email format.
	 */
	private boolean validateInput() {
		
		if (!agreeCheckBox.isChecked()) {
			// The agreement message depends on whether the flow is NewUsers; every other type,
			// including null, gets the second text.
			sendEventMessage(
					18, 
					(applicationType == IdentityType.NewUsers) ? 
							"\u8acb\u95b1\u8b80\u78ba\u8a8d\u4e26\u52fe\u9078\u8cb4\u884c\u8490\u96c6\u8655\u7406\u5229\u7528\u500b\u4eba\u8cc7\u6599\u4e4b\u544a\u77e5\u8aaa\u660e\u3002" 
						: 
							"\u8acb\u95b1\u8b80\u78ba\u8a8d\u4e26\u52fe\u9078\u7533\u8acb\u8aaa\u660e\u3002"
					);
			return false;
		}
		
		if (StringUtils.isEmpty(nameInput.getText().toString())) {
			// Depositors get their own wording, matching the different name label and hint set in
			// updateTexts.
			sendEventMessage(
					18, 
					(applicationType == IdentityType.Depositors) ? 
							"\u4e2d\u6587\u59d3\u540d\u4e0d\u53ef\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002" 
						: 
							"\u59d3\u540d\u4e0d\u53ef\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002"
					);
			return false;
		}
		
		// A non-empty name is still rejected when StringUtils.hasMultibyteChars returns false for
		// it.
		if (!StringUtils.hasMultibyteChars(nameInput.getText().toString())) {
			sendEventMessage(
					18, 
					(applicationType == IdentityType.Depositors) ? 
							"\u4e2d\u6587\u59d3\u540d\u6b04\u4f4d\u683c\u5f0f\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002" 
						: 
							"\u59d3\u540d\u6b04\u4f4d\u683c\u5f0f\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002"
					);
			return false;
		}
		
		
		if (StringUtils.isEmpty(phoneInput.getText().toString())) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "\u9023\u7d61\u96fb\u8a71\u4e0d\u53ef\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002");
			return false;
		}
		
		if (StringUtils.isEmpty(emailInput.getText().toString())) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "\u96fb\u5b50\u90f5\u4ef6\u5730\u5740\u4e0d\u53ef\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002");
			return false;
		}
		
		// Only reached for a non-empty email, so isValidEmail is never given an empty string here.
		if (!ValidationUtils.isValidEmail(emailInput.getText().toString())) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "\u96fb\u5b50\u90f5\u4ef6\u5730\u5740\u683c\u5f0f\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\u3002");
			return false;
		}
		return true;
		
	}

	/**
	 * Must run after setContentView. A view missing from the subclass layout comes back null and
	 * fails later in setupListeners or updateTexts.
	 */
	protected void initViews() {
		okButton = (Button) findViewById(R.id.button_ok);
		agreeCheckBox = (CheckBox) findViewById(R.id.card_application_agree);
		idNumberView = (TextView) findViewById(R.id.id_number);
		LinearLayout linearlistview = (LinearLayout) findViewById(R.id.linear_listview);
		nameView = (TextView) findViewById(R.id.name);
		nameInput = (EditText) findViewById(R.id.plzentername);
		phoneInput = (EditText) findViewById(R.id.plzenterphone);
		EditText extensionInput = (EditText) findViewById(R.id.plzenterextension);
		emailInput = (EditText) findViewById(R.id.plzenteremail);
		
	
	}

	protected void setupListeners() {
		okButton.setOnClickListener(okClickListener);
	}

	protected void setupTitleBar() {
		// NewUsers and CardFriends get their own titles; Depositors, any other type or a null type
		// fall to the last one.
		if (applicationType == IdentityType.NewUsers) {
			setTitleBar("\u65b0\u6236\u8fa6\u5361", CreditCardMain.titleBarType);
		} else if (applicationType == IdentityType.CardFriends) {
			setTitleBar("\u5361\u53cb\u8fa6\u5361\u7533\u8acb", CreditCardMain.titleBarType);
		} else {
			setTitleBar("\u5b58\u6236\u8fa6\u5361\u7533\u8acb", CreditCardMain.titleBarType);
		}
	}
	
	protected void updateTexts() {
		// Only the last branch changes the name label and hint; the first two leave the layout's
		// own text.
		if (applicationType == IdentityType.NewUsers) {
			okButton.setText("\u78ba\u8a8d\u9001\u51fa");
			agreeCheckBox.setText("\u540c\u610f\uff0c\u672c\u4eba\u78ba\u8a8d\u5df2\u6536\u57f7\u3010\u8cb4\u884c\u8490\u96c6\u8655\u7406\u5229\u7528\u500b\u4eba\u8cc7\u6599\u4e4b\u544a\u77e5\u8aaa\u660e\u3011\uff0c\u4e26\u5df2\u8a73\u7d30\u95b1\u8b80\u6709\u95dc\u5167\u5bb9\u3002");
		} else if (applicationType == IdentityType.CardFriends) {
			okButton.setText("\u7e7c\u7e8c");
			agreeCheckBox.setText("\u540c\u610f\uff0c\u672c\u4eba\u5c0d\u3010\u7533\u8acb\u8aaa\u660e\u3011\u5df2\u8a73\u7d30\u95b1\u8b80\u6709\u95dc\u5167\u5bb9\u3002");
		} else {
			nameView.setText("*中文姓名");
			nameInput.setHint("請輸入中文姓名");
			okButton.setText("\u7e7c\u7e8c");
			agreeCheckBox.setText("\u540c\u610f\uff0c\u672c\u4eba\u5c0d\u3010\u7533\u8acb\u8aaa\u660e\u3011\u5df2\u8a73\u7d30\u95b1\u8b80\u6709\u95dc\u5167\u5bb9\u3002");
		}

		// This runs for every type, so getBundle must have set idNumber before this point.
		idNumberView.setText(maskIdNumber(idNumber));
	}
	protected void getBundle(){
		// Without myBundle, idNumber and applicationType stay null, so the title and texts take
		// their last branches.
		if(myBundle!=null){

				idNumber = myBundle.getString("IDnumber");
				String birthday =  myBundle.getString("Birthday");
				String identity = myBundle.getString("Identity");
				String cardname = myBundle.getString("CardName");
				String seqno = myBundle.getString("SeqNo");
				applicationType = (IdentityType) myBundle.getSerializable("Type");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getBundle reads myBundle before setContentView and before the view setup that depends on
		// idNumber and applicationType.
		getBundle();
		setContentView(getLayoutId());

		setupTitleBar();
		initViews();
		setupListeners();
		updateTexts();
		
	
	}
}
