package com.raldeza.UBOT.Offer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.TorvoRix.Handlers.CreditcardInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.MyCard.MyCard_Intro_List;
import com.vo.vo_CreditcardInqRq;
import com.vo.vo_CreditcardInqRs;

import java.util.ArrayList;

/**
 * Card introduction picked from the detail page's card menu: the card groups of "Type" ("1" by
 * partner, "2" by card level) and "SubType" (CreditcardInqRq); a group opens its cards in
 * MyCard_Intro_List (CardDetailnqRq), under the keys that screen reads.
 */
public class NewCard_Intro extends MainTitle {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_mycard_list);
		setTitleBar("卡片介紹", 0);

		final String type = myBundle.getString("Type");
		final String subType = myBundle.getString("SubType");
		Runnable postHandler = new Runnable() {
			@Override
			public void run() {
				if (resultDataList.size() == 0) {
					// no records
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
					return;
				}
				ArrayList<String> names = new ArrayList<String>();
				for (Object o : resultDataList)
					names.add(((vo_CreditcardInqRs) o).GroupName);
				ListView listView = (ListView) findViewById(R.id.MultiCardList);
				listView.setAdapter(new ArrayAdapter<String>(NewCard_Intro.this, R.layout.mycard_type_item, R.id.text1, names));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						vo_CreditcardInqRs group = (vo_CreditcardInqRs) resultDataList.get(index);
						Intent intent = new Intent(NewCard_Intro.this, MyCard_Intro_List.class);
						intent.putExtra("GroupId", group.GroupId);
						intent.putExtra("GroupName", group.GroupName);
						intent.putExtra("Type", type);
						intent.putExtra("Stype", subType);
						startActivity(intent);
					}
				});
			}
		};
		String rq = new vo_CreditcardInqRq().setInfo(type, subType);
		sendSocketData(rq, myHandler.getHandler(CreditcardInqRsHandler.class), postHandler);
	}
}
