/*
 * Title-bar variant that installs comp_title_ex instead of comp_title and can add an image button
 * on the right. Its setTitleBar sets the background, the title text and a left button that
 * finishes the activity. It does not apply the right text button, the visibility flags or the
 * leave-icon case of the base class. setRightButton then shows and wires the extra image button.
 */
package com.raldeza.UBOT;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import mma.security.component.diagnostics.Debug;

/**
 * 使用 comp_title_ex 布局的標題列, 可另設右側圖示按鈕
 */
public class MainTitle_Ex extends MainTitle { 
	
	/**
	 * 設定右側功能按鈕
	 * @param resID 圖資源編號
	 * @param listener 按鈕事件
	 */
	protected void setRightButton(int resID, View.OnClickListener listener) {
		// Makes the button visible, replaces its background with the decoded resource and swaps in
		// listener, replacing any earlier one.
		ImageButton imageButton = (ImageButton) findViewById(R.id.TitleBar_RightBtn); 
		imageButton.setVisibility(View.VISIBLE);
		Drawable buttonIcon = new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(),resID));
		imageButton.setBackground(buttonIcon);
		imageButton.setOnClickListener(listener);
	}
	
	/**
     * 設定Title Bar內容<br>
     * ● 設定Title Bar 布局 以及 背景圖示<br>
     * ● 設定Title Bar 名稱<br>
     * ● 設定Title Bar 左側離開時的圖示<br>
     * <br>
     * @param titleText: Title Bar 名稱<br>
     * @param bkgIndex: 圖示索引<br>
     */
    @Override
    protected void setTitleBar(String titleText, int bkgIndex){
 	   try{
 		   getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE, R.layout.comp_title_ex);
 	   		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
 	   		BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = false;
			InputStream titleStream = this.getResources().openRawResource(bkgTitleBar[bkgIndex]);
			try{
				// Stored in titleBackground so that the base onDestroy recycles it, as in the base
				// class.
				titleBackground = BitmapFactory.decodeStream(titleStream, null, options);
			}finally{
				titleStream.close();
			}
			titleBar.setBackground(new BitmapDrawable(this.getResources(), titleBackground));
 	   }catch(Exception ex){
 		   Debug.WriteLine("test", "Exception:" + ex.toString());
 	   }
 	   // 設定 Title
 	   TextView textView = (TextView) findViewById(R.id.title); 
 	   textView.setText(titleText);	    	
 	   // 設定 左側離開按鈕
        ImageButton btnLeft = (ImageButton) findViewById(R.id.btnIndex); 
		// The left icon is decoded from bntReturn[bkgIndex] on every call; an index outside 0 to 7
		// throws here, outside the try.
		Drawable buttonIcon = new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(),bntReturn[bkgIndex]));
		btnLeft.setBackground(buttonIcon);
        btnLeft.setOnClickListener
        (  new View.OnClickListener()
 	   	  { 
             public void onClick(View v) 
             { 
            	 Debug.WriteLine("test", "Activity finish!");
        	     finish(); 
             } 
           }
        );
        
    }

}
