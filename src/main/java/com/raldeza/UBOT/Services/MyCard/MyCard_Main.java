/*
 * Shows the user's saved cards, lets them delete one, and links to screens for adding cards,
 * searching offers and reading an explanation. onCreate logs an analytics event, wires the buttons
 * and starts an AsyncTask. The task requests the card list, fills the activity's parallel cardIds
 * and cardNames lists from the RECORD elements and hands them to a CardAdapter on the UI thread.
 * The adapter holds those same two list objects. The delete flow sets selectedCardId in the
 * confirmation dialog and runs DeleteCardTask, which removes the row from both lists by id and
 * refreshes the view.
 */
package com.raldeza.UBOT.Services.MyCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle_Ex;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.OfferLocation.OfferLocation_MyCard;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.CardChangeRequest;
import com.raldeza.UBOT.net.request.CardListRequest;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class MyCard_Main extends MainTitle_Ex {
	private static final String TAG = MyCard_Main.class.getSimpleName();
	
	/**
	 * Parallel lists: the name at index i belongs to the id at index i of cardIds. Both are
	 * appended together in loadCards and removed together in DeleteCardTask.
	 */
	private List<String> cardNames = new ArrayList<String>();
	private List<String> cardIds = new ArrayList<String>();;
	private Button addCardButton;
	private Button searchCardButton;
	private ListView cardListView;
	/**
	 * Set by the delete confirmation just before DeleteCardTask is built; the task copies it into
	 * its own field.
	 */
	private String selectedCardId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_mycard_main);
		setTitleBar("我的遠帆卡片", 5);
		setupExplainButton();
		
		Analytics.logEvent(Analytics.EventCode.CODE_770);
		
		bindViews();
		setupButtons();

		populateList();
	}
	
	
	
	private void bindViews() {
		cardListView = (ListView) findViewById(R.id.CardList);
		addCardButton = (Button) findViewById(R.id.AddCardBtn);
		searchCardButton = (Button) findViewById(R.id.SearchCardBtn);
	}

	private void populateList() {
		// loadCards makes the blocking request in doInBackground; only setAdapter runs on the UI
		// thread in onPostExecute.
		AsyncTask<Void, Void, CardAdapter> task = new AsyncTask<Void, Void, CardAdapter> () {

			@Override
			protected CardAdapter doInBackground(Void... params) {
				return loadCards();
			}

			@Override
			protected void onPostExecute(CardAdapter adapter) {
				cardListView.setAdapter(adapter);
			}
			
		};
		
		task.execute();
	}


	private void setupButtons() {
		addCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The add flow starts from the card type chooser.
				Intent intent = new Intent(MyCard_Main.this,
						MyCard_SubMain.class);
				startActivity(intent);
			}
		});

		searchCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyCard_Main.this,
						OfferLocation_MyCard.class);
				startActivity(intent);
			}
		});
	}
	
	private void setupExplainButton() {
		setRightButton(R.drawable.mycard_explain, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyCard_Main.this, MyCard_Explain.class);
				startActivity(intent);
			}
		});
	}

    /**
     * Loads the list of cards for the user.
     */
    private CardAdapter loadCards() {
    	// request started
    	sendEventMessage(UBOTHandler.ON_START_PROCESSING);
    	// The value from MiscUtils.getAndroidId is sent as the user id for the card list request.
    	String userId = MiscUtils.getAndroidId(MyCard_Main.this);
    	CardListRequest req = new CardListRequest(userId);
    	try {
	        XmlResponse reply = req.send();
	        Element header = reply.getHeader();
	        String code = header.getChildText("StatusCode");
	        // Records are read only for status 0000. On any other code or an exception the lists
	        // stay as they were, and an adapter is still returned; on first load that adapter has
	        // no rows.
	        if (code.equals("0000")) {
				List<Element> list = reply.getText().getChildren("RECORD");
				for (Element elem : list) {
					// Each RECORD adds exactly one id and one trimmed name, so the two lists
					// always grow to the same length.
					cardIds.add(elem.getChildTextTrim("CardId"));
					cardNames.add(elem.getChildTextTrim("CardName"));
				}
			}
        }
        catch (Exception ex) {
        	Debug.WriteLine(TAG, ex.toString());
        }
		// request finished
		sendEventMessage(UBOTHandler.ON_END_PROCESSING);

        // The adapter receives the activity's own list objects, not copies, so removals in
        // DeleteCardTask change the lists that loadCards filled.
        return new CardAdapter(this, cardNames, cardIds);
    }

    /**
     * Sends a message to the server saying that a certain card ID should be
     * deleted from the user's list of cards
     * 
     * @param cardId the unique identifier for the card to delete
     */
    private boolean deleteCard(String cardId) {
    	// request started
    	sendEventMessage(UBOTHandler.ON_START_PROCESSING);
    	String userId = MiscUtils.getAndroidId(MyCard_Main.this);
    	// Same success rule as the add request: only status 0000 returns true, and any other code
    	// or any exception returns false after the end-processing event.
    	CardChangeRequest req = new CardChangeRequest(userId, cardId, CardChangeRequest.Action.Delete);
        try {
	        XmlResponse reply = req.send();
	        Element header = reply.getHeader();
	        String code = header.getChildText("StatusCode");
	        if (code.equals("0000")) {
	            // request finished
	            sendEventMessage(UBOTHandler.ON_END_PROCESSING);
	            return true;
	        }
        }
        catch (Exception ex) {
			Debug.WriteLine(TAG, ex.toString());
        }
        // request finished
        sendEventMessage(UBOTHandler.ON_END_PROCESSING);
        return false;
    }
    
    private class CardAdapter extends BaseAdapter {
    	private Context context;
    	/**
    	 * These shadow the outer fields of the same names but refer to the same lists passed in by
    	 * loadCards.
    	 */
    	private List<String> cardNames = null;
    	private List<String> cardIds = null;
		
		public CardAdapter(Context context, List<String> _list, List<String> _list2) {
			this.context = context;
			cardNames = _list;
			cardIds = _list2;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if(cardNames == null)
				return 0;
			return cardNames.size();
		}

		@Override
		public Object getItem(int position) {
			if(cardNames == null)
				return null;
			return cardNames.get(position);
		}

		@Override
		public long getItemId(int position) {			
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardHolder holder;
	        if (convertView == null) {
		        LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.card_item, null);
	            holder = new CardHolder();
	            holder.nameView = (TextView) convertView.findViewById(R.id.CardName);
	            holder.deleteButton = (Button) convertView.findViewById(R.id.DeleteCard);
	            convertView.setTag(holder);
	        } else {
	        	holder = (CardHolder) convertView.getTag();
	        }
	        
	        if(cardNames != null) {        	
				// Rows are numbered from one, so position 0 shows "1. " before the card name.
				holder.nameView.setText(String.valueOf(position + 1) +". "+ cardNames.get(position));
				// The listener is set again on each bind, so a recycled row always deletes the
				// card at its current position.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDelete(position);
					}
				});
	        }
			AppUtils.setAlternateBackground(convertView, position);
	        return convertView;
		}

		/**
		 * The index and card id are captured at construction. On success the row holding that id
		 * is removed from both lists.
		 */
		public class DeleteCardTask extends AsyncTask<Void,Void,Boolean> {
	    	
	        private int position;
	        /**
	         * Copied at construction, so selectedCardId must already hold the chosen id when the
	         * task is built.
	         */
	        private final String cardId = selectedCardId;
	        
			public DeleteCardTask(int position) {
				super();
				this.position = position;
			}

			@Override
	    	protected void onPreExecute()
	    	{
	    		super.onPreExecute();
	    	}
	    	
	    	@Override
	        protected Boolean doInBackground(Void... args) {
	    	    boolean success = false;

	    		// Uses the card id copied from the outer selectedCardId when this task was
	    		// constructed.
	    		success = deleteCard(cardId);
				
	    		return success;
	        }

	    	@Override
	        protected void onPostExecute(Boolean success) {	    		
	    		if(success == false) 
	    			// show error message
	    			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "刪除失敗，請重試！");
	    		else {
	    			// The row is found again by id rather than by the stored position. For
	    			// example, ids [A, B, C] with B deleted give index 1 and leave [A, C], which
	    			// redraw numbered 1 and 2.
	    			int index = cardIds.indexOf(cardId);
	    			cardNames.remove(index);
	    			cardIds.remove(index);
	    			// Both lists were changed in place, so notifying the adapter is enough to
	    			// redraw the rows.
	    			CardAdapter.this.notifyDataSetChanged();
	    		}
	        }
	    }
	    
		/**
	     * Allows the user to confirm that they wish to delete the card
	     */
	    private void confirmDelete(final int position) {
			DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {					
						// Must run before the task is constructed, because DeleteCardTask copies
						// selectedCardId in its field initializer.
						selectedCardId = cardIds.get(position);
			    		// A fresh task is built for each confirmation, since an AsyncTask instance
			    		// runs only once.
			    		new DeleteCardTask(position).execute();
					} else {
						dialog.cancel();
					}
				}
			};
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(MyCard_Main.this);
			confirmBuilder.setTitle("訊息提示");
			confirmBuilder.setIcon(R.drawable.icon);
			confirmBuilder.setMessage("刪除這張卡片?");
			confirmBuilder.setPositiveButton("確定", confirmListener);
			confirmBuilder.setNegativeButton("取消", confirmListener);
			confirmBuilder.show();
		}
    }
    
	/**
	 * Caches the name and delete button views in each card_item row's tag.
	 */
	private class CardHolder {
	    public Button deleteButton;
	    public TextView nameView;
	}
	
}
