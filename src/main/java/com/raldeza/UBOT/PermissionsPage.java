/*
 * Screen that explains the app's permissions and offers agree and cancel buttons, with Back
 * disabled. It hides the title icon and left button before building the title bar. Agree asks
 * MainFrame to check for updates and closes this page; cancel closes both this page and MainFrame.
 */
package com.raldeza.UBOT;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class PermissionsPage extends MainTitle {
	/**
	 * ok_button: 同意按鈕
	 * cancel_button: 取消按鈕
	 */
	private Button okButton = null;
	private Button cancelButton = null;
	
	/**
	 * 按鈕監聽事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
	    public void onClick(final View view){
	        switch (view.getId()){
				case R.id.ok_button:
					// Calls the MainFrame singleton before this page finishes, then updates
					// MainFrame's status string.
					MainFrame.getInstance().checkForUpdate();
					finish();				
					MainFrame.getInstance().setStatus("PermisionDescriptionPageInvisible");
						break;
				case R.id.cancel_button:
					PermissionsPage.this.finish();	
					// Finishing MainFrame as well closes the main screen when the user declines.
					MainFrame.getInstance().finish();
						break;
			}
	    }
	};

	/**
	 * initView
	 * 
	 */
	private void initView(){
		okButton = (Button) findViewById(R.id.ok_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissions_page);
		// These flags must be set before setTitleBar reads them.
		setbIsShowTitleIcon(false);
		setbIsShowLeftBtn(false);
		setTitleBar("星河APP裝置使用權限說明", 0);
		initView();
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed, so the user has to choose agree or cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    
            return true;
        }else
        	return super.onKeyDown(keyCode, event);
    }
	
}
