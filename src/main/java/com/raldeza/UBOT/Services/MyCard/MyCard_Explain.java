/*
 * Shows the card explanation screen by inflating its fixed layout under a title bar, and loads no
 * data.
 */
package com.raldeza.UBOT.Services.MyCard;

import android.os.Bundle;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class MyCard_Explain extends MainTitle {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycard_explain);
		setTitleBar("我的遠帆卡片說明", 5);
		
	}
}
