/*
 * Offers the user a menu for sharing a subject and contents from myBundle, either by mail through
 * a chooser or by SMS. onCreate builds the dialog and onStart shows it, so getBundle must run
 * before onStart or dialogBuilder is still null. Cancelling the dialog or coming back from either
 * target app finishes the activity.
 */
package com.raldeza.UBOT;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class ShareInfo extends MainTitle {
	
	private AlertDialog.Builder dialogBuilder = null; 
	
	//Text內容
	private void shareText(){
		// Only the subject and body are sent; no attachment is added, and the user picks the mail
		// app from the chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,myBundle.getString("Subject"));
		intent.putExtra(Intent.EXTRA_TEXT,myBundle.getString("Contents"));	
		intent.setType("text/html");		
		startActivityForResult(Intent.createChooser(intent, "請選擇郵件傳送軟體"), 0);
	}
	
	private void shareBySms(){
		// The SMS body is the subject, a blank line, then the contents, so subject "Hi" and
		// contents "See you" give "Hi\n\nSee you".
		String weburl = myBundle.getString("Subject") + "\n\n" + myBundle.getString("Contents");
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", weburl);
		it.setType("vnd.android-dir/mms-sms");
		startActivityForResult(it,0);
	}
	
	
	private void getBundle(){
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("分享好友 選單");
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// Item 0 of the ShareInfoKind array picks mail and item 1 picks SMS; any other index does
		// nothing.
		dialogBuilder.setItems(R.array.ShareInfoKind, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					shareText();
				} else if (which == 1) {
					shareBySms();
				}
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, success or not, ends this activity once the share app returns.
        finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareinfo);
		setTitleBar("分享好友",0);
		getBundle();
	}
	
	@Override
    public void onStart() 
	{
        super.onStart();
        dialogBuilder.show();
    }
}
