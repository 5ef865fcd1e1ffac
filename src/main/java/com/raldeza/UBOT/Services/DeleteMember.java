/*
 * Runs the cancel-membership screen: the user enters an email, a mobile number and a birthday,
 * picks a sex and ticks an agreement box before the send button works. The birthday field cannot
 * be typed into; tapping or focusing it opens a choice between a standard date picker and a
 * three-list scroll dialog, and both write their choice into the shared
 * selectedYear/selectedMonth/selectedDay strings so either can reopen on the same date. On send,
 * validateInput checks the fields, then sendDeleteRequest encrypts the email, phone and device id
 * and sends the request. On a success status it clears the local member table and the fields;
 * either result ends in a dialog that closes the screen.
 */
package com.raldeza.UBOT.Services;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.analytics.Analytics;

import com.BriviZo.SQLite;
import com.TorvoRix.Handlers.MemberDeleteRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.vo.vo_MemberDeleteRq;
import com.vo.vo_MemberDeleteRs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mma.security.component.diagnostics.Debug;

public class DeleteMember extends MainTitle {
	
	private static final String TAG = DeleteMember.class.getSimpleName();

	private SQLite database;
	/**
	 * Created with the object, so it holds the date when the activity was built; it is read only
	 * to give the date picker its starting day.
	 */
	private GregorianCalendar calendar = new GregorianCalendar();
	private DatePickerDialog datePicker;	
	private AlertDialog modeDialog;
	private ListView yearList;
	private ListView monthList;
	private ListView dayList;
	/**
	 * Index 0 opens the DatePickerDialog and index 1 opens the scroll-list dialog;
	 * InputModeListener branches on these same positions.
	 */
	private CharSequence[] inputModes = new CharSequence[] { "日期選單模式", "滾輪選單模式" };
	
	/**
	 * Built by setupDateLists with two blank entries at each end, so the first and last real
	 * values can still scroll into the third row, which is the row read as the selection.
	 */
	private String[] years;
	private String[] months;
	private String[] days;
	/**
	 * Hold text exactly as it appears in the lists (for example "1985", "07", "23"), so indexOf
	 * can find them again; they stay null until the user first picks a date.
	 */
	private String selectedYear;
	private String selectedMonth;
	private String selectedDay = null;
	private String deviceInfo;

	/**
	 * Positions in the padded arrays, 2 greater than the real value's offset; -1 means the stored
	 * text was not found.
	 */
	private int yearIndex;
	private int monthIndex;
	private int dayIndex = -1;

