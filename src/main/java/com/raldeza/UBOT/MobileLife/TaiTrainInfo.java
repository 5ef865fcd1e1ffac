/*
 * Collects a train timetable query on one screen and hands it to TaiTrain_List: an area and a
 * station for each end, a travel date, a start and end time window, and four train-kind
 * checkboxes. onCreate builds the spinners, then the date and time pickers, then the search
 * button. The button checks the time order and rejects a same-station trip before nextPage packs
 * the extras. The shared fields StartDate (yyyyMMdd), StartTime and EndTime (HHmm) start from the
 * current clock and are overwritten by the picker callbacks. The station name and code lists are
 * swapped each time an area spinner changes.
 */
package com.raldeza.UBOT.MobileLife;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MobileLife.TaiTrain.TaiTrainStation_list;
import com.raldeza.UBOT.MobileLife.TaiTrain.TaiTrain_List;
import com.raldeza.UBOT.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TaiTrainInfo extends MainTitle {

	private Button btnSearch, btnDate, btnStartTime, btnEndTime;

	private DatePickerDialog datePicker;
	private TimePickerDialog timePicker_Start, timePicker_End;

	/**
	 * Captured once when the activity object is created; it only seeds the initial date and
	 * start-time values shown by the picker dialogs.
	 */
	private GregorianCalendar calendar = new GregorianCalendar();

	/**
	 * StartDate must stay an 8-digit string and the times 4-digit strings, because nextPage slices
	 * StartDate by fixed offsets and the search button compares the times as strings.
	 */
	private String StartDate, StartTime, EndTime;

	private Spinner startLocation, endLocation, startStation, endStation;
	private TextView title;
	/**
	 * Parallel lists: the same index gives a station's display name and its code;
	 * stationAdapterSetting replaces both lists together whenever an area is chosen.
	 */
	private ArrayList<String> startStationName, startStationCode;
	private ArrayList<String> endStationName, endStationCode;
	private TaiTrainStation_list stationInfo = new TaiTrainStation_list();

	/**
	 * Reads the current spinner positions as indexes into the parallel name and code lists, so
	 * those lists must already belong to the area now shown in each station spinner.
	 */
	private void nextPage() {

		Bundle bundle = new Bundle();

		String titleStr;

		// 組成標題字串
		titleStr = startStationName.get(startStation.getSelectedItemPosition())
				+ " 往 "
				+ endStationName.get(endStation.getSelectedItemPosition())
				+ "\n\t\t" + StartDate.substring(0, 4) + "年 "
				+ StartDate.substring(4, 6) + "月 " + StartDate.substring(6, 8)
				+ "日 " + AppUtils.formatTime(StartTime) + " - "
				+ AppUtils.formatTime(EndTime);

		// 確定列車種類
		String trainKind = "";

		// Builds a four-character flag string, one character per checkbox in order; for example,
		// with only boxes 1 and 3 checked the result is "1010".
		trainKind = ((CheckBox) findViewById(R.id.TaiTrain_TrainKind1))
				.isChecked() ? trainKind + "1" : trainKind + "0";
		trainKind = ((CheckBox) findViewById(R.id.TaiTrain_TrainKind2))
				.isChecked() ? trainKind + "1" : trainKind + "0";
		trainKind = ((CheckBox) findViewById(R.id.TaiTrain_TrainKind3))
				.isChecked() ? trainKind + "1" : trainKind + "0";
		trainKind = ((CheckBox) findViewById(R.id.TaiTrain_TrainKind4))
				.isChecked() ? trainKind + "1" : trainKind + "0";

		bundle.putString("Title", titleStr);
		bundle.putString("StartStation",
				startStationCode.get(startStation.getSelectedItemPosition()));
		bundle.putString("EndStation",
				endStationCode.get(endStation.getSelectedItemPosition()));
		bundle.putString("StartDate", StartDate);
		// The two times are sent joined, for example "0830" + "1030" gives "08301030".
		bundle.putString("StartPeriod", StartTime + EndTime);
		bundle.putString("CarClass", trainKind);

		Intent intent = new Intent(this, TaiTrain_List.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void setDateTimePicker() {

		// 選擇日期
		btnDate = (Button) findViewById(R.id.btnTaiTrain_StartDate);

		// The dialog opens on the calendar's date, and its callback gets a zero-based month, hence
		// the +1; January arrives as 0 and is stored as "01".
		datePicker = new DatePickerDialog(this, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				btnDate.setText(year + "年 "
						+ AppUtils.padTwoDigits(monthOfYear + 1) + "月 "
						+ AppUtils.padTwoDigits(dayOfMonth) + "日");

				StartDate = year
						+ AppUtils.padTwoDigits(monthOfYear + 1)
						+ AppUtils.padTwoDigits(dayOfMonth);

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));

		btnDate.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				datePicker.show();

			}
		});

		// 選取日期的按鈕設定
		btnDate.setText((new Date().getYear() + 1900) + "年 "
				+ AppUtils.padTwoDigits((new Date().getMonth() + 1)) + "月 "
				+ AppUtils.padTwoDigits((new Date().getDate())) + "日");

		// Date.getYear counts years from 1900, so 1900 is added; the month is zero-based like the
		// picker's, and each part is padded to keep the 8-digit layout.
		StartDate = (new Date().getYear() + 1900)
				+ AppUtils.padTwoDigits((new Date().getMonth() + 1))
				+ AppUtils.padTwoDigits((new Date().getDate()));

		// 設定乘車開始時間
		btnStartTime = (Button) findViewById(R.id.btnTaiTrain_StartTime);

		// The final true selects 24-hour mode, so hourOfDay runs 0 to 23 and the stored value
		// stays comparable as HHmm.
		timePicker_Start = new TimePickerDialog(this,
				new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						btnStartTime.setText(AppUtils.padTwoDigits(hourOfDay)
								+ "點 " + AppUtils.padTwoDigits(minute) + "分");
						StartTime = AppUtils.padTwoDigits(hourOfDay)
								+ AppUtils.padTwoDigits(minute);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);

		btnStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePicker_Start.show();
			}
		});

		// 選取時間的按鈕設定
		btnStartTime.setText(new Date().getHours() + "點 "
				+ AppUtils.padTwoDigits(new Date().getMinutes()) + "分");

		// The stored start time is padded to two digits for both hour and minute, matching the
		// format written by the picker callback.
		StartTime = AppUtils.padTwoDigits(new Date().getHours())
				+ AppUtils.padTwoDigits(new Date().getMinutes());

		// 設定乘車結束時間
		btnEndTime = (Button) findViewById(R.id.btnTaiTrain_EndTime);

		// The end time defaults to two hours after now, wrapped with % 24; at 23:10 it becomes
		// 01:10, which compares earlier than the start and is rejected by the search button until
		// the user picks a new time.
		timePicker_End = new TimePickerDialog(this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				btnEndTime.setText(AppUtils.padTwoDigits(hourOfDay) + "點 "
						+ AppUtils.padTwoDigits(minute) + "分");
				EndTime = AppUtils.padTwoDigits(hourOfDay)
						+ AppUtils.padTwoDigits(minute);
			}
		}, (new Date().getHours() + 2) % 24, new Date().getMinutes(), true);

		btnEndTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePicker_End.show();
			}
		});

		// 選取時間的按鈕設定
		btnEndTime.setText(((new Date().getHours() + 2) % 24) + "點 "
				+ AppUtils.padTwoDigits(new Date().getMinutes()) + "分");

		EndTime = AppUtils.padTwoDigits(((new Date().getHours() + 2) % 24))
				+ AppUtils.padTwoDigits(new Date().getMinutes());

	}

	/**
	 * One area adapter, built from a string array resource, serves both area spinners. The station
	 * spinners get it only briefly, until the stationAdapterSetting calls at the end replace it
	 * with per-area station lists.
	 */
	@SuppressLint("CutPasteId")
	private void setSpinnerList() {

		// 設定起訖站
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.TaiTrainStation,
						R.layout.simple_dropdown_item_1line);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 起訖區間 Spinner
		startLocation = (Spinner) findViewById(R.id.TaiTrain_StartLocation);
		endLocation = (Spinner) findViewById(R.id.TaiTrain_EndLocation);

		startLocation.setAdapter(adapter);
		endLocation.setAdapter(adapter);

		// Start and end areas begin on different entries, index 0 and index 1.
		endLocation.setSelection(1);

		startLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				stationAdapterSetting(position, "Start");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		endLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				stationAdapterSetting(position, "End");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 起訖站 Spinner
		startStation = (Spinner) findViewById(R.id.TaiTrain_StartStation);
		startStation.setAdapter(adapter);
		endStation = (Spinner) findViewById(R.id.TaiTrain_EndStation);
		endStation.setAdapter(adapter);

		startStation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setStationTitle(position, "Start");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		endStation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setStationTitle(position, "End");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Fills the station lists for the initial area selections directly, so the name and code
		// lists are non-null before the user touches anything.
		stationAdapterSetting(0, "Start");
		stationAdapterSetting(1, "End");

	}

	/**
	 * type is compared with ==, which matches here only because callers pass the literals "Start"
	 * and "End"; any other string updates neither label.
	 */
	private void setStationTitle(int position, String type) {

		if (type == "Start") {
			title = (TextView) findViewById(R.id.TaiTrain_StartStation_Name);
			title.setText("出發站："
					+ startStationName.get(position).toString() + "車站");
		} else if (type == "End") {
			title = (TextView) findViewById(R.id.TaiTrain_EndStation_Name);
			title.setText("到達站："
					+ endStationName.get(position).toString() + "車站");
		}
	}

	/**
	 * pos is an area index into stationInfo's list of lists. The chosen area's name list feeds the
	 * spinner, and its name and code lists become the ones nextPage reads.
	 */
	private void stationAdapterSetting(int pos, String type) {

		ArrayAdapter<String> stationAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_dropdown_item_1line,
				stationInfo.stationName.get(pos));

		stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (type == "Start") {
			startStation.setAdapter(stationAdapter);

			startStationName = stationInfo.stationName.get(pos);
			startStationCode = stationInfo.stationCode.get(pos);
		} else if (type == "End") {
			endStation.setAdapter(stationAdapter);

			endStationName = stationInfo.stationName.get(pos);
			endStationCode = stationInfo.stationCode.get(pos);
		}

		// A fresh adapter shows its first entry, so the label is reset to station 0 to match.
		setStationTitle(0, type);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilelife_taitraininfo);

		setTitleBar("台鐵時刻查詢", 4);

		// Spinners and pickers must both be set up before the search listener runs, since it reads
		// the fields each one initialises.
		setSpinnerList();
		setDateTimePicker();

		btnSearch = (Button) findViewById(R.id.btnTaiTrainSearch);

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The comparison is lexical, which matches time order because both values are
				// zero-padded HHmm; "0930" against "1015" is negative, so the search proceeds, and
				// equal times are allowed.
				if (StartTime.compareTo(EndTime) > 0) {
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "乘車開始時間大於結束時間");
				} else {
					// A trip counts as the same station only when both the area index and the
					// station index match; the same station index in two different areas is
					// allowed.
					if (startLocation.getSelectedItemPosition() == endLocation
							.getSelectedItemPosition()
							&& startStation.getSelectedItemPosition() == endStation
									.getSelectedItemPosition()) {
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "出發站與終點站不得為同一站！");
					} else {
						nextPage();
					}
				}
			}
		});

		// helpBtn is not declared in this class, so it comes from MainTitle; it is assigned here
		// before sendHelpData is called.
		helpBtn = (Button) findViewById(R.id.HelpBtn_TaiTrain);
		sendHelpData("RR-06-03");

	}

}
