/*
 * Turns integer message codes posted to an Android Handler into dialogs on one activity: progress
 * spinners, notices, confirmations and help text. handleMessage picks the title and text for each
 * code and calls one of the private show or close helpers. The processing, locating and web start
 * codes all share the single progressDialog field, so at most one spinner is open and any of the
 * three end codes closes it. Most notices finish the activity when OK is pressed, while the two
 * CONTINUE codes leave it open.
 */
package com.TorvoRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.raldeza.UBOT.R;

import java.util.HashMap;

import mma.security.component.diagnostics.Debug;

public class UBOTHandler extends Handler{	

	/**
	 * Values for Message.what; any other value falls to the default branch and shows nothing.
	 */
	public static final int EXCEPTION_SOCKET_ON_HOME = 1;
	public static final int EXCEPTION_SOCKET_ON_CHANGE_PAGE = 2;
	public static final int ON_START_PROCESSING = 3;
	public static final int ON_END_PROCESSING = 4;
	public static final int SHOW_NO_DATA_FIND = 5;
	public static final int SHOW_HELP_INFO = 6;
	public static final int SHOW_DIALOG_MESSAGE = 7;
	public static final int SHOW_COMFIRM_DIALOG = 8;
	public static final int ON_START_LOCATIONING = 9;
	public static final int ON_END_LOCATIONING = 16;
	public static final int SHOW_NO_DATA_FIND_CONTINUE = 17;
	public static final int SHOW_DIALOG_MESSAGE_CONTINUE = 18;
	public static final int ON_START_WEB_LOCATIONING = 19;
	public static final int ON_END_WEB_LOCATIONING = 20;
	private static final String TAG = UBOTHandler.class.getSimpleName();
	
	private Activity myActivity;	
	
	/**
	 * Null whenever no spinner is showing; in this class only showProgressDialog and
	 * closeProgressDialog write it.
	 */
	public ProgressDialog progressDialog = null;

	public UBOTHandler(Activity activity)
	{
		this.myActivity = activity;
	}
	
	/**
	 * Key listener for the one-button notice. It consumes every key except HOME, so keys such as
	 * BACK cannot dismiss the dialog; HOME finishes the activity and is passed on by returning
	 * false.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() 
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_HOME)
			{
				myActivity.finish();
				return false;
			}
			return true;
		}
	};
	
	
	private void showProgressDialog(String strTitle,String strMessage)
	{
		// Example: ON_START_PROCESSING followed by ON_START_LOCATIONING leaves the first spinner
		// and its text in place, because the second call returns here.
		if(progressDialog != null) return;
		// When the activity is finishing, nothing is shown and the field stays null, so a later
		// start code tries again.
		if(!myActivity.isFinishing())
		{
			Resources res = myActivity.getResources();
			Drawable drawable = res.getDrawable(R.anim.progress_anim);
			
			progressDialog = new ProgressDialog(myActivity);
			progressDialog.setIndeterminateDrawable(drawable);
			// With cancel off, only one of the end codes can remove the spinner.
			progressDialog.setCancelable(false);//false->不可离开
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setTitle(strTitle);
			progressDialog.setMessage(strMessage);
			progressDialog.show();
		}
	}
	
	private void closeProgressDialog()
	{
		if(progressDialog != null) 
		{
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

	/**
	 * OK only dismisses, and the shared key listener stops other keys from closing the dialog.
	 */
	private void showConfirmDialog(String strTitle,String strMessage)
	{
		AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
		buider.setTitle(strTitle);
		buider.setIcon(R.drawable.icon);
		buider.setMessage(strMessage);
		buider.setPositiveButton(
										"確定",
										new AlertDialog.OnClickListener()
										{
											@Override
											public void onClick(
														DialogInterface dialog, 
														int which)
											{
												
											}
										}
									);
		buider.setOnKeyListener(onKeyListener);
		buider.show();
	}
	
