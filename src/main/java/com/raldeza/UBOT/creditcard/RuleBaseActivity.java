/*
 * Abstract base for rule and consent screens: it builds collapsible rule panels, keeps each of two
 * yes/no consent pairs mutually exclusive, captures a signature through SignatureActivity and
 * checks the inputs. bindViews wires the OK button and the signature image to one click listener.
 * That listener records consent answers in ruleAnswers, opens the signature screen or calls the
 * subclass's onSubmit. The signature comes back through onActivityResult, which sets the image and
 * the "Y"/"N" tag that validateSignature and validateAll test.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;

import java.util.ArrayList;

public abstract class RuleBaseActivity extends ParentCreditCardActivity {

	/**
	 * Answers collected for submission: the consent choices as "Y" or "N" and the signature as
	 * Base64 text; each stays an empty string until it is set.
	 */
	public class RuleAnswers {
		public String signature = "";
		public String firstChoice = "";
		public String secondChoice = "";

		public String getFirstChoice() {
			return firstChoice;
		}

		public void setFirstChoice(String a) {
			this.firstChoice = a;
		}

		public String getSecondChoice() {
			return secondChoice;
		}

		public void setSecondChoice(String b) {
			this.secondChoice = b;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String c) {
			this.signature = c;
		}
	}

	protected String signTitle;

	protected ImageView signImage;

	protected CheckBox firstCheck;
	protected CheckBox firstUncheck;
	protected CheckBox secondCheck;
	protected CheckBox secondUncheck;
	protected TextView ruleCheckText;
	protected CheckBox ruleCheck;

	protected LinearLayout ruleLayout;

	protected Button okButton;

	protected ElectronicServiceAgreement.IdentityType identity;

	protected ArrayList<String> ruleTitles = new ArrayList<String>();
	protected ArrayList<String> ruleUrls = new ArrayList<String>();
	protected ArrayList<String> ruleAgreements = new ArrayList<String>();
	protected ArrayList<String> ruleStatuses = new ArrayList<String>();

	protected RuleAnswers ruleAnswers = new RuleAnswers();
	/**
	 * Message shown by validateAll when the rule check box is unchecked.
	 */
	protected String ruleNote;
	protected String signErrorMessage;

	// Create Rule View
	public View createRuleView(String title, String ruleUrl) {
		View ruleView = null;

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a separate panel with a title bar and a web view for one rule; the
		// bar's tag holds whether the panel is expanded and starts as false.
		ruleView = inflater.inflate(R.layout.comp_rule_view, null);

		final RelativeLayout ruleBar = (RelativeLayout) ruleView.findViewById(R.id.rule_bar);
		final TextView ruleTitle = (TextView) ruleView.findViewById(R.id.rule_title);
		final ImageView ruleArrow = (ImageView) ruleView.findViewById(R.id.rule_arrow);
		final WebView ruleWebView = (WebView) ruleView.findViewById(R.id.rule_webview);

		ruleTitle.setText(title);
		ruleWebView.loadUrl(ruleUrl);
		ruleWebView.setVerticalScrollBarEnabled(true);
		// An empty WebViewClient keeps link navigation inside this web view instead of handing it
		// to another app.
		ruleWebView.setWebViewClient(new WebViewClient() {
		});

		ruleBar.setTag(false);
		ruleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the tag. A collapsed panel gets the highlight bar and text
				// colours, an up arrow and a visible web view; an expanded one returns to the
				// plain colours, a down arrow and a hidden web view.
				boolean isExpanded = (Boolean) view.getTag();

				if (isExpanded) {
					ruleBar.setBackgroundColor(Color.parseColor("#CCCCCC"));
					ruleTitle.setTextColor(Color.parseColor("#000000"));
					ruleArrow.setBackgroundResource(R.drawable.arw_down);
					ruleWebView.setVisibility(View.GONE);
				} else {
					ruleBar.setBackgroundColor(Color.parseColor("#1C8695"));
					ruleTitle.setTextColor(Color.parseColor("#FFFFFF"));
					ruleArrow.setBackgroundResource(R.drawable.arw_up);
					ruleWebView.setVisibility(View.VISIBLE);
				}

				view.setTag(!isExpanded);
			}
		});

		WebViewHelper.configure(ruleWebView);
		return ruleView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK is treated as the signature screen's result, whose image
		// bytes come under SIGN.
		if (resultCode != RESULT_OK)
			return;

		Bundle bundle = data.getExtras();
		byte[] byteArray = bundle.getByteArray("SIGN");

		// With bytes, the decoded bitmap is shown, the tag is set to "Y" and the bytes are stored
		// as Base64 in ruleAnswers; without them the image is cleared and tagged "N", so
		// validation fails.
		if (byteArray != null) {
			Bitmap signature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			signImage.setImageBitmap(signature);
			signImage.setTag("Y");

			ruleAnswers.setSignature(ImageUtils.encodeBase64(byteArray));
		} else {
			signImage.setImageResource(android.R.color.transparent);
			signImage.setTag("N");
		}
	}

	protected boolean validateAgreement() {
		// A pair passes if either of its boxes is checked; leaving both boxes of either pair blank
		// shows the consent message.
		if (!(firstCheck.isChecked() || firstUncheck.isChecked())
				|| !(secondCheck.isChecked() || secondUncheck.isChecked())) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請閱讀並勾選個人資料使用同意條款。");
			return false;
		}

		return true;
	}

	protected boolean validateSignature() {
		// A missing drawable and an "N" tag both count as unsigned.
		if (signImage.getDrawable() == null || signImage.getTag().equals("N")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "未簽名無法申辦，請進行簽名。");
			return false;
		}

		return true;
	}

	/**
	 * Checks the rule box first, with ruleNote as its message, then the signature; the consent
	 * pairs are not examined here.
	 */
	protected boolean validateAll() {
		String errorMessage = null;

		if (!ruleCheck.isChecked()) {
			errorMessage = ruleNote;
		} else {
			if (signImage.getDrawable() == null || signImage.getTag().equals("N")) {
				errorMessage = "未簽名無法申辦，請進行簽名。";
			} else {
				return true;
			}
		}

		sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, errorMessage);

		return false;
	}

	/**
	 * Checking one box of a pair unchecks its partner, so at most one box per pair is checked;
	 * unchecking a box changes nothing, which is how a pair can end up empty.
	 */
	protected CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.discussion_rule_check_first:
				if (isChecked) {
					firstCheck.setChecked(true);
					firstUncheck.setChecked(false);
				}
				break;
			case R.id.discussion_rule_uncheck_first:
				if (isChecked) {
					firstCheck.setChecked(false);
					firstUncheck.setChecked(true);
				}
				break;
			case R.id.discussion_rule_check_second:
				if (isChecked) {
					secondCheck.setChecked(true);
					secondUncheck.setChecked(false);
				}
				break;
			case R.id.discussion_rule_uncheck_second:
				if (isChecked) {
					secondCheck.setChecked(false);
					secondUncheck.setChecked(true);
				}
				break;
			}
		}
	};

	/**
	 * Records an answer on every click of a consent box, whatever the box's resulting state, so
	 * each pair's answer follows the last box clicked; the setChecked calls in checkChangeListener
	 * do not trigger it.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.discussion_rule_check_first:
				ruleAnswers.setFirstChoice("Y");
				break;
			case R.id.discussion_rule_uncheck_first:
				ruleAnswers.setFirstChoice("N");
				break;
			case R.id.discussion_rule_check_second:
				ruleAnswers.setSecondChoice("Y");
				break;
			case R.id.discussion_rule_uncheck_second:
				ruleAnswers.setSecondChoice("N");
				break;
			case R.id.sign_image: {
				Intent intent = new Intent(RuleBaseActivity.this, SignatureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", signTitle);
				intent.putExtras(bundle);
				// onActivityResult does not check request code 1 and handles any OK result as a
				// signature.
				startActivityForResult(intent, 1);
				break;
			}
			// OK defers to the subclass's onSubmit, which decides which validations to run.
			case R.id.button_ok:
				onSubmit();
				break;
			}
		}
	};

	/**
	 * Looks up the shared views, which the subclass layout must contain, but wires only the OK
	 * button and the signature image; the consent boxes get no listeners in this method.
	 */
	protected void bindViews() {
		TextView title = (TextView) findViewById(R.id.rule_title);

		ruleLayout = (LinearLayout) findViewById(R.id.rule_layout);

		ruleCheck = (CheckBox) findViewById(R.id.rule_check);
		firstCheck = (CheckBox) findViewById(R.id.discussion_rule_check_first);
		firstUncheck = (CheckBox) findViewById(R.id.discussion_rule_uncheck_first);
		secondCheck = (CheckBox) findViewById(R.id.discussion_rule_check_second);
		secondUncheck = (CheckBox) findViewById(R.id.discussion_rule_uncheck_second);
		ruleCheckText = (TextView) findViewById(R.id.rule_check_text);
		TextView checkFirst = (TextView) findViewById(R.id.discussion_rule_check_text_first);
		TextView checkSecond = (TextView) findViewById(R.id.discussion_rule_check_text_second);

		signImage = (ImageView) findViewById(R.id.sign_image);
		okButton = (Button) findViewById(R.id.button_ok);

		okButton.setOnClickListener(clickListener);
		signImage.setOnClickListener(clickListener);
	}

	protected abstract void onSubmit();
}
