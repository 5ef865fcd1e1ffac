/*
 * Lists the cards in one group chosen on the previous screen and lets the user add one of them to
 * their own card list. onCreate reads GroupName, Type, Stype and GroupId from the inherited
 * myBundle and sends a card-detail request through the inherited sendSocketData. The follow-up
 * runnable then either shows a no-data message or reveals the list and fills it from
 * resultDataList. Tapping a row stores that record and its id and asks for confirmation.
 * SaveCardTask then sends the add request off the UI thread and, on success, opens MyCard_Main
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.raldeza.UBOT.Services.MyCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TorvoRix.Handlers.CardDetailnqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.CardChangeRequest;
import com.vo.vo_CardDetailnqRq;
import com.vo.vo_CardDetailnqRs;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class MyCard_Intro_List extends MainTitle {

	/**
	 * Holds the tapped row's record, but DetailAdapter.getView also overwrites it with each row it
	 * draws.
	 */
	private vo_CardDetailnqRs selectedCard;
	/**
	 * Read by SaveCardTask when it runs in the background; it is set on tap before the dialog
	 * opens, so a confirmed save always uses the last tapped card.
	 */
	private String selectedCardId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_intro_detail_list);
		
		setTitleBar(myBundle.getString("GroupName"), 5);
		// Group names of ten or more characters, such as a twelve-character one, get a smaller
		// title font than shorter names.
		if(myBundle.getString("GroupName").length() >= 10){
			TextView title = (TextView) findViewById(R.id.title);
    		//設置字體大小為16
    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}

		loadCardDetails();
	}

    /**
     * Loads card detail data for the selected group.
     */
    private void loadCardDetails() {
    	
    	// Follow-up step handed to sendSocketData; it reads the inherited resultDataList, whose
    	// entries the adapter and click listener cast to vo_CardDetailnqRs.
    	Runnable postHandler = new Runnable() {
			
			@Override
			public void run() {
				if(resultDataList.size() == 0) {
					// no records
					sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
				}
				else {
					// The list layout is made visible only when at least one record came back.
					RelativeLayout rllt = (RelativeLayout) findViewById(R.id.Layout_Card_Intro_Detail_List);
					rllt.setVisibility(View.VISIBLE);
					setList();
				}
				
			}
		};

		// These are the keys MyCard_List puts into its bundle when a group is tapped; Type and
		// Stype are passed on unchanged into the request.
		String type = myBundle.getString("Type");
		String subType = myBundle.getString("Stype");
		String groupId = myBundle.getString("GroupId");

		String rq = new vo_CardDetailnqRq().setInfo(type, subType, groupId);
		sendSocketData(rq, myHandler.getHandler(CardDetailnqRsHandler.class), postHandler);
	}


    /**
     * Sends a message to the server saying that a certain card ID should be
     * added to the user's list of cards
     * 
     * @param cardId
     *            the unique identifier for the card that was added
     */
    private boolean addCard(String cardId) {
    	// request started
    	sendEventMessage(UBOTHandler.ON_START_PROCESSING);

    	// The value from MiscUtils.getAndroidId is sent as the user id, so the card is added under
    	// that id.
    	String userId = MiscUtils.getAndroidId(MyCard_Intro_List.this);
    	CardChangeRequest req = new CardChangeRequest(userId, cardId, CardChangeRequest.Action.Add);
        try {
	        // Blocks the calling thread; it is called from SaveCardTask.doInBackground, so the
	        // send stays off the UI thread.
	        XmlResponse reply = req.send();
	        Element header = reply.getHeader();
	        String code = header.getChildText("StatusCode");
	        // Only status code 0000 counts as success. Any other code falls through to return
	        // false, and so does a missing StatusCode, because jdom then returns null and equals
	        // throws. An exception from send also falls through to return false.
	        if (code.equals("0000")) {
	        	// request finished
	        	sendEventMessage(UBOTHandler.ON_END_PROCESSING);

	            return true;
	        }
        }
        catch (Exception ex) {
			// Failures are only logged; the end-processing event below is still sent, so both the
			// success and failure paths close the processing state started above.
			Debug.WriteLine(ex.toString());
        }
		// request finished
		sendEventMessage(UBOTHandler.ON_END_PROCESSING);


        return false;
    }

	/**
	 * Allows the user to confirm that they wish to add the card
	 */
	private void showAddConfirmDialog() {
    	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button starts the save; the negative button just cancels the
				// dialog.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// A fresh task is created for each confirmation, since an AsyncTask instance
					// can run only once.
					new SaveCardTask().execute();
				} else {
					dialog.cancel();
				}
			}
		};
		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
		confirmBuilder.setTitle("訊息提示");
		confirmBuilder.setIcon(R.drawable.icon);
		confirmBuilder.setMessage("請確認是否新增此卡至我的遠帆卡片?");
		confirmBuilder.setPositiveButton("確定", confirmListener);
		confirmBuilder.setNegativeButton("取消", confirmListener);
		confirmBuilder.show();

	}

    /**
     * Sets the list of card detail data into the ListView.
     */
    private void setList() {
        ListView listView = (ListView) findViewById(R.id.Card_Intro_Detail_List);
        // The adapter reads resultDataList directly, so rows show whatever that list holds when
        // they are drawn.
        DetailAdapter adapter = new DetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				//it's overriding the onItemClick method. Along with
				//the view handle, you can get the index of the item in the array.
				//by this method, you can determine the list items clicked.

				selectedCard = (vo_CardDetailnqRs) resultDataList.get(index);
				// The tapped index matches resultDataList order, because getView uses the same
				// position to pick each row's record.
				selectedCardId = selectedCard.CardId;
				showAddConfirmDialog();

            }});
    }
    
    
	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	private class DetailHolder {
	    public ImageView logoView;
	    public TextView titleView;
	}	

	private class DetailAdapter extends BaseAdapter {
		private Context context;
		public DetailAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return resultDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not served through the adapter; the click listener reads resultDataList by
			// index instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call, but it is replaced by the tagged one when a row
			// is recycled.
			DetailHolder holder = new DetailHolder();
			
			if (convertView == null) {
	            LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.card_intro_detail_item, null);
	            
	            holder.logoView = (ImageView) convertView.findViewById(R.id.Card_Intro_Detail_LogoData);
	            holder.titleView = (TextView) convertView.findViewById(R.id.Card_Intro_Detail_CardName);
	            convertView.setTag(holder);
	        } else {
	        	holder = (DetailHolder) convertView.getTag();
	        }
			selectedCard = (vo_CardDetailnqRs) resultDataList.get(position);
			// The record's ImageData bytes are decoded as a Base64 image; if decoding throws, the
			// app icon is shown instead.
			byte[] imageData = selectedCard.ImageData.toByteArray();
            try {
            	holder.logoView.setImageBitmap(AppUtils.decodeBase64Bitmap(imageData, 1));
            } catch (Exception e) {
            		Debug.WriteLine("Test","Exception:"+e);
            		holder.logoView.setImageResource(R.drawable.icon);
            }
			holder.titleView.setText(selectedCard.CardName);
			
			// Row backgrounds alternate by position through AppUtils.
			AppUtils.setAlternateBackground(convertView, position);

			return convertView;
		}
				
	}
    
    /**
     * Reads selectedCardId when doInBackground runs, not when the task is created.
     */
    public class SaveCardTask extends AsyncTask<Void,Void,Boolean> {
    	
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	}
    	
    	@Override
        protected Boolean doInBackground(Void... args) {
    	    boolean success = false;

    		success = addCard(selectedCardId);
			
    		return success;
        }

    	@Override
        protected void onPostExecute(Boolean success) {
    		// On failure the user stays here with a retry message. On success MyCard_Main is
    		// started with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing
    		// MyCard_Main in the task, such as MyCard_SubMain, MyCard_List and this screen when
    		// they were opened from it.
    		if(success == false) 
    			// show error message
    			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "新增失敗，請重試！");
    		else {
    			Intent intent = new Intent(MyCard_Intro_List.this, MyCard_Main.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
    		}
        }
    }

}
