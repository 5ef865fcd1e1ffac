/*
 * Collects a search keyword and one of two categories, then opens the keyword result list. The
 * input filter keeps typed chunks that start with a letter or digit, up to 10 characters. On
 * search the keyword must have at least two characters and one box must be checked. The bundle
 * then carries SearchType 1 or 2, the keyword and MainTypeId. isSearching ignores repeat taps
 * after a launch until onResume clears it.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class OfferLocation_SearchByKeyWord extends MainTitle {
	private EditText keyWordInput;
	private CheckBox classOneCheck;
	private CheckBox classTwoCheck;
	private Button searchButton;
	/**
	 * Set on the first accepted tap; cleared on a validation failure and in onResume.
	 */
	private boolean isSearching = false;
	private void initViews() {
		keyWordInput = (EditText)findViewById(R.id.SearchKeyWord);
		// Filters run in order: the character check first, then the 10-character cap.
		keyWordInput.setFilters(new InputFilter[]{createKeyWordFilter(), new InputFilter.LengthFilter(10)});
		keyWordInput.setHint("請輸入2至10個字進行搜尋");
		classOneCheck = (CheckBox)findViewById(R.id.SearchTypeChk1);
		classTwoCheck = (CheckBox)findViewById(R.id.SearchTypeChk2);
		searchButton = (Button)findViewById(R.id.SearchCommit);
	}
	
	/**
	 * Tests only the first character of each inserted chunk: typing "a" is kept and "#" is
	 * dropped, but a paste of "a#b" is kept whole because it starts with 'a'. An empty source, as
	 * in a deletion, returns empty and the edit goes through.
	 */
	public static InputFilter createKeyWordFilter(){
		return new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if(source.length() <= 0) {
					return "";
				}
				char input = source.charAt(0);
				if(Character.isDigit(input) || Character.isLetter(input)) {
					return source;
				}
				return "";
			}
		};
	}
	
	/**
	 * Indexes 0 to 5 add a category prefix, and any other index keeps the plain title; the size 18
	 * is set after setTitleBar so it takes effect.
	 */
	private void setTitleByType(int index) {
		String title = "關鍵字搜尋";
		switch(index) {
		case 0:
			title = "饗宴美食" + title;
			break;
		case 1:
			title = "休閒旅遊" + title;
			break;
		case 2:
			title = "車行交通" + title;
			break;
		case 3:
			title = "生活精品" + title;
			break;
		case 4:
			title = "理財生活" + title;
			break;
		case 5:
			title = "所有優惠" + title;
			break;
		}
		setTitleBar(title, 1);
		((TextView)findViewById(R.id.title)).setTextSize(18);
	}
	
	private void bindListeners() {
		// Checking either box unchecks the other, while unchecking one leaves both clear, so at
		// most one stays checked.
		classOneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				((isChecked)?classTwoCheck:classOneCheck).setChecked(false);
			}});
		classTwoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				((isChecked)?classOneCheck:classTwoCheck).setChecked(false);
			}});
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isSearching) {
					return;
				} else {
					isSearching = true;
				}
				String keyWord = keyWordInput.getText().toString();
				if(keyWord.length() < 2) {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請至少輸入兩個字");
					isSearching = false;
				} else if(!(classOneCheck.isChecked() || classTwoCheck.isChecked())) {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請勾選類別");
					isSearching = false;
				} else {
					Intent intent = new Intent(OfferLocation_SearchByKeyWord.this, OfferLocation_SearchByKeyWord_List.class);
					Bundle bundle = new Bundle();
					// The first box wins and sends 1; otherwise the second box is known to be
					// checked and sends 2.
					if(classOneCheck.isChecked()) {
						bundle.putInt("SearchType", 1);
					} else {
						bundle.putInt("SearchType", 2);
					}
					bundle.putString("KeyWord", keyWord);
					bundle.putString("MainTypeId", myBundle.getString("MainTypeId"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlocation_searchbykeyword);
		initViews();
		setTitleByType(myBundle.getInt("selectedSubMenu"));
		bindListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isSearching = false;
	}
	
}