	/**
	 * Two-button confirm for SHOW_COMFIRM_DIALOG. OK runs the caller's listener and Cancel only
	 * dismisses; any exception while building or showing is logged and dropped.
	 */
	private void showConfirmDialog(String strTitle,String strMessage,DialogInterface.OnClickListener listener)
	{
		try{
			AlertDialog.Builder buider = new AlertDialog.Builder(myActivity);
			buider.setTitle(strTitle);
			buider.setIcon(R.drawable.icon);
			buider.setMessage(strMessage);			
			buider.setPositiveButton("確定", listener);
			buider.setNegativeButton("取消", 
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
														DialogInterface dialog, 
														int which)
											{
												
											}
										}
									).show();
		}catch(Exception ex)
		{
			Debug.WriteLine(TAG, ex.toString());
		}
	}
	
	/**
	 * Used for EXCEPTION_SOCKET_ON_HOME: OK always finishes the activity. Unlike the isExit
	 * variant, it neither checks isFinishing nor makes the dialog non-cancelable, and errors are
	 * logged instead of thrown.
	 */
	private void showConfirmDialog_Exception(String strTitle,String strMessage)
	{	
		try{
			AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
			buider.setTitle(strTitle);
			buider.setIcon(R.drawable.icon);
			buider.setMessage(strMessage);
			buider.setPositiveButton(
										"確定",
										new AlertDialog.OnClickListener()
										{
											@Override
											public void onClick(
														DialogInterface dialog, 
														int which)
											{
												myActivity.finish();
											}
										}
									).show();
		}catch(Exception ex)
		{
			Debug.WriteLine(TAG, ex.toString());
		}
	}
	
	/**
	 * Shared by the error, no-data and message codes, with isExit deciding whether OK finishes the
	 * activity. The dialog is not cancelable, so the user has to press OK, and nothing is shown
	 * once the activity is finishing.
	 */
	private void showConfirmDialog(String strTitle,String strMessage,final boolean isExit)
	{		
		if(!myActivity.isFinishing())
		{
			AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
			buider.setTitle(strTitle);
			buider.setIcon(R.drawable.icon);
			buider.setMessage(strMessage);
			buider.setCancelable(false);
			buider.setPositiveButton(
										"確定",
										new AlertDialog.OnClickListener()
										{
											@Override
											public void onClick(
														DialogInterface dialog, 
														int which)
											{
												if(isExit)myActivity.finish();
											}
										}
									).show();
		}
	}
	
	private void showHelpDialog(String strMessage)
	{
		AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
		buider.setTitle("使用說明");
		buider.setIcon(R.drawable.icon);
		buider.setMessage(strMessage);
		buider.setPositiveButton(
									"關閉",
									new AlertDialog.OnClickListener()
									{
										@Override
										public void onClick(
													DialogInterface dialog, 
													int which)
										{

										}
									}
								).show();
	}
	
	/**
	 * Builds the given class through its no-argument constructor and casts the result. It logs and
	 * returns null when construction fails or the object is not a SaxRequestHeaderHandler.
	 */
	public SaxRequestHeaderHandler getHandler(Class<?> clsHandler){
		
		try
		{
			return (SaxRequestHeaderHandler)clsHandler.newInstance(); 
		}catch(Exception ex)
		{
			Debug.WriteLine(TAG, ex.toString());
			return null;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		String message = "";
		String title = "";
		// Starts true so that notices finish the activity; only the two CONTINUE codes clear it.
		boolean isExit = true;
		switch(msg.what){
		case(EXCEPTION_SOCKET_ON_CHANGE_PAGE):
			title = "連線錯誤";
			message = "連線無回應，可能是伺服器忙碌或者網路有問題，請稍候再連線";
			showConfirmDialog(title,message,isExit);
			break;
		case(EXCEPTION_SOCKET_ON_HOME):				
			title = "無法連線";
			message = "請檢查網路環境。";
			showConfirmDialog_Exception(title,message);
			break;
		case(ON_START_PROCESSING):
			title = "處理中...";
			message = "處理完畢會自動結束...";
			showProgressDialog(title, message);				
			break;
		case(ON_END_PROCESSING):
			closeProgressDialog();
			break;
		case(SHOW_NO_DATA_FIND):
			title = "訊息提示";
			message = "查無資料！";
			showConfirmDialog(title,message,isExit);
			break;
		case(SHOW_HELP_INFO):
			// msg.obj must be a String here, since any other type throws ClassCastException.
			message = (String)msg.obj;
			showHelpDialog(message);
			break;
		case(SHOW_DIALOG_MESSAGE):
			title = "訊息提示";
			message = (String)msg.obj;
			showConfirmDialog(title,message,isExit);
			break;
		case(SHOW_COMFIRM_DIALOG):
			// msg.obj must be a HashMap with the keys title, message and listener; a missing key
			// passes null on to the dialog.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hash = (HashMap<String, Object>)msg.obj;
			showConfirmDialog(
					(String)(hash.get("title")),
					(String)(hash.get("message")),
					(DialogInterface.OnClickListener)(hash.get("listener")));
			break;
		case(ON_START_LOCATIONING):
			title = "定位中...";
			message = "定位完畢會自動結束...";
			showProgressDialog(title, message);				
			break;
		case(ON_END_LOCATIONING):
			closeProgressDialog();
			break;
		case(SHOW_NO_DATA_FIND_CONTINUE):
			title = "訊息提示";
			message = "查無資料！";
			isExit = false;
			showConfirmDialog(title,message,isExit);
			break;
		case(SHOW_DIALOG_MESSAGE_CONTINUE):
			title = "訊息提示";
			message = (String)msg.obj;
			isExit = false;
			showConfirmDialog(title,message,isExit);
			break;
		case(ON_START_WEB_LOCATIONING):
			title = "處理中....";
			message = "系統準備中, 請稍候";
			showProgressDialog(title, message);				
			break;
		case(ON_END_WEB_LOCATIONING):
			closeProgressDialog();
			break;
		default:
			break;
		}
		// The base Handler implementation does nothing, so this call adds no behavior for any
		// code.
		super.handleMessage(msg);
	}
	
}