	// Email 字串內合法字元 26個英文字母,10個數字,@,.,_,- ; Birthday 字串內合法字元 10個數字與"/"
	final private char[] emailChars = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '@', '.', '_', '-' };

	final private char[] birthdayChars = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '/' };

	//會員取消註冊前置作業
	
	/**
	 * 檢查所有欄位是否都有資料，錯誤的話，傳送訊息通知使用者修正。 <br>
	 * 檢查使用者E-mail, 手機號碼, 及生日欄位。<br>
	 * <br>
	 * Email帳號會檢查是否有包括空白鍵。其他部份為檢查非法字元
	 * 
	 * @return boolean true->輸入無誤 false-> 輸入有誤
	 */
	private boolean validateInput() {
		// Checks email, then mobile number, then birthday, and stops at the first bad field with
		// one dialog for it; each stage returns as soon as errFlag is set, so the next stage
		// always starts with errFlag false.
		String tips;
		boolean hasSpace = false;
		boolean errFlag = false;
		boolean hasDotAfterAt = false;
		int atCount = 0;
		int i, j;

		// Check for E-mail Address
		EditText et = (EditText) findViewById(R.id.Services_Register_Email);
		String user = et.getText().toString().toLowerCase();
		// The full-width space is tested as well as the ASCII one, and it only changes which error
		// text is shown, because both also fail the character scan.
		boolean has = user.contains(" ") || user.contains("　");

		hasSpace = has ? true : false;
		char[] temp;
		temp = user.toCharArray();
		for (i = 0; i < temp.length; i++) {
			boolean valid = false;
			for (j = 0; j < emailChars.length; j++) {
				if (temp[i] == emailChars[j]) {
					valid = true;
					if (temp[i] == '@') {
						atCount++;
					}
					if (atCount == 1 && temp[i] == '.') {
						hasDotAfterAt = true;
					}
					break;
				}
			}
			
			if (!valid) {
				errFlag = true;
			}
		}

		if (atCount != 1) {
			errFlag = true;
		}
		if (!hasDotAfterAt) {
			errFlag = true;
		}
		
		// For an empty address temp.length - 1 is -1, so the index throws and the exception is
		// only logged; the empty case is reported by the next check instead.
		try {
			if (temp[temp.length - 1] == '.') {
				errFlag = true;
			}
		} catch (Exception e) {
			Debug.WriteLine(TAG, e.toString());
		}
		
		// Emptiness is tested after the scan so that an empty field gets its own prompt rather
		// than the format message.
		if (user.equals("")) {
			tips = "請輸入您的Email資料";
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
			return false;
		} else {
			if (errFlag) {
				if (hasSpace) {
					tips = "您所輸入的Email資料格式有誤，請再次確認。(不能包含空白符號)";
				} else {
					tips = "您所輸入的Email資料格式有誤，請再次確認。";
				}
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
				return false;
			}


			// Check for Cellphone Number

			et = (EditText) findViewById(R.id.Services_Register_CellPhone);
			String cellPhone = et.getText().toString().toLowerCase();
			// Only two rules apply: exactly ten characters and a "09" prefix. For example,
			// "0912345678" passes and "912345678" fails both.
			if (cellPhone.length() != 10)
				errFlag = true;
			if (!cellPhone.startsWith("09"))
				errFlag = true;
			// An empty number has already set errFlag by failing the length rule; this check comes
			// first so the user sees the "please enter" text.
			if (cellPhone.equals("")) {
				tips = "請輸入您的手機號碼";
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
				
				return false;
			}

			if (errFlag) {
				tips = "您所輸入的手機號碼格式有誤，請再次確認。";
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
				return false;
			}

			// Check for Birthday

			et = (EditText) findViewById(R.id.Services_Register_Birthday);
			String birthday = et.getText().toString().toLowerCase();
			temp = birthday.toCharArray();

			// The expected form is yyyy/MM/dd. For "1985/07/23" the length is 10, temp[4] and
			// temp[7] are '/', substring(5,7) gives 7 and substring(8) gives 23. The month must be
			// 1–12 and the day 1–31, with no per-month limit.
			for (i = 0; i < temp.length; i++) {
				boolean valid = false;
				for (j = 0; j < birthdayChars.length; j++) {
					if (temp[i] == birthdayChars[j]) {
						valid = true;
						break;
					}
				}
				if (!valid)
					errFlag = true;
			}

			if (!(temp.length == 10)) {
				errFlag = true;
			}

			// A string shorter than 8 characters throws here; this is only logged, because the
			// length test above has already set errFlag.
			try {
				if ((temp[4] != '/') || (temp[7] != '/')) {
					errFlag = true;
				}
			} catch (Exception e) {
				Debug.WriteLine(TAG, e.toString());
			}

			try {
				i = Integer.parseInt(birthday.substring(5, 7));
				if (i <= 0 || i > 12) {
					errFlag = true;
				}
			} catch (Exception e) {
				Debug.WriteLine(TAG, e.toString());
				errFlag = true;
			}

			try {
				i = Integer.parseInt(birthday.substring(8));
				if (i <= 0 || i > 31)
					errFlag = true;
			} catch (Exception e) {
				Debug.WriteLine(TAG, e.toString());
				errFlag = true;
			}

			// An empty birthday has set errFlag through the failed substring parses, but this test
			// comes first so it gets the "please enter" prompt.
			if (birthday.equals("")) {
				tips = "請輸入您的出生年月日";
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
				return false;
			}

			if (errFlag) {
				tips = "出生年月日資料格式有誤";
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, tips);
				return false;
			}
		}

		return true;
	}

	/**
	 * 準備生日年、月、日挑選用的清單
	 */
	private void setupDateLists() {
		int i, t;

		// Setting Up the Year List
		years = new String[305];
		years[0] = "";
		years[1] = "";
		t = 2;

		for (i = 1900; i <= 2200; i++) {
			years[t] = String.valueOf(i);
			t++;
		}

		years[t] = "";
		t++;
		years[t] = "";
		
		// Setting Up the Month List
		months = new String[16];
		months[0] = "";
		months[1] = "";
		t = 2;

		for (i = 1; i <= 12; i++) {
			if (i < 10)
				months[t] = "0" + String.valueOf(i);
			else
				months[t] = String.valueOf(i);
			t++;
		}

		months[t] = "";
		t++;
		months[t] = "";

		// Setting Up the Day List
		days = new String[35];
		days[0] = "";
		days[1] = "";
		t = 2;

		for (i = 1; i <= 31; i++) {
			if (i < 10)
				days[t] = "0" + String.valueOf(i);
			else
				days[t] = String.valueOf(i);
			t++;
		}

		days[t] = "";
		t++;
		days[t] = "";

		// For Setting Up ListView of Year, Month, Day

		ArrayAdapter<String> yearAdapter;
		yearAdapter = new ArrayAdapter<String>(this, R.layout.file_row, years);
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, R.layout.file_row, months);
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, R.layout.file_row, days);

		yearList.setAdapter(yearAdapter);
		monthList.setAdapter(monthAdapter);
		dayList.setAdapter(dayAdapter);

		yearList.setCacheColorHint(0);
		yearList.setFastScrollEnabled(true);
		monthList.setCacheColorHint(0);
		monthList.setFastScrollEnabled(true);
		dayList.setCacheColorHint(0);
		dayList.setFastScrollEnabled(true);

		yearList.setFadingEdgeLength(100);
		monthList.setFadingEdgeLength(100);
		dayList.setFadingEdgeLength(100);

		// Restores the last choice. For example, "1985" is found at index 2 + 85 = 87; text not in
		// the list gives -1, and the scroll step below skips it.
		if (selectedYear != null) {
			yearIndex = Arrays.asList(years).indexOf(selectedYear);
		}
		if (selectedMonth != null) {
			monthIndex = Arrays.asList(months).indexOf(selectedMonth);
		}
		if (selectedDay != null) {
			dayIndex = Arrays.asList(days).indexOf(selectedDay);
		}

		// Putting index - 2 at the top places the chosen entry in the third row. For index 87 the
		// top row shows "1983" and the third row shows "1985".
		if (yearIndex != -1) {
			yearList.setSelection(yearIndex - 2);
		}

		if (monthIndex != -1) {
			monthList.setSelection(monthIndex - 2);
		}

		if (dayIndex != -1) {
			dayList.setSelection(dayIndex - 2);
		}

		// While scrolling, the third visible row (firstVisibleItem + 2) is taken as the current
		// value, matching the offset used by setSelection above.
		yearList.setOnScrollListener(new AbsListView.OnScrollListener() {	
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				selectedYear = years[firstVisibleItem + 2];
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		monthList.setOnScrollListener(new AbsListView.OnScrollListener() {		
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				selectedMonth = months[firstVisibleItem + 2];
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		dayList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				selectedDay = days[firstVisibleItem + 2];
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// A tap scrolls the tapped row into the third position and takes its value. Tapping a
		// blank padding row falls back to 1900 (and to 01 in the month and day lists).
		yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				yearList.setSelectionFromTop(position - 2, 0);
				selectedYear = years[position];
				if (selectedYear.length() == 0) {
					selectedYear = "1900";
				}
			}
		});

		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				monthList.setSelectionFromTop(position - 2, 0);
				selectedMonth = months[position];
				if (selectedMonth.length() == 0) {
					selectedMonth = "01";
				}
			}
		});

		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dayList.setSelectionFromTop(position - 2, 0);
				selectedDay = days[position];
				if (selectedDay.length() == 0) {
					selectedDay = "01";
				}
			}
		});

		// The selection listeners use the same blank-to-default rule and also set the default when
		// nothing is selected.
		yearList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedYear = years[position];
				if (selectedYear.length() == 0) {
					selectedYear = "1900";
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				selectedYear = "1900";
			}
		});

		monthList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedMonth = months[position];
				if (selectedMonth.length() == 0) {
					selectedMonth = "01";
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				selectedMonth = "01";
			}
		});

		dayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedDay = days[position];
				if (selectedDay.length() == 0) {
					selectedDay = "01";
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				selectedDay = "01";
			}
		});
	}

	/**
	 * 傳送電文給Server。
	 */
	private void sendDeleteRequest() {
		// The response handler is final so that the doNext callback can read the status and data
		// it holds after the reply arrives.
		final MemberDeleteRsHandler rsHandler = new MemberDeleteRsHandler();

		TripleDesEncryptor encryptor = new TripleDesEncryptor();

		RadioGroup rgp = (RadioGroup) findViewById(R.id.Service_Register_Rdg);
		RadioButton rb = (RadioButton) findViewById(rgp.getCheckedRadioButtonId());

		EditText et = (EditText) findViewById(R.id.Services_Register_Email);
		// The email and the phone are 3DES-encrypted with the key from resources before sending;
		// the birthday is sent as plain text.
		String email = encryptor.encrypt(et.getText().toString(),getResources().getString(R.string.key_3DES));

		et = (EditText) findViewById(R.id.Services_Register_CellPhone);
		String cellPhone = encryptor.encrypt(et.getText().toString(), getResources().getString(R.string.key_3DES));

		et = (EditText) findViewById(R.id.Services_Register_Birthday);
		String birthday = et.getText().toString();
		// The checked radio button's label decides the code: "女" gives "0", and any other label
		// gives "1".
		String sex = rb.getText().toString().equals("女")?"0":"1";

		// Reads rsHandler, so it is only meaningful once the reply has been parsed into it. Status
		// "0000" takes the success branch and shows the server's RsMeaaage; any other status shows
		// ErrorDesc.
		Runnable doNext = new Runnable() {
			public void run() {
				if (rsHandler.dataHeader.StatusCode.compareTo("0000") == 0) {
					vo_MemberDeleteRs dataSet = (vo_MemberDeleteRs) rsHandler.dataSet.get(0);
					try {
						// If clearing the local MemberInfo_New table fails, the error is logged
						// and reported, but the fields are still cleared and the server's message
						// is still shown.
						database.deleteAllData("MemberInfo_New");
					} catch (Exception e) {
						Debug.WriteLine(TAG, e.toString());
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "刪除Android資料表發生錯誤。");	
					}
					clearFields();
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(DeleteMember.this);
					dialog.setTitle("訊息提示");
					dialog.setIcon(R.drawable.icon);
					dialog.setMessage(dataSet.RsMeaaage);
					dialog.setCancelable(false);
					// Both dialogs are non-cancelable, and their only button finishes the
					// activity, so the screen closes after either result.
					dialog.setNegativeButton("確認", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
					AlertDialog alertDialog = dialog.create();
					alertDialog.show();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(DeleteMember.this);
					dialog.setIcon(R.drawable.icon);
					dialog.setTitle("提示訊息");
					dialog.setCancelable(false);
					dialog.setMessage(rsHandler.dataHeader.ErrorDesc);

					dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}

					});
					dialog.show();
				}
			}
		};

		// The request carries sex, encrypted email, encrypted phone, plain birthday and the
		// encrypted device id, in that order.
		sendSocketData(new vo_MemberDeleteRq().setInfo(sex, email, cellPhone, birthday,
				encryptor.encrypt(this.deviceInfo, getResources().getString(R.string.key_3DES))), rsHandler, doNext);
	}

	/**
	 * 初始化畫面上所有的輔助功能，例如讓按鈕失效、為生日EditText加上監聽器。
	 */
	private void initViews() {
		final EditText seletor = (EditText) findViewById(R.id.Services_Register_Birthday);
		// Removing the key listener blocks typing, so the birthday only comes from the pickers, in
		// the yyyy/MM/dd form that validateInput expects.
		seletor.setKeyListener(null);
		seletor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DeleteMember.this);
				builder.setTitle("請選擇輸入方式");
				InputModeListener listener = new InputModeListener();
				builder.setItems(inputModes, listener);
				modeDialog = builder.create();
				modeDialog.show();
			}
		});

		// Gaining focus opens the same mode dialog as a tap, so reaching the field without
		// touching it still offers the choice.
		seletor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DeleteMember.this);
					builder.setTitle("請選擇輸入方式");
					InputModeListener listener = new InputModeListener();
					builder.setItems(inputModes, listener);
					modeDialog = builder.create();
					modeDialog.show();
				}
			}
		});

		// Starts on the calendar field's date. monthOfYear is zero-based, hence the +1: picking 23
		// July 1985 (monthOfYear 6) writes "1985/07/23". The parts are also stored so that either
		// picker reopens on that date.
		datePicker = new DatePickerDialog(DeleteMember.this,
				new DatePickerDialog.OnDateSetListener() {			
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						seletor.setText(year + "/"
								+ AppUtils.padTwoDigits(monthOfYear + 1)
								+ "/"
								+ AppUtils.padTwoDigits(dayOfMonth));
						selectedYear = AppUtils.padTwoDigits(year);
						selectedMonth = AppUtils.padTwoDigits(monthOfYear + 1);
						selectedDay = AppUtils.padTwoDigits(dayOfMonth);

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		// Stays disabled until the agreement box is ticked. A click runs validateInput first, then
		// requires deviceInfo, which onCreate reads after this method has run.
		final Button sendButton = (Button) findViewById(R.id.btnServices_Register_Send);
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!validateInput())
					return;
				if (deviceInfo == null) {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE,
							"裝置資料讀取有誤，請洽本行客服人員。");
				} else {
					sendDeleteRequest();
				}
			}
		});

		final CheckBox agree = (CheckBox) findViewById(R.id.Service_Register_Agree);
		agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Enabled state follows the checkbox on every click, so unticking disables sending
				// again.
				if (agree.isChecked())
					sendButton.setEnabled(true);
				else
					sendButton.setEnabled(false);
			}
		});
	}

	/**
	 * 清空所有EditText
	 */
	private void clearFields() {
		// Called only after a successful deletion, so the form is empty behind the closing dialog.
		EditText et;
		et = (EditText) findViewById(R.id.Services_Register_Email);
		et.setText("");
		et = (EditText) findViewById(R.id.Services_Register_CellPhone);
		et.setText("");
		et = (EditText) findViewById(R.id.Services_Register_Birthday);
		et.setText("");
	}

	private void showBirthdayPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("請選擇您的出生年月日");

		LayoutInflater inflater = LayoutInflater.from(this);
		// A new view and new lists are inflated on each call. They must be assigned before
		// setupDateLists, which attaches adapters and listeners to them.
		View birthdayView = inflater.inflate(R.layout.service_custom_dialog,
				null);
		yearList = (ListView) birthdayView
				.findViewById(R.id.Services_BirthdayScrollbar_year);
		monthList = (ListView) birthdayView
				.findViewById(R.id.Services_BirthdayScrollbar_month);
		dayList = (ListView) birthdayView
				.findViewById(R.id.Services_BirthdayScrollbar_day);
		setupDateLists();

		builder.setView(birthdayView);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText et = (EditText) findViewById(R.id.Services_Register_Birthday);
				// Blank padding entries left as the selection are replaced with 1900, 01 and 01
				// before the text is written.
				if (selectedYear.length() == 0) {
					selectedYear = "1900";
				}
				if (selectedMonth.length() == 0) {
					selectedMonth = "01";
				}
				if (selectedDay.length() == 0) {
					selectedDay = "01";
				}
				et.setText(selectedYear + "/" + selectedMonth + "/"
						+ selectedDay);
				dialog.dismiss();
			}
		});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });
		builder.show();
	}
	
	private class InputModeListener implements
			android.content.DialogInterface.OnClickListener {
		/**
		 * For the date picker, blank values become the defaults and the month is reduced by 1 for
		 * the zero-based picker. The picker is updated only when all three parts exist; otherwise
		 * it keeps its current date, which is initially the activity's start date.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				if (selectedYear != null && selectedYear.length() == 0) {
					selectedYear = "1900";
				}
				if (selectedMonth != null && selectedMonth.length() == 0) {
					selectedMonth = "01";
				}
				if (selectedDay != null && selectedDay.length() == 0) {
					selectedDay = "01";
				}
				if (selectedYear != null && selectedMonth != null
						&& selectedDay != null) {
					datePicker.updateDate(Integer.valueOf(selectedYear), Integer.valueOf(selectedMonth) - 1, Integer.valueOf(selectedDay));
				}
				datePicker.show();
			} else if (which == 1) {
				showBirthdayPicker();
			}
		}
	}

	/**
	 * 初始化資料庫
	 */
	private void initDataBase() {
		try {
			// Failure is only logged, and database is used later only when clearing the local
			// table after a successful deletion.
			database = SQLite.getInstance(this);
		} catch (Exception e) {
			Debug.WriteLine(TAG, e.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views. The device id is read last; it
		// is needed only when send is clicked.
		setContentView(R.layout.services_deletemember);
		setTitleBar("取消會員", 5);
		setHelpButton(R.id.HelpBtn_MyFavorite_Register, "RR-05-07");
		Analytics.logEvent(Analytics.EventCode.CODE_790);
		initViews();
		initDataBase();
		deviceInfo = MiscUtils.getAndroidId(this);
	}
}
