/*
 * Shows a two-row member menu: the first row opens PrivacyInfo for registration, and the second
 * opens DeleteMember. When the local SQLite store reports the device as already registered, the
 * first row asks the server through MemberCheck before going on. onCreate must run initDataBase
 * and read the device id and 3DES key before the table is built, because the row listener and the
 * background check read UBOT_DB, DeviceIMEI and Key3DES. The check runs on an AsyncTask. Its
 * worker encrypts the id, sends MemberCheckRequest and packs the reply status into a Bundle, and
 * onPostExecute acts on that Bundle on the UI thread.
 */
package com.raldeza.UBOT.Services;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import app.download.model.DownloadState;

import com.BriviZo.SQLite;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.MemberCheckRequest;
import com.ui.widget.UITableView;

import mma.security.component.diagnostics.Debug;

/**
 * 會員服務選單。
 */
public class APPMember_Menu extends MainTitle {
	private UITableView tableView;
	/**
	 * Stays null if SQLite.getInstance throws in initDataBase; the row listener's isMemberRegister
	 * call then throws, and its catch shows the database error dialog.
	 */
	private SQLite UBOT_DB;
	private String DeviceIMEI;
	private String Key3DES;

	private AsyncTask<Void, Void, Bundle> asyncTaskVer = null;
	private TripleDesEncryptor algorithm = new TripleDesEncryptor(); // 3DES

	/**
	 * 會員檢查。
	 */	
	private void MemberCheck() {
		asyncTaskVer = new AsyncTask<Void, Void, Bundle>() {
			// Tells onPostExecute whether a reply was parsed; on an exception the handler has
			// already received EXCEPTION_SOCKET_ON_CHANGE_PAGE, so onPostExecute does no UI work.
			boolean succeeded = false;

			@Override
			protected Bundle doInBackground(Void... arg0) {
				Bundle bundle = new Bundle();
				XmlResponse rsp = null;
				try {
					// Every path below, both status branches and the catch, sends
					// ON_END_PROCESSING, so this start event is always closed.
					sendEventMessage(UBOTHandler.ON_START_PROCESSING);

					// MemberCheck is only called from the row listener after DeviceIMEI has been
					// checked for null.
					String encryptID = algorithm.encrypt(DeviceIMEI, Key3DES);

					MemberCheckRequest req = new MemberCheckRequest(encryptID);

					rsp = req.send();

					// If the header has no StatusCode, the equals call below throws and the catch
					// treats it as a failed request.
					String StatusCode = rsp.getHeader()
							.getChildText("StatusCode");
					String ErrorDesc = "";
					bundle.putString("StatusCode", StatusCode);
					succeeded = true;

					if (StatusCode.equals("0000")) {
						sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					} else {
						sendEventMessage(UBOTHandler.ON_END_PROCESSING);

						// ErrorDesc is read from the body only for a non-"0000" status, and
						// onPostExecute shows it only for "X0002".
						ErrorDesc = rsp.getText().getChildText("ErrorDesc");

						bundle.putString("ErrorDesc", ErrorDesc);
					}

				} catch (Exception e) {
					Debug.WriteLine("test", e.toString());

					sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					succeeded = false;
					Message tempMsg = new Message();
					tempMsg.what = UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE;
					myHandler.sendMessage(tempMsg);
				}

				return bundle;
			}

			@Override
			protected void onPostExecute(Bundle bundle) {
				if (!succeeded) {
					return;
				}
				String ErrorDesc = bundle.getString("ErrorDesc");
				String StatusCode = bundle.getString("StatusCode");

				if (bundle != null) {

					// "0000" opens PrivacyInfo with Title 會員註冊 and Type 0, the same extras as the
					// unregistered path in TableClickListener. "X0002" shows the server's
					// ErrorDesc, and any other status, e.g. "X0001", shows the fixed message.
					if (StatusCode.equals("0000")) {
						Bundle bundle1 = new Bundle();
						bundle1.putString("Title", "會員註冊"); // 會員註冊
						bundle1.putInt("Type", 0); // 會員註冊

						Intent intent = new Intent();
						intent.setClass(APPMember_Menu.this, PrivacyInfo.class);
						intent.putExtras(bundle1);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						String errorMsg;

						if (StatusCode.equals("X0002")) {
							errorMsg = ErrorDesc;

						} else {
							errorMsg = "處理資料發生異常";
							
						}

						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, errorMsg);
					}

				}
			}

		}.execute();
	}

	/**
	 * The row index follows the order in which createList adds buttons: 0 is registration, 1 is
	 * cancellation.
	 */
	private class TableClickListener implements UITableView.RowClickListener {

		@Override
		public void onRowClick(int index) {
			Bundle bundle = new Bundle();

			if (index == 0) {
				bundle.putString("Title", "會員註冊");
				bundle.putInt("Type", 0); // 會員註冊
				try {
					// A registered device is checked with the server first; an unregistered one
					// goes straight to PrivacyInfo.
					if (UBOT_DB.isMemberRegister()) {
						if (DeviceIMEI == null) {
							sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "裝置資料讀取有誤，請洽本行客服人員。");
						} else {
							MemberCheck();
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(APPMember_Menu.this,
								PrivacyInfo.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

				} catch (Exception e) {
					Debug.WriteLine("test", e.toString());
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "讀取Android手機資料庫發生錯誤。");
					return;
				}
			} else if (index == 1) {
				bundle.putString("Title", "取消會員");
				bundle.putInt("Type", 1);
				Intent intent = new Intent();
				intent.setClass(APPMember_Menu.this, DeleteMember.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	private void createList() {
		TableClickListener listener = new TableClickListener();
		// The listener and both rows must be in place before onCreate calls buildTable.
		tableView.setClickListener(listener);

		DownloadState namecell = new DownloadState("會員註冊");
		namecell.setProgress(R.drawable.user_register); // 會員註冊
		tableView.addButton(namecell);

		namecell = new DownloadState("取消會員");
		namecell.setProgress(R.drawable.user_unregister); // 取消會員
		tableView.addButton(namecell);


	}

	private void initDataBase() {
		try {
			UBOT_DB = SQLite.getInstance(this);
		} catch (Exception e) {
			Debug.WriteLine("Test", "initDataBase() Exception:" + e.toString());
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.services_member_iphone_menu);
		setTitleBar("會員服務", 5);
		initDataBase();

		// Read once here; the row listener refuses to run the check while it is null.
		DeviceIMEI = MiscUtils.getAndroidId(this);
		Key3DES = getResources().getString(R.string.key_3DES);

		tableView = (UITableView) findViewById(R.id.tableView);
		createList();
		tableView.buildTable();
		
	}

}
