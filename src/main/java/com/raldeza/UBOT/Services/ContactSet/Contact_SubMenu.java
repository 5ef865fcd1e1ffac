/*
 * Lists service phone numbers for one contact category and lets the user call one. onCreate uses
 * "Type" from the incoming bundle to pick the help id, then loadServices sends a phone inquiry
 * over the socket. Its callback keeps results by the first letter of CreateDeptId ("B" for Type 0,
 * "C" for Type 1) and only then binds the list. Tapping a numbered row stores its number, requests
 * CALL_PHONE with code 1001, and once granted shows a confirm dialog that places the call; the
 * extra "X" entry opens a web page instead.
 */
package com.raldeza.UBOT.Services.ContactSet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.permission.PermissionHelper;

import com.TorvoRix.Handlers.ServicePhoneInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_ServicePhoneInqRq;
import com.vo.vo_ServicePhoneInqRs;

import java.util.ArrayList;
import java.util.HashMap;

public class Contact_SubMenu extends MainTitle
{
	/**
	 * Filled only in the loadServices callback; the adapter and click handler read it by position.
	 */
	private ArrayList<vo_ServicePhoneInqRs> services = new ArrayList<vo_ServicePhoneInqRs>();
	private String serviceUrl = "https://" + AppUtils.host + "/FedBank/ContentUSPHONE.jsp";
	/**
	 * Indexed by Type, so a Type outside 0..1 throws in onCreate.
	 */
	private String[] helpIds = { "RR-05-05-01", "RR-05-05-02" };

	/**
	 * Hold the tapped row's number between the permission request and the grant callback, which
	 * has no other way to know it.
	 */
	private String phoneArea;
	private String phoneNumber;

	private class ServiceHolder
	{
		public TextView titleView;
		public TextView addressView;
	}
	
	private class ServiceAdapter extends BaseAdapter
	{
		private Context context;
		
		public ServiceAdapter(Context context)
		{
			this.context = context;
		}
		
		public int getCount() { return services.size(); }
		public Object getItem(int position) { return null; }
		public long getItemId(int position) { return 0; }
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.comp_twolinetext_item, null);
				
				ServiceHolder holder = new ServiceHolder();
				holder.titleView = (TextView)convertView.findViewById(R.id.station);
				holder.addressView = (TextView)convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			}
			
			ServiceHolder holder = (ServiceHolder)convertView.getTag();
			vo_ServicePhoneInqRs service = services.get(position);
			
			// "X" marks the added entry, which has no phone fields, so the second line is left
			// empty.
			if (!service.CreateDeptId.equals("X")) {
				holder.titleView.setText(service.ServiceDept);
				holder.addressView.setText("\t(" + service.PhoneArea + ") " + service.PhoneNumber);
			} else {
				holder.titleView.setText(service.ServiceDept);
				holder.addressView.setText("");
			}

			AppUtils.setAlternateBackground(convertView, position);
			return convertView;
		}
	}
	
	/**
	 * The call starts only from the dialog's confirm listener. The dial string joins area and
	 * number with no separator: area "02" and number "12345678" give "tel:0212345678".
	 */
	private void showCallConfirm(final String area, final String number)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String phoneNumber = "tel:" + area + number;

				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
				startActivity(intent);
			}
		};
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", "撥打電話");
		params.put("message", "請問是否要撥打電話聯絡客服人員?\n\n(" + area + ")" + number);
		params.put("listener", listener);
		
		sendEventMessage(UBOTHandler.SHOW_COMFIRM_DIALOG, params);
	}
	
	private void setList()
	{
		ListView list = (ListView)findViewById(R.id.Service_Contact_MainList);
		list.setAdapter(new ServiceAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				vo_ServicePhoneInqRs service = services.get(position);
				
				if (!service.CreateDeptId.equals("X")) {
					phoneArea = service.PhoneArea;
					phoneNumber = service.PhoneNumber;
					// Passes this activity as the callback, so a grant reaches
					// onPermissionsGranted with code 1001.
					PermissionHelper.requestPermissions(Contact_SubMenu.this, 1001, Contact_SubMenu.this, android.Manifest.permission.CALL_PHONE);
				} else {
					openBrowser(serviceUrl, "客服資訊", 5);
				}
			}
		});
	}
	
	private void loadServices()
	{
		Runnable callback = new Runnable()
		{
			public void run()
			{
				if (resultDataList.size() == 0) {
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
					return;
				} else {
					boolean containsCallCenter = false;
					
					// 過濾出相關資訊
					for (int i = 0; i < resultDataList.size(); i++) {
						vo_ServicePhoneInqRs phone = (vo_ServicePhoneInqRs)resultDataList.get(i);
						// substring(0, 1) throws if CreateDeptId is empty.
						String deptId = phone.CreateDeptId.substring(0, 1);
						int type = myBundle.getInt("Type");
						
						// Only Type 0 and 1 keep rows; any other Type leaves services empty and
						// shows an empty list.
						switch (type) {
							case 0:
								if (deptId.equals("B"))
									services.add(phone);
								break;
							case 1:
								if (deptId.equals("C")) {
									services.add(phone);
									containsCallCenter = true;
								}
								break;
						}
					}
					
					// Only for Type 1 with at least one "C" row; the "X" entry is added last, so
					// it sits at the bottom.
					if (containsCallCenter) {
						vo_ServicePhoneInqRs dept = new vo_ServicePhoneInqRs();
						dept.CreateDeptId = "X";
						dept.ServiceDept = "與我聯絡";
						services.add(dept);
					}
					
					// The list is bound only here, after services is filled, so nothing is shown
					// until the reply arrives.
					setList();
				}
			}
		};
		
		// The callback runs after the reply is handled and reads resultDataList, so filtering
		// waits for the server.
		sendSocketData(new vo_ServicePhoneInqRq().setInfo(), myHandler.getHandler(ServicePhoneInqRsHandler.class), callback);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.services_contact_main);
		setTitleBar(myBundle.getString("Title"), 5);
		setHelpButton(R.id.HelpBtn_ContactMain, helpIds[myBundle.getInt("Type")]);

		loadServices();
	}

	@Override
	public void onPermissionsGranted(final int requestCode) {
		switch(requestCode){
		case 1001:
			showCallConfirm(phoneArea, phoneNumber);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String perms[], int[] grantResults) {
		// An empty grantResults returns silently. Any denied result shows the settings dialog and
		// stops. Only when all results are granted does it go on to onPermissionsGranted, which
		// uses the stored phoneArea and phoneNumber.
		switch(requestCode){
		case 1001:
			if (grantResults.length == 0)
				return;
			for (int grantResult : grantResults) {
				if(grantResult != PackageManager.PERMISSION_GRANTED){
					PermissionHelper.showSettingsDialogIfDenied(this, new String[]{android.Manifest.permission.CALL_PHONE});
					return;
				}
			}
			onPermissionsGranted(requestCode);
			break;
		}
	}
}
