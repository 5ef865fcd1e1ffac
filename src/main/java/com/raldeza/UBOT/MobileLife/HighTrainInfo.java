/*
 * Lets the user pick departure and arrival high-speed rail stations and a date and time, then
 * opens HighTrain_List with these values. Each spinner position is used as an index into
 * highTrainCode, so that array must match R.array.HighTrainStations in order and length. The date
 * and time dialogs are built first. Their listeners later update both the button labels and the
 * StartDate (yyyyMMdd) and StartHour (HHmm) strings that nextPage sends on.
 */
package com.raldeza.UBOT.MobileLife;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MobileLife.HighTrain.HighTrain_List;
import com.raldeza.UBOT.R;

import java.util.Date;
import java.util.GregorianCalendar;

public class HighTrainInfo extends MainTitle{
    private Button btnDate;
    private Button btnTime;
    private Button btnSearch;
    
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;
    private GregorianCalendar calendar = new GregorianCalendar();
    private Spinner spinStartStation;
    private Spinner spinEndStation;
    private ArrayAdapter<CharSequence> adapter_spinner;
    private String StartDate;
    private String StartHour;
    
    /**
     * These codes follow station order: start position 1 gives "1000" and end position 11 gives
     * "1070". Each code appears only once.
     */
    private String[] highTrainCode = {"0990", "1000", "1010", "1020", "1030", "1035", 
    								  "1040", "1043", "1047", "1050", "1060", "1070"};
    

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mobilelife_hightraininfo);
		setTitleBar("高鐵時刻查詢", 4);
		
		setStationlist();
		// This must run before any search, because nextPage reads the button labels and the
		// StartDate and StartHour strings set here.
		setDateTimeButton();
		
		btnSearch = (Button)findViewById(R.id.btnHighTrainSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both sides come from the same array and no code repeats, so they match only when
				// the two spinners are on the same position.
				if (highTrainCode[spinStartStation.getSelectedItemPosition()] !=
					highTrainCode[spinEndStation.getSelectedItemPosition()]) 
					nextPage();
				else 
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "出發站與終點站不得為同一站！");
			}
		});

		helpBtn = (Button)findViewById(R.id.HelpBtn_HighTrain);
		sendHelpData("RR-06-02");
	}
	
	private void setStationlist() {
		spinStartStation = (Spinner)findViewById(R.id.HighTrain_StartStation);
		spinEndStation = (Spinner)findViewById(R.id.HighTrain_EndStation);
		
		adapter_spinner =  ArrayAdapter.createFromResource(this, R.array.HighTrainStations, android.R.layout.simple_dropdown_item_1line);
		adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinStartStation.setAdapter(adapter_spinner);
		// Defaults are position 1 as the start and position 11, the last of the twelve, as the
		// end.
		spinStartStation.setSelection(1);
		spinEndStation.setAdapter(adapter_spinner);
		spinEndStation.setSelection(11);
	}
	
	private void setDateTimeButton() {
		setDateSelector();
		setTimeSelector();
		btnDate = (Button)findViewById(R.id.btnStartDate);
		btnTime = (Button)findViewById(R.id.btnStartTime);
		// Date.getYear() counts from 1900 and getMonth() starts at 0, so 1900 and 1 are added; for
		// example, getMonth() returning 2 shows "03月".
		btnDate.setText(((new Date()).getYear() + 1900) + "年 " 
				+ AppUtils.padTwoDigits((new Date()).getMonth()+1) + "月 " 
				+ AppUtils.padTwoDigits((new Date()).getDate()) + "日");
		btnTime.setText(AppUtils.padTwoDigits((new Date()).getHours()) + "點 " 
				+ AppUtils.padTwoDigits((new Date()).getMinutes()) + "分");
		StartDate = ((new Date()).getYear() + 1900) + AppUtils.padTwoDigits((new Date()).getMonth()+1) +
					AppUtils.padTwoDigits((new Date()).getDate());
		// At 9:05 this gives "0905"; padding keeps StartHour at four digits and StartDate at
		// eight.
		StartHour = AppUtils.padTwoDigits((new Date()).getHours()) +
					AppUtils.padTwoDigits((new Date()).getMinutes()) ;
		btnDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { datePicker.show(); }
		});
		btnTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { timePicker.show(); }
		});
	}
	
	private void setDateSelector(){
		// The dialog opens on the date the calendar field took when the activity was built.
		// monthOfYear starts at 0, so 1 is added before padding.
		datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				btnDate.setText(year + "年 " + AppUtils.padTwoDigits(monthOfYear+1) + "月 " + AppUtils.padTwoDigits(dayOfMonth) + "日");
				StartDate = String.valueOf(year) + AppUtils.padTwoDigits(monthOfYear+1) + AppUtils.padTwoDigits(dayOfMonth);
			}
		}, calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH),
				calendar.get(GregorianCalendar.DAY_OF_MONTH));
	}

	private void setTimeSelector(){
		// The last argument, true, selects a 24-hour picker, so hourOfDay runs from 0 to 23 and
		// StartHour from "0000" to "2359".
		timePicker = new TimePickerDialog(HighTrainInfo.this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				btnTime.setText(AppUtils.padTwoDigits(hourOfDay) + "點 " + AppUtils.padTwoDigits(minute) + "分");
				StartHour = AppUtils.padTwoDigits(hourOfDay) + AppUtils.padTwoDigits(minute);
			}
		}, calendar.get(GregorianCalendar.HOUR_OF_DAY), calendar.get(GregorianCalendar.MINUTE),true);
	}

	private void nextPage() {
		Bundle bundle = new Bundle();
		
		// The title is made from the spinners' station names and the current button labels, so it
		// shows exactly what the user picked.
		bundle.putString("Title", "查詢：" + String.valueOf(adapter_spinner.getItem(spinStartStation.getSelectedItemPosition()))
							+ " 往 " + String.valueOf(adapter_spinner.getItem(spinEndStation.getSelectedItemPosition()))
							+ "\n\t\t\t" + btnDate.getText() + "\t\t" + btnTime.getText());
		// Station codes, not names, are sent, looked up by the same spinner positions.
		bundle.putString("StartStation", highTrainCode[spinStartStation.getSelectedItemPosition()]);
		bundle.putString("EndStation", highTrainCode[spinEndStation.getSelectedItemPosition()]);
		bundle.putString("StartDate", StartDate);
		bundle.putString("StartHour", StartHour);
		
		Intent intent = new Intent(this, HighTrain_List.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}   
	
}
