/*
 * Runs a member registration screen: it checks the email, mobile number and birthday fields, lets
 * the user pick a birthday with either a DatePickerDialog or three scrolling ListViews, then sends
 * a request with encrypted fields and stores the result through the SQLite helper. onCreate lays
 * out the screen and wires the listeners in setupViews, and only then opens the database and reads
 * the device id. That order works because those two values are read only inside click handlers,
 * which run after onCreate returns. Both birthday modes share the selectedYear/Month/Day strings,
 * so a value picked in one mode seeds the other.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.analytics.Analytics;

import com.BriviZo.SQLite;
import com.TorvoRix.Handlers.MBankRegRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.vo.vo_MBankRegRq;
import com.vo.vo_MBankRegRs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mma.security.component.diagnostics.Debug;

public class Register extends MainTitle {
    /**
     * Order matters: InputModeListener treats choice 0 as the date picker mode and choice 1 as the
     * scrolling list mode.
     */
    private CharSequence[] inputModeItems = {"日期選單模式", "滾輪選單模式"};
    private AlertDialog modeDialog;
    private SQLite database;
    /**
     * Created when the activity is built, so the date picker opens on the current date until a
     * birthday has been chosen.
     */
    private GregorianCalendar calendar = new GregorianCalendar();
    private DatePickerDialog datePicker;
    private String[] yearItems;
    private String[] monthItems;
    private String[] dayItems;
    /**
     * The selected* strings are shared by the scroll, click and selection listeners, the date
     * picker callback and the dialog's OK button; whichever runs last decides the value written to
     * the birthday field.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay = null;
    /**
     * Positions found in the item arrays when the lists are rebuilt; -1 means the saved value was
     * not found and the list is not repositioned.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex = -1;
    private ListView yearList;
    private ListView monthList;
    private ListView dayList;
    private String deviceId;

    /**
     * Allowed email characters; validateForm lowercases the input first, so no uppercase letters
     * are needed here.
     */
    private final char emailChars[] = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '@', '.',
            '_', '-'
    };

    /**
     * Only digits and the slash separator may appear in a birthday string of the form yyyy/MM/dd.
     */
    private final char birthdayChars[] = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '/'};

    /**
     * Checks email, then mobile number, then birthday, stopping at the first field that fails and
     * showing that field's message through sendEventMessage. Only a fully valid form returns true;
     * every other path sets res to false and shows a dialog.
     */
    private boolean validateForm() {
        boolean res = true;
        int atSignCount = 0;
        int dotAfterAt = 0;
        String sMsg;
        String EMail = ((EditText) findViewById(R.id.Services_Register_Email)).getText().toString();

        EMail = EMail.toLowerCase();
        boolean isSpace = false;

        // Both the ASCII space and the full-width space are tracked only to choose the message;
        // neither is in emailChars, so either one already makes res false.
        if (EMail.contains(" ") || EMail.contains("　")) {
            isSpace = true;
        }
        char cE[] = EMail.toCharArray();
        for (int i = 0; i < cE.length; i++) {
            boolean allowed = false;
            for (int j = 0; j < emailChars.length; j++) {
                if (cE[i] == emailChars[j]) {
                    allowed = true;
                    if (cE[i] == '@') {
                        atSignCount++;
                    }
                    if ((atSignCount == 1) && cE[i] == '.') {
                        dotAfterAt = 1;
                    }
                    break;
                }
            }
            if (!allowed) {
                res = false;
            }
        }


        // A second '@' pushes the count to 2 and fails here, whatever dots follow it.
        if (atSignCount != 1) {
            res = false;
        }
        if (dotAfterAt == 0) {
            res = false;
        }
        // An empty email makes cE.length - 1 equal -1; the index exception is caught here, and the
        // empty-string branch below supplies the message.
        try {
            if (cE[cE.length - 1] == '.') {
                res = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (EMail.equals("")) {
            sMsg = "請輸入您的Email資料";
        } else if (!res) {
            if (isSpace) {
                sMsg = "您所輸入的Email資料格式有誤，請再次確認。(不能包含空白符號)";
            } else {
                sMsg = "您所輸入的Email資料格式有誤，請再次確認。";
            }
        } else {
            // Reached only when the email passed, so res is still true when the phone checks
            // start.
            String CellPhoneNumber;
            CellPhoneNumber = ((EditText) findViewById(R.id.Services_Register_CellPhone)).getText().toString();
            CellPhoneNumber = CellPhoneNumber.toLowerCase();

            // The number must be exactly 10 characters and start with "09", as in 0912345678;
            // digits themselves are not checked.
            if (CellPhoneNumber.length() != 10) {
                res = false;
            }
            if (!CellPhoneNumber.startsWith("09")) {
                res = false;
            }

            if (CellPhoneNumber.equals("")) {
                sMsg = "請輸入您的手機號碼";
            } else if (!res) {
                sMsg = "您所輸入的手機號碼格式有誤，請再次確認。";
            } else {
                // Reached only when the phone passed; the loop rejects any character that is not a
                // digit or '/'.
                String birthday;
                birthday = ((EditText) findViewById(R.id.Services_Register_Birthday)).getText().toString();
                birthday = birthday.toLowerCase();
                char cB[] = birthday.toCharArray();
                for (int i = 0; i < cB.length; i++) {
                    boolean allowed = false;
                    for (int j = 0; j < birthdayChars.length; j++) {
                        if (cB[i] == birthdayChars[j]) {
                            allowed = true;
                            break;
                        }
                    }
                    if (!allowed) {
                        res = false;
                    }
                }

                // 檢查出生年月日資訊
                if (cB.length != 10)
                    res = false;
                // A string shorter than 8 characters throws here; the exception is caught, and the
                // length check above has already failed the field.
                try {
                    if ((cB[4] != '/') || (cB[7] != '/'))
                        res = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int tmp;
                // substring(5, 7) is the month part of yyyy/MM/dd; for "1990/02/15" it parses 2,
                // which is inside 1..12. A short or non-numeric part throws and fails the check.
                try {
                    tmp = Integer.parseInt(birthday.substring(5, 7));
                    if (tmp <= 0 || tmp > 12)
                        res = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                }
                // substring(8) is everything after the second slash; for "1990/02/15" it parses
                // 15, which must fall in 1..31.
                try {
                    tmp = Integer.parseInt(birthday.substring(8));
                    if (tmp <= 0 || tmp > 31)
                        res = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                }


                if (birthday.equals("")) {
                    sMsg = "請輸入您的出生年月日";
                    res = false;
                } else if (!res) {
                    sMsg = "出生年月日資料格式有誤";
                } else {
                    // The only place that returns true; every other path falls through to the
                    // shared failure message below.
                    res = true;
                    return res;
                }
            }
        }
        res = false;
        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, sMsg);
        return res;

    }

    /**
     * Fills the three wheel lists with values padded by two blank rows at each end. The value read
     * as "selected" is always the row two below the top visible row, so the blanks let the first
     * and last real values reach that position.
     */
    private void setupBirthdayLists() {

        // 305 slots = 2 leading blanks + 301 years from 1900 to 2200 + 2 trailing blanks.
        yearItems = new String[305];
        yearItems[0] = "";
        yearItems[1] = "";
        int idx = 2;
        for (int i = 1900; i <= 2200; i++) {
            yearItems[idx] = String.valueOf(i);
            idx++;
        }
        yearItems[idx] = "";
        yearItems[idx + 1] = "";

        // 16 slots = 2 + 12 months + 2, stored as two-digit strings "01" to "12" so they match
        // what the date picker callback stores.
        monthItems = new String[16];
        monthItems[0] = "";
        monthItems[1] = "";
        idx = 2;
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                monthItems[idx] = "0" + String.valueOf(i);
            } else {
                monthItems[idx] = String.valueOf(i);
            }
            idx++;
        }
        monthItems[idx] = "";
        monthItems[idx + 1] = "";

        // 35 slots = 2 + 31 days + 2, also two-digit strings.
        dayItems = new String[35];
        dayItems[0] = "";
        dayItems[1] = "";
        idx = 2;
        for (int i = 1; i <= 31; i++) {
            if (i < 10) {
                dayItems[idx] = "0" + String.valueOf(i);
            } else {
                dayItems[idx] = String.valueOf(i);
            }
            idx++;
        }
        dayItems[idx] = "";
        dayItems[idx + 1] = "";


        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, R.layout.file_row, yearItems);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, R.layout.file_row, monthItems);
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, R.layout.file_row, dayItems);

        yearList.setAdapter(yearAdapter);
        monthList.setAdapter(monthAdapter);
        dayList.setAdapter(dayAdapter);
        yearList.setCacheColorHint(0x00000000);
        yearList.setFastScrollEnabled(true);
        monthList.setCacheColorHint(0x00000000);
        monthList.setFastScrollEnabled(true);
        dayList.setCacheColorHint(0x00000000);
        dayList.setFastScrollEnabled(true);
        yearList.setFadingEdgeLength(100);
        monthList.setFadingEdgeLength(100);
        dayList.setFadingEdgeLength(100);

        // Brings back an earlier choice: for "1990" indexOf gives 2 + 90 = 92, and setSelection(92
        // - 2) puts row 90 at the top, which places 1990 two rows down, where onScroll reads it.
        if (selectedYear != null)
            yearIndex = Arrays.asList(yearItems).indexOf(selectedYear);

        if (selectedMonth != null)
            monthIndex = Arrays.asList(monthItems).indexOf(selectedMonth);

        if (selectedDay != null)
            dayIndex = Arrays.asList(dayItems).indexOf(selectedDay);

        if (yearIndex != -1)
            yearList.setSelection(yearIndex - 2);
        if (monthIndex != -1)
            monthList.setSelection(monthIndex - 2);
        if (dayIndex != -1)
            dayList.setSelection(dayIndex - 2);

        yearList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Each scroll reads the row two below the first visible one, matching the two-blank
            // padding, so the value updates as the wheel moves.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                selectedYear = yearItems[firstVisibleItem + 2];
            }
        });
        monthList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                selectedMonth = monthItems[firstVisibleItem + 2];
            }
        });
        dayList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                selectedDay = dayItems[firstVisibleItem + 2];
            }
        });
        yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Scrolls the tapped row into the selected position; tapping a blank padding row
            // stores the earliest year instead of an empty string.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yearList.setSelectionFromTop(position - 2, 0);
                selectedYear = yearItems[position];
                if (selectedYear.length() == 0) {
                    selectedYear = "1900";
                }
            }
        });
        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                monthList.setSelectionFromTop(position - 2, 0);
                selectedMonth = monthItems[position];
                if (selectedMonth.length() == 0) {
                    selectedMonth = "01";
                }
            }
        });
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dayList.setSelectionFromTop(position - 2, 0);
                selectedDay = dayItems[position];
                if (selectedDay.length() == 0) {
                    selectedDay = "01";
                }
            }
        });
        // Selection events, such as from key navigation, update the same shared value; blanks and
        // "nothing selected" both fall back to the earliest entry.
        yearList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYear = yearItems[position];
                if (selectedYear.length() == 0) {
                    selectedYear = "1900";
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                selectedYear = "1900";
            }
        });
        monthList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = monthItems[position];
                if (selectedMonth.length() == 0) {
                    selectedMonth = "01";
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                selectedMonth = "01";
            }
        });

        dayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDay = dayItems[position];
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
     * Handles the choice made in the input-mode dialog opened from the birthday field.
     */
    private class InputModeListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int item) {
            // Blank values left by the wheel lists are replaced with defaults before parsing,
            // because Integer.valueOf would throw on an empty string.
            if (item == 0) {
                if (selectedYear != null)
                    if (selectedYear.length() == 0) {
                        selectedYear = "1900";
                    }


                if (selectedMonth != null)
                    if (selectedMonth.length() == 0) {
                        selectedMonth = "01";
                    }


                if (selectedDay != null)
                    if (selectedDay.length() == 0) {
                        selectedDay = "01";
                    }


                // The picker is moved to the stored date only when all three parts exist;
                // otherwise it opens on its current date. The month is reduced by one because
                // DatePicker months are zero-based, so "02" becomes 1.
                if ((selectedYear != null) && (selectedMonth != null) && (selectedDay != null))
                {
                    datePicker.updateDate(Integer.valueOf(selectedYear), Integer.valueOf(selectedMonth) - 1, Integer.valueOf(selectedDay));

                }
                datePicker.show();
            } else if (item == 1) {


                showBirthdayDialog();
            }
        }
    }

    /**
     * Reads the form, builds the request XML and passes it to sendSocketData together with a
     * response handler and a callback. Email, phone number and device id are encrypted with the
     * key string resource, while the birthday and privacy version go as plain text.
     */
    private void submitRegistration() {
        MBankRegRsHandler handler = new MBankRegRsHandler();
        TripleDesEncryptor des = new TripleDesEncryptor();
        RadioGroup group = (RadioGroup) findViewById(R.id.Service_Register_Rdg);
        int checkId = group.getCheckedRadioButtonId();
        RadioButton Sex = (RadioButton) findViewById(checkId);
        String strEmail = ((EditText) findViewById(R.id.Services_Register_Email)).getText().toString();
        String strCellPhoneNumber = ((EditText) findViewById(R.id.Services_Register_CellPhone)).getText().toString();
        String strBirthday = ((EditText) findViewById(R.id.Services_Register_Birthday)).getText().toString();
        String PrivacyVer = getResources().getString(R.string.privacy_ver);

        // The first value passed to setInfo depends only on the checked radio button: "0" when its
        // text is "女", otherwise "1". The button is taken from the group's checked id, so the
        // group is expected to have one checked.
        String strDontReceiveEmail = "1";
        if (Sex.getText().toString().equals("女")) {
            strDontReceiveEmail = "0";
        } else {
            strDontReceiveEmail = "1";
        }
        // The callback reads handler.dataHeader and handler.dataSet, so it relies on the handler
        // having been filled with the response before it runs.
        Runnable fun = new Runnable() {
            public void run() {
                // Status "0000" means the first dataset entry holds the member id and the message
                // to show.
                if (handler.dataHeader.StatusCode.compareTo("0000") == 0) {
                    vo_MBankRegRs RS = (vo_MBankRegRs) handler.dataSet.get(0);
                    // Any existing MemberInfo rows for an older registration are removed before
                    // inserting, so only one member record remains; the register status is then
                    // set to 2.
                    try {
                        if (database.isOldMemberRegister()) {
                            database.deleteAllData("MemberInfo");
                        }

                        database.insertMemberData(RS.MemberId);
                        database.updateRegisterStatus(2);
                    } catch (Exception e) {
                        Debug.WriteLine("test", e.toString());
                        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "寫入Android資料表發生錯誤。");
                    }
                    clearInputs();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                    builder.setIcon(R.drawable.icon);
                    // The dialog cannot be cancelled, so the only way out is its OK button, which
                    // closes the activity.
                    builder.setCancelable(false);
                    builder.setTitle("提示訊息");
                    builder.setMessage(RS.RsMeaaage);
                    builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    });
                    builder.show();
                } else {
                    //伺服器回應X0009時，直接寫入會員資料並將註冊狀態改為2
                    if (handler.dataHeader.StatusCode.compareTo("X0009") == 0) {
                        // This status also stores a fixed member id and status 2, then shows the
                        // server's ErrorDesc text.
                        database.insertMemberData("123456789");
                        database.updateRegisterStatus(2);
                        clearInputs();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                        builder.setIcon(R.drawable.icon);
                        builder.setTitle("提示訊息");
                        builder.setCancelable(false);
                        builder.setMessage(handler.dataHeader.ErrorDesc);
                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        // Any other status clears the form and shows a generic error before
                        // closing.
                        clearInputs();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                        builder.setIcon(R.drawable.icon);
                        builder.setTitle("提示訊息");
                        builder.setCancelable(false);
                        builder.setMessage("處理資料發生異常");
                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }
        };

        vo_MBankRegRq XMLData = new vo_MBankRegRq();

        String xmlText = XMLData.setInfo(strDontReceiveEmail, des.encrypt(strEmail, getResources().getString(R.string.key_3DES)), des.encrypt(strCellPhoneNumber, getResources().getString(R.string.key_3DES)), strBirthday, PrivacyVer, des.encrypt(deviceId, getResources().getString(R.string.key_3DES)));

        sendSocketData(xmlText, handler, fun);
    }


    /**
     * Wires the birthday field, the date picker, the optional skip buttons and the register
     * button. It reads myBundle, so myBundle must already be available when onCreate calls this
     * method.
     */
    private void setupViews() {

        final EditText birthdayField = (EditText) findViewById(R.id.Services_Register_Birthday);
        // With no key listener the birthday cannot be typed and is filled only by the two pickers,
        // which keeps it in yyyy/MM/dd form.
        birthdayField.setKeyListener(null);
        birthdayField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                builder.setTitle("請選擇輸入方式");

                InputModeListener mYesListener = new InputModeListener();

                builder.setItems(inputModeItems, mYesListener);
                modeDialog = builder.create();
                modeDialog.show();
            }
        });
        // Focus, as well as a click, opens the mode chooser, so moving into the field with the
        // keyboard also shows it; modeDialog always holds the most recently created chooser.
        birthdayField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus){

                if (hasFocus){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                    builder.setTitle("請選擇輸入方式");

                    InputModeListener mYesListener = new InputModeListener();



                    builder.setItems(inputModeItems, mYesListener);
                    modeDialog = builder.create();
                    modeDialog.show();
                }
            }
        });

        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){

            // Formats the birthday as yyyy/MM/dd, adding one to the zero-based month, and stores
            // the same parts so the wheel lists can find them later.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                birthdayField.setText(year+"/"+AppUtils.padTwoDigits(monthOfYear+1)+"/"+AppUtils.padTwoDigits(dayOfMonth));
                selectedYear=AppUtils.padTwoDigits(year);
                selectedMonth=AppUtils.padTwoDigits(monthOfYear+1);
                selectedDay=AppUtils.padTwoDigits(dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Button btnRegister = (Button) findViewById(R.id.btnServices_Register_Send);
        // The skip buttons appear only when the bundle flag is set; in that case onCreate also
        // leaves out the title bar.
        if (myBundle.getBoolean("LoadforRegister")) {
            Button btnRegister_Skip = (Button) findViewById(R.id.btnServices_Register_Skip);
            btnRegister_Skip.setVisibility(View.VISIBLE);
            btnRegister_Skip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            Button btnRegister_Skip_Never = (Button) findViewById(R.id.btnServices_Register_Skip_Never);
            btnRegister_Skip_Never.setVisibility(View.VISIBLE);
            btnRegister_Skip_Never.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Register status 1 is written before closing, unlike the plain skip button,
                    // which only closes.
                    database.updateRegisterStatus(1);
                    finish();
                }
            });

        }


        // Validation runs first; a missing device id blocks the request with its own message.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (validateForm()) {
                    if (deviceId == null) {
                        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "裝置資料讀取有誤，請洽本行客服人員。");

                    } else {
                        submitRegistration();
                    }
                }
            }
        });
    }

    /**
     * Called after every server reply, whatever its status, before the reply dialog is shown.
     */
    private void clearInputs() {
        ((EditText) findViewById(R.id.Services_Register_Email)).setText("");
        ((EditText) findViewById(R.id.Services_Register_CellPhone)).setText("");
        ((EditText) findViewById(R.id.Services_Register_Birthday)).setText("");

    }

    /**
     * Builds a new dialog view on each call and points the three list fields at its ListViews, so
     * setupBirthdayLists must run after those lookups and works only on the current dialog's
     * lists.
     */
    private void showBirthdayDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setTitle("請選擇您的出生年月日");

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.service_custom_dialog, null);

        yearList = (ListView) textEntryView.findViewById(R.id.Services_BirthdayScrollbar_year);
        monthList = (ListView) textEntryView.findViewById(R.id.Services_BirthdayScrollbar_month);
        dayList = (ListView) textEntryView.findViewById(R.id.Services_BirthdayScrollbar_day);

        setupBirthdayLists();

        alertDialog.setView(textEntryView);

        // Blank strings become the earliest values before the three parts are joined into
        // yyyy/MM/dd.
        alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText birthdayField = (EditText) findViewById(R.id.Services_Register_Birthday);
                if (selectedYear.length() == 0) {
                    selectedYear = "1900";
                }

                if (selectedMonth.length() == 0) {
                    selectedMonth = "01";
                }


                if (selectedDay.length() == 0) {
                    selectedDay = "01";
                }

                birthdayField.setText(selectedYear + "/" + selectedMonth + "/" + selectedDay);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * If getInstance throws, the error is only logged and database stays null, so later database
     * calls from click handlers would have no instance.
     */
    private void initDataBase() {
        try {
            database = SQLite.getInstance(this);
        } catch (Exception e) {
            Debug.WriteLine("Test", "SQLite onCreate Exception:" + e.toString());
        }
    }

    /**
     * Order matters: setContentView must come before setupViews, which looks up views, and the
     * title bar is set only when the screen is not opened with the LoadforRegister flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_register);
        if ((!myBundle.getBoolean("LoadforRegister"))) {
            setTitleBar("會員註冊", 5);
        }
        setHelpButton(R.id.HelpBtn_MyFavorite_Register, "RR-05-04");
        setupViews();
        this.initDataBase();
        Analytics.logEvent(Analytics.EventCode.CODE_780);
        // The device id is read last; the register button refuses to submit while it is null.
        deviceId = MiscUtils.getAndroidId(this);
    }


}
