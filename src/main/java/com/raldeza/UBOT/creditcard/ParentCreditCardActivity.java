/*
 * Base activity for the credit-card screens that adds a confirmation for returning to the credit
 * card main screen; it posts the dialog request through the inherited handler instead of building
 * the dialog itself.
 */
package com.raldeza.UBOT.creditcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;

import java.util.HashMap;
import java.util.Map;

public class ParentCreditCardActivity extends MainTitle {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);	
	}
	
	/**
	 * On confirm it finishes this screen and starts CreditCardMain with FLAG_ACTIVITY_CLEAR_TOP,
	 * so the screens above an existing instance of CreditCardMain in the task are cleared.
	 */
	protected void showBackToMainDialog() {		
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Intent intent = new Intent(ParentCreditCardActivity.this , CreditCardMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		
		Map<String , Object> eventData = new HashMap<String , Object>();
		eventData.put("title" , "即將回到信用卡專區頁面");
        eventData.put("message" , "是否確定?");
        eventData.put("listener" , clickListener);		
		
		Message msg = new Message();
		msg.what = UBOTHandler.SHOW_COMFIRM_DIALOG;		
		msg.obj = eventData;
		myHandler.sendMessage(msg);
	
	}
}
