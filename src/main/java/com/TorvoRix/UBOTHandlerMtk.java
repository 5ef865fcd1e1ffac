/*
 * Dispatches the same message codes to dialogs as UBOTHandler, with these differences: both
 * socket-error codes show a notice that finishes the activity on OK, and the spinner can be
 * cancelled with the back key. Confirm notices skip the isFinishing check, and SHOW_HELP_INFO adds
 * a picture when the activity's class name matches one exact string. As in UBOTHandler, one
 * progressDialog field is shared by all three start codes and cleared by any end code.
 */
package com.TorvoRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.raldeza.UBOT.R;

import java.util.HashMap;

import mma.security.component.diagnostics.Debug;

public class UBOTHandlerMtk extends Handler {

	/**
	 * Same values as UBOTHandler's codes, so a Message built for either class is dispatched the
	 * same way here.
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

	private Activity myActivity;	
	/**
	 * Null whenever no spinner is open; set and cleared only by the two helpers below.
	 */
	private ProgressDialog progressDialog = null;

	public UBOTHandlerMtk(Activity activity)
	{
		this.myActivity = activity;
	}

	private void showProgressDialog(String strTitle,String strMessage)
	{
		// Start codes that arrive while a spinner is open are ignored, so the first title and text
		// stay.
		if(progressDialog != null) return;

		Resources res = myActivity.getResources();
		Drawable drawable = res.getDrawable(R.anim.progress_anim);

		// The dialog is cancelable by default, so the back key can hide it. The field still holds
		// it until an end code clears it, and start codes in between show nothing.
		progressDialog = new ProgressDialog(myActivity);
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setTitle(strTitle);
		progressDialog.setMessage(strMessage);
		progressDialog.show();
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
	 * OK runs the caller's listener and Cancel only dismisses; exceptions are logged, not
	 * rethrown.
	 */
	private void showConfirmDialog(String strTitle,String strMessage, DialogInterface.OnClickListener okListener)
	{ 
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
			builder.setTitle(strTitle);
			builder.setIcon(R.drawable.icon);
			builder.setMessage(strMessage);			
			builder.setPositiveButton("確定", okListener);
			builder.setNegativeButton("取消", 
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
			Debug.WriteLine(ex.toString());
		}
	}

	/**
	 * When isExit is true, OK finishes the activity. The dialog stays cancelable, so closing it
	 * with back leaves the activity running.
	 */
	private void showConfirmDialog(String strTitle,String strMessage,final boolean isExit)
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
						if(isExit)myActivity.finish();
					}
				}
				).show();
	}

	/**
	 * Error notice with a fixed title; bExit decides whether OK finishes the activity.
	 */
	private void showAlertDialog(String strMessage,final boolean bExit)
	{
		AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
		buider.setIcon(R.drawable.icon);
		buider.setTitle("應用程式錯誤");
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
						if(bExit)myActivity.finish();
					}
				}
				);
		buider.show();
	}

	/**
	 * A plain Dialog whose only content is one button. The button's listener dismisses the same
	 * dialog object, captured as final.
	 */
	private void showDialog(String strTitle)
	{
		Button button = new Button(myActivity);
		button.setText("確認");
		final Dialog dialog = new Dialog(myActivity);
		dialog.setTitle(strTitle);
		dialog.setContentView(button);
		dialog.show();
		button.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
					}
				}
				);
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
	 * Works like showHelpDialog but adds a view inflated from R.layout.point_help, with its
	 * imgHelp image set to R.drawable.icon_help, alongside the message text.
	 */
	private void showHelpDialogWithPic(String strMessage)
	{
		AlertDialog.Builder buider=new AlertDialog.Builder(myActivity);
		buider.setTitle("使用說明");
		buider.setIcon(R.drawable.icon);
		buider.setMessage(strMessage);
        // Inflated through the application context rather than the activity, with no parent view.
        LayoutInflater inflater = (LayoutInflater) myActivity.getApplicationContext().getSystemService
          (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.point_help, null);
        
        ImageView img = (ImageView) layout.findViewById(R.id.imgHelp);//imageview
        
		img.setImageResource(R.drawable.icon_help);
        buider.setView(layout);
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
	 * Reflective no-argument construction; any failure, including a failed cast, is logged and
	 * yields null.
	 */
	public SaxRequestHeaderHandler getHandler(Class<?> clsHandler){

		try
		{
			return (SaxRequestHeaderHandler)clsHandler.newInstance(); 
		}catch(Exception ex)
		{
			Debug.WriteLine(ex.toString());
			return null;
		}
	}

	@Override
	public void handleMessage(Message msg) {

		String message = "";
		String title = "";
		// True unless one of the two CONTINUE codes clears it.
		boolean bExit = true;

		switch(msg.what){
		case(ON_START_WEB_LOCATIONING):
			title = "處理中....";
			message = "系統準備中, 請稍候";
			showProgressDialog(title, message);				
			break;
		case(ON_END_WEB_LOCATIONING):
			closeProgressDialog();
			break;
		case(EXCEPTION_SOCKET_ON_CHANGE_PAGE):
			title = "連線錯誤";
			message = "連線無回應，可能是伺服器忙碌或者網路有問題，請稍候在連線";
			// Passes true directly, so OK finishes the activity whatever bExit holds.
			showConfirmDialog(title,message,true);
			break;
		case(EXCEPTION_SOCKET_ON_HOME):
			title = "無法連線";
			message = "請檢查網路環境";
			showConfirmDialog(title,message,true);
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
			showConfirmDialog(title,message,bExit);
			break;
		case(SHOW_HELP_INFO):
			// Exact match on the activity's fully qualified class name, so subclasses and every
			// other activity get the text-only help.
			if(myActivity.getClass().getName().equals("com.raldeza.UBOT.Services.ATMSearch_Sub_mtk"))
			{
				message = (String)msg.obj;
				showHelpDialogWithPic(message);
			}
			else
			{
				message = (String)msg.obj;
				showHelpDialog(message);
			}
			break;
		case(SHOW_DIALOG_MESSAGE):
			title = "訊息提示";
			message = (String)msg.obj;
			showConfirmDialog(title,message,bExit);
			break;
		case(SHOW_COMFIRM_DIALOG):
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
			bExit = false;
			showConfirmDialog(title,message,bExit);
			break;
		case(SHOW_DIALOG_MESSAGE_CONTINUE):
			title = "訊息提示";
			message = (String)msg.obj;
			bExit = false;
			showConfirmDialog(title,message,bExit);
			break;			
		default:
			break;
		}
		// The base Handler implementation does nothing, so this call adds no behavior.
		super.handleMessage(msg);
	}
}
