/*
 * Collects a customer message form, checks it, and posts it to the server off the UI thread.
 * onCreate inflates the layout, then bindViews looks up the widgets, initSpinners fills the city,
 * district, sex, service and business pickers, and setListeners wires submit and email checks;
 * each step uses fields set by the one before. City and district choices come from a raw postcode
 * resource parsed into two lists kept in the same order. Submitting joins city and district into
 * an address and takes the title from the business or service spinner. On server success it shows
 * a closing dialog that ends the screen.
 */
package com.raldeza.UBOT.Services.ContactSet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.MessageBoardRequest;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class Contact_MessageBoard extends MainTitle {
	private static final String TAG = Contact_MessageBoard.class.getSimpleName();
	private EditText nameField;
	private Spinner sexSpinner;
	private EditText ageField;
	private EditText telField;
	private EditText emailField;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private Spinner serviceSpinner;
	private Spinner businessSpinner;
	private EditText contentField;
	private Button submitButton;
	private TableRow businessRow;
	
	private ArrayList<String> cities = new ArrayList<String>();
	/**
	 * Names for the currently selected city only; rebuilt on every city selection.
	 */
	private ArrayList<String> districts;
	/**
	 * One district list per city, at the same index as its name in cities; loadDistricts relies on
	 * this pairing.
	 */
	private ArrayList<ArrayList<DistrictItem>> districtsByCity = new ArrayList<ArrayList<DistrictItem>>();
	private String[] sexes = { "男", "女" };
	private String[] serviceItems;
	private String[] businessItems;
	
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> districtAdapter;
	private ArrayAdapter<String> sexAdapter;
	private ArrayAdapter<String> serviceAdapter;
	private ArrayAdapter<String> businessAdapter;
	
	private class DistrictItem
	{
		public String districtName;
	}
	
	// Lines without a comma start a new city ("...:name"); other lines are "district,code" entries
	private void parseCityData(String dataString)
	{
		String[] lines = dataString.split("\r");
		// This first list is never added to districtsByCity, so district lines that appear before
		// the first city line are dropped.
		ArrayList<DistrictItem> districts = new ArrayList<DistrictItem>();
		
		for (int i = 0; i < lines.length; i++) {
			// A line with no comma splits into one element and starts a new city, named by the
			// text after its first colon; such a line without a colon throws
			// ArrayIndexOutOfBoundsException. For example, "1:CityA" then "Dist1,100" gives cities
			// ["CityA"] and districtsByCity [[Dist1]].
			if (lines[i].split(",").length == 1) {
				districts = new ArrayList<DistrictItem>();
				districtsByCity.add(districts);
				cities.add(lines[i].split(":")[1]);
			} else {
				DistrictItem item = new DistrictItem();
				item.districtName = lines[i].split(",")[0];
				@SuppressWarnings("unused")
				String code = lines[i].split(",")[1];
				districts.add(item);
			}
		}
	}
	
	/**
	 * Checks name, age, tel, email and content in that order, shows a dialog for the first empty
	 * one, and returns false; sex, address and title are not checked. When the input passes, it
	 * starts the request and returns true at once, before the server answers.
	 */
	private boolean submitMessage(final String name, final String sex, final String age, final String tel, final String email, final String address, final String title, final String content)
	{
		if (name.equals("")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "姓名欄位不可為空白！");
			return false;
		} else if (age.equals("")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "年齡欄位不可為空白！");
			return false;
		} else if (tel.equals("")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "電話欄位不可為空白！");
			return false;
		} else if (email.equals("")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "電子信箱欄位不可為空白！");
			return false;
		} else if (content.equals("")) {
			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "留言欄位不可為空白！");
			return false;
		}
		
		if (!email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
			this.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "您的E-mail格式有誤！");
			return false;
		}

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params)
			{
				// Name, sex, address, title and content are turned into bytes in the platform
				// default charset and reread as ISO-8859-1, one char per byte, so the request
				// carries those raw bytes; age, tel and email pass unchanged.
				try {
					// Every exit below sends ON_END_PROCESSING before returning, so the processing
					// indicator started here is always cleared.
					sendEventMessage(UBOTHandler.ON_START_PROCESSING);
					
					// 與伺服器連線
					MessageBoardRequest req = new MessageBoardRequest(
						new String(name.getBytes(), "ISO-8859-1"),
						new String(sex.getBytes(), "ISO-8859-1"),
						age, tel, email,
						new String(address.getBytes(), "ISO-8859-1"),
						new String(title.getBytes(), "ISO-8859-1"),
						new String(content.getBytes(), "ISO-8859-1")
					);
					
					XmlResponse res = req.send();

					// A StatusCode of "0000" counts as success. Any other value shows the server's
					// ErrorDesc. If StatusCode is missing, JDOM's getChildText returns null, and
					// the resulting NullPointerException reaches the catch below.
					if (res.getHeader().getChildText("StatusCode").equals("0000")) {
						sendEventMessage(UBOTHandler.ON_END_PROCESSING);
						return true;
					} else {
						sendEventMessage(UBOTHandler.ON_END_PROCESSING);
						Element text = res.getText();
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, text.getChildText("ErrorDesc"));
						return false;
					}
				} catch (Exception ex) {
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					Debug.WriteLine(TAG, ex.toString());
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "留言送出失敗，請稍後再試！");
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				// Only success is handled here, since failure dialogs were already sent from the
				// background. The honorific comes from the sex spinner position (0 or other), and
				// the greeting uses the name as typed, not the re-encoded one.
				if (result) {
					String sexString = sexSpinner.getSelectedItemPosition() == 0 ? "先生" : "小姐";
					AlertDialog.Builder builder = new AlertDialog.Builder(Contact_MessageBoard.this);
					
					builder.setTitle("訊息提示");
					builder.setIcon(R.drawable.icon);
					builder.setMessage("親愛的" + name + sexString + "您好，感謝您的留言，我們將儘快為您處理，謝謝！");

					// With no cancel, only the confirm button closes the dialog, and it also
					// finishes the activity.
					builder.setCancelable(false);
					builder.setNegativeButton("確認", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Contact_MessageBoard.this.finish();
						}
					});
					
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}.execute();
		
		return true;
	}
	
	private void bindViews()
	{
		nameField = (EditText)findViewById(R.id.Name);
		sexSpinner = (Spinner)findViewById(R.id.Sex);
		ageField = (EditText)findViewById(R.id.Age);
		telField = (EditText)findViewById(R.id.Tel);
		emailField = (EditText)findViewById(R.id.Email);
		citySpinner = (Spinner)findViewById(R.id.City);
		districtSpinner = (Spinner)findViewById(R.id.Dist);
		serviceSpinner = (Spinner)findViewById(R.id.Services);
		businessSpinner = (Spinner)findViewById(R.id.Business);
		contentField = (EditText)findViewById(R.id.Content);
		submitButton = (Button)findViewById(R.id.Submit);
		businessRow = (TableRow)findViewById(R.id.BusinessRow);
	}

	/**
	 * Builds a new name list and adapter each time. position indexes districtsByCity, which works
	 * only because cities and districtsByCity were filled in the same order.
	 */
	private void loadDistricts(int position)
	{
		districts = new ArrayList<String>();
		ArrayList<DistrictItem> list = districtsByCity.get(position);
		for (int i = 0; i < list.size(); i++)
			districts.add(list.get(i).districtName);
		
		districtAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, districts);
		districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		districtSpinner.setAdapter(districtAdapter);
	}

	private void setListeners()
	{
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Service position 0 is the case where the business row is shown (see
				// initSpinners), so the business choice becomes the title. Any other service
				// choice is used directly.
				String title = serviceSpinner.getSelectedItemPosition() == 0 ? businessSpinner.getSelectedItem().toString() : serviceSpinner.getSelectedItem().toString();

				submitMessage(
					nameField.getText().toString(),
					sexSpinner.getSelectedItem().toString(),
					ageField.getText().toString(),
					telField.getText().toString(),
					emailField.getText().toString(),
					citySpinner.getSelectedItem().toString() + districtSpinner.getSelectedItem().toString(),
					title,
					contentField.getText().toString()
				);
			}
		});
		
		// Runs the same pattern as submitMessage when the field loses focus; an empty email also
		// fails the match and shows the message.
		emailField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View view, boolean isFocus)
			{
				if (!isFocus && !emailField.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"))
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "您的E-mail格式有誤！");
			}
		});
	}

	/**
	 * parseCityData must run before cityAdapter is built, because the adapter wraps the cities
	 * list it fills. The district spinner gets its adapter only from the city selection listener
	 * below.
	 */
	private void initSpinners()
	{
		// 城市與地區選單
		String dataString = AppUtils.readRawResource(this, R.raw.post_code);
		parseCityData(dataString);

		cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, cities);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadDistricts(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// 性別選單
		sexAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, sexes);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexAdapter);

		// 服務項目選單
		serviceItems = getResources().getStringArray(R.array.ServiceItems);
		businessItems = getResources().getStringArray(R.array.BusinessItems);
		
		serviceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, serviceItems);
		serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(serviceAdapter);
		serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the business row visible only while service position 0 is selected,
				// matching how the submit handler picks the title.
				businessRow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		businessAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, businessItems);
		businessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessSpinner.setAdapter(businessAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.services_contact_messageboard);
		// The title is the "Title" extra that Contact_Main puts in the bundle.
		setTitleBar(myBundle.getString("Title"), 5);

		bindViews();
		initSpinners();
		setListeners();
	}
}
