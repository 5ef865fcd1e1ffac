/*
 * Shows an offers screen with six tabs, each fetching one category of offers from the server and
 * listing it. A tab click goes through loadPage, which sets the help button, logs an analytics
 * event, sends the category's request with a new ResponseTask and stores the bar title.
 * ResponseTask then rebuilds the list from the inherited resultDataList via setList and flips the
 * ViewFlipper forward on every load after the first. A row click goes through switchPage, which
 * picks the next activity and fills its bundle from the tapped item. currentPage, currentTab and
 * firstLoad are state that these steps share, read and update.
 */
package com.raldeza.UBOT.Offer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.BriviZo.SQLite;
import com.TorvoRix.Handlers.BankMemberRsHandler;
import com.TorvoRix.Handlers.CardMemberRsHandler;
import com.TorvoRix.Handlers.HappyMemberRsHandler;
import com.TorvoRix.Handlers.InteractAreaRsHandler;
import com.TorvoRix.Handlers.NewCardRsHandler;
import com.TorvoRix.Handlers.SuperMemberRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.Game.PuzzleGame_Ex;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.vo.vo_BankMemberRq;
import com.vo.vo_CardMemberRq;
import com.vo.vo_CardMemberRs;
import com.vo.vo_HappyMemberRq;
import com.vo.vo_HappyMemberRs;
import com.vo.vo_InteractAreaRq;
import com.vo.vo_InteractAreaRs;
import com.vo.vo_NewCardRq;
import com.vo.vo_SuperMemberRq;
import com.vo.vo_SuperMemberRs;
import com.vo.vo_XMLResponse;

import java.security.SecureRandom;

import mma.security.component.diagnostics.Debug;
import app.analytics.Analytics;

public class Offer_Main extends MainTitle {
    
	private ImageView cardOfferButton;
	private ImageView newCardButton;
	private ImageView bankOfferButton;
	private ImageView lohoOfferButton;
	private ImageView memberButton;
	private ImageView gameButton;
	private ViewFlipper offerFlipper;
	
	private String barTitle;
	
	private vo_XMLResponse selectedResponse;
	private SQLite database;
	private String deviceId ;

	/**
	 * Pressed and normal tab icons, kept in the same order as tabButtons, so selectTab(i) takes
	 * entry i from both arrays.
	 */
	private int[] selectedIconIds = new int[] {
			R.drawable.goodinfobtnb1, R.drawable.goodinfobtnb2,
			R.drawable.goodinfobtnb3, R.drawable.goodinfobtnb4,
			R.drawable.goodinfobtnb5, R.drawable.goodinfobtnb6, };
	private int[] normalIconIds = new int[] {
			R.drawable.goodinfobtnn1, R.drawable.goodinfobtnn2,
			R.drawable.goodinfobtnn3, R.drawable.goodinfobtnn4,
			R.drawable.goodinfobtnn5, R.drawable.goodinfobtnn6, };
	private ImageView[] tabButtons = null;	
	/**
	 * Tab currently drawn as selected; it starts at 1, so the first selectTab call resets tab 1's
	 * icon to normal even when another tab is being chosen.
	 */
	private int currentTab = 1;
	/**
	 * Page whose data is loaded or loading; -1 means none, so the next loadPage call for any page
	 * is never skipped.
	 */
	private int currentPage = -1;
	
	TripleDesEncryptor cryptoHelper=new TripleDesEncryptor();
	/**
	 * True until the first response arrives; that first list is shown in place without advancing
	 * the flipper.
	 */
	private Boolean firstLoad = true;
	
	private TextImageAdapter adapter = null;
	
	/**
	 * Applied to a page's response to turn resultDataList into the visible list; loadPage makes a
	 * new instance per request, so handled starts false each time.
	 */
	class ResponseTask implements Runnable {
		
		// set once the puzzle game entry has been appended to the empty list
		private boolean handled = false;
		
	    public ResponseTask() {
	    	
	    }
	    
	    public void run () {
	    	if(resultDataList.size()==0){
	    		// The member page still marks its tab when empty, and shows the no-offer text when
	    		// StatusCode is "0000", otherwise the server's resultErrorDesc.
	    		if(currentPage == 4){
	    			selectTab(currentPage);
	    			sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, StatusCode.equals("0000") ? "目前會員專區尚無優惠活動，敬請期待。" : resultErrorDesc);
	    		}else if(currentPage == 5){
	    			// The puzzle game entry always goes last in the interaction list, because
	    			// switchPage and TextImageAdapter treat the final position as the game; with
	    			// no server items the list holds just this one row.
	    			resultDataList.add(new vo_CardMemberRs().setInfo(null,null, "拼圖遊戲", null));
	    			handled = true;
            	}else{
            		sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND_CONTINUE);
            	}
	    	}else{
	    		if(currentPage == 5){
	    			// handled keeps a second run of the same task from appending the game entry
	    			// twice.
	    			if(!handled)
	    				resultDataList.add(new vo_CardMemberRs().setInfo(null,null, "拼圖遊戲", null));
            	}
	    	}

	    	setList(currentPage);
	    	
	    	// A later non-empty load flips forward to the list and sets the bar title to the
	    	// page's name.
	    	if (!firstLoad && resultDataList.size()!=0 ) {
	    		offerFlipper.showNext();
	    		setTitleBarStatus(barTitle);
	    	}
	    	firstLoad = false;
	    	
	    	// Clearing currentPage lets the user tap the same tab again to retry, since loadPage
	    	// skips a page equal to currentPage.
	    	if(resultDataList.size()==0)
	    		currentPage = -1;
	    }
	}

	/**
	 * Must run after setContentView; wires each tab to loadPage with its page number, and
	 * tabButtons must follow the icon arrays' order.
	 */
	private void bindViews() {
		cardOfferButton = (ImageView) findViewById(R.id.btnCardOffer);
		newCardButton = (ImageView) findViewById(R.id.btnNewCard);
		bankOfferButton = (ImageView) findViewById(R.id.btnBankOffer);
		lohoOfferButton = (ImageView) findViewById(R.id.btnLohoOffer);
		memberButton = (ImageView) findViewById(R.id.btnMember);
		gameButton = (ImageView) findViewById(R.id.btnGame);
		offerFlipper = (ViewFlipper) findViewById(R.id.OfferMain_vf);

		// 卡友優惠
		cardOfferButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadPage(0);
			}
		});

		// 新卡快訊
		newCardButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadPage(1);
			}
		});

		// 銀行優惠
		bankOfferButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadPage(2);
			}
		});

		// 樂活優惠
		lohoOfferButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadPage(3);
			}
		});

		// 互動專區
		gameButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadPage(5);		
			}
		});
		
		tabButtons = new ImageView[] {
				cardOfferButton,
				newCardButton,
				bankOfferButton,
				lohoOfferButton,
				memberButton,
				gameButton
		};
		
		// 會員優惠
		memberButton.setOnClickListener(new  OnClickListener(){
			public void onClick(View v) {
				
				try{
					if(database.isOldMemberRegister())
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請先於『客戶服務/會員服務』註冊為『範例應用程式』會員方能使用會員專區服務!");
					else if(database.isMemberRegister()){
							
						if(deviceId!=null){
							if(currentPage!=4)
								loadPage(4);
						}else{
							sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "裝置資料讀取有誤，請洽本行客服人員。");
						}
					}else{
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請先於『客戶服務/會員服務』註冊為『範例應用程式』會員方能使用會員專區服務。");					
					}
					
				}catch(Exception exx){
					Debug.WriteLine("test", exx.toString());
					new AlertDialog.Builder(Offer_Main.this)
				    .setTitle("提示訊息")
				    .setMessage("讀取Android手機資料庫發生錯誤。")
				    .setIcon(R.drawable.icon)
				    .setCancelable(false)
					.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							Offer_Main.this.finish();
						}
					}).show();
				}
			}	
		});
		
	}

	private void loadPage(int page) {
		Debug.WriteLine("test","Offer_Main getData[" + page + "] ");
		
		// Tapping the page already loaded or loading returns at once without sending a new
		// request.
		if (currentPage == page)
			return;

		currentPage = page;
		
		String helpId = "";
		switch (currentPage) {
		
		case 0:
			helpId = "RR-02-01";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;

		case 1:
			helpId = "RR-02-05";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;

		case 2:
			helpId = "RR-02-02";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;
			
		case 3:
			helpId = "RR-02-03";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;
			
		case 4:
			helpId = "RR-02-06";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;
			
		case 5:
			helpId = "RR-02-04";
			setHelpButton(R.id.HelpBtn_OfferMain, helpId);
			break;
			
		default:
			break;
		}
		
		// Each case logs its own analytics code, sends its request with a fresh ResponseTask and
		// sets barTitle for when the list opens.
		switch (page) {
		// 卡友優惠
		case 0:
			Analytics.logEvent(Analytics.EventCode.CODE_310);
			sendSocketData(new vo_CardMemberRq().setInfo("01"), myHandler.getHandler(CardMemberRsHandler.class), new ResponseTask());
			barTitle = "卡友優惠";
			break;

		// 新卡快訊
		case 1:
			Analytics.logEvent(Analytics.EventCode.CODE_320);
			sendSocketData(new vo_NewCardRq().setInfo("01"), myHandler.getHandler(NewCardRsHandler.class), new ResponseTask());
			barTitle = "新卡快訊";
			break;

		// 銀行優惠
		case 2:
			Analytics.logEvent(Analytics.EventCode.CODE_330);
			sendSocketData(new vo_BankMemberRq().setInfo("01"), myHandler.getHandler(BankMemberRsHandler.class), new ResponseTask());
			barTitle = "銀行優惠";
			break;

		// 樂活優惠
		case 3:
			Analytics.logEvent(Analytics.EventCode.CODE_340);
			sendSocketData(new vo_HappyMemberRq().setInfo("01"), myHandler.getHandler(HappyMemberRsHandler.class), new ResponseTask());
			barTitle = "優惠下載";
			break;

		// 會員優惠
		case 4:
			Analytics.logEvent(Analytics.EventCode.CODE_350);
			// The member request carries the device id encrypted by cryptoHelper with the key_3DES
			// string resource as the key.
			sendSocketData(new vo_SuperMemberRq().setInfo("01", cryptoHelper.encrypt(deviceId, this.getResources().getString(R.string.key_3DES))), myHandler.getHandler(SuperMemberRsHandler.class), new ResponseTask());
			barTitle = "會員專區";
			break;

		// 互動專區
		case 5:
			Analytics.logEvent(Analytics.EventCode.CODE_360);
			sendSocketData(new vo_InteractAreaRq().getXmlData(), myHandler.getHandler(InteractAreaRsHandler.class), new ResponseTask());
			barTitle = "互動專區";
			break;
		
		}
	}
	
	/**
	 * Restores the old tab's normal icon before drawing the new one as selected; index must be 0
	 * to 5, the length of tabButtons.
	 */
	private void selectTab(int index) {
		tabButtons[currentTab].setImageResource(normalIconIds[currentTab]);

		tabButtons[index].setImageResource(selectedIconIds[index]);

		currentTab = index;
	}

	/**
	 * If the instance can't be obtained the error is only logged and database stays null.
	 */
	private void initDataBase() {

		try {
			database = SQLite.getInstance(this);
		} catch (Exception e) {
			Debug.WriteLine("test","SQLite onCreate Exception:" + e.toString());
		}

	}

	/**
	 * Posted through myHandler; restores the top-level title and makes the back button close the
	 * activity.
	 */
	private void setTitleBarReturn() {

		Runnable rab = new Runnable() {
			public void run() {
				TextView title_tv = (TextView) findViewById(R.id.title);
				title_tv.setText("好康快報");

				ImageButton ib_ret = (ImageButton) findViewById(R.id.btnIndex);

				ib_ret.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Offer_Main.this.finish();
					}
				});
			}
		};
		myHandler.post(rab);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_main);
		setTitleBar("好康快報",0);
		bindViews();
		initDataBase();
		deviceId = MiscUtils.getAndroidId(this);
		getResources().getString(R.string.key_3DES);
		
		SecureRandom rand = new SecureRandom();
		// Picks a random start among the first four tabs: Math.abs(Integer.MIN_VALUE) stays
		// negative, but -2147483648 % 4 is 0, so pageIndex is always 0 to 3 and the member and
		// game tabs are never chosen here.
		int pageIndex = Math.abs(rand.nextInt()) % 4;
		Debug.WriteLine("test","Offer_Main getData(" + pageIndex + ")");
		Analytics.logEvent(Analytics.EventCode.CODE_300);
		loadPage(pageIndex);
	}

	/**
	 * Clears the tab images, recycles their drawing caches only when all six exist and are
	 * unrecycled, then frees the adapter's bitmaps.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		cardOfferButton.setImageBitmap(null);
		newCardButton.setImageBitmap(null);
		bankOfferButton.setImageBitmap(null);
		lohoOfferButton.setImageBitmap(null);
		memberButton.setImageBitmap(null);
		gameButton.setImageBitmap(null);
		
		if((cardOfferButton.getDrawingCache() != null && !cardOfferButton.getDrawingCache().isRecycled())
		  && (newCardButton.getDrawingCache() != null && !newCardButton.getDrawingCache().isRecycled())
		  && (bankOfferButton.getDrawingCache() != null && !bankOfferButton.getDrawingCache().isRecycled())
		  && (lohoOfferButton.getDrawingCache() != null && !lohoOfferButton.getDrawingCache().isRecycled())
		  && (memberButton.getDrawingCache() != null && !memberButton.getDrawingCache().isRecycled())
		  && (gameButton.getDrawingCache() != null && !gameButton.getDrawingCache().isRecycled())){
			
			cardOfferButton.getDrawingCache().recycle(); 
			cardOfferButton=null;
			newCardButton.getDrawingCache().recycle(); 
			newCardButton=null;
			bankOfferButton.getDrawingCache().recycle(); 
			bankOfferButton=null;
			lohoOfferButton.getDrawingCache().recycle(); 
			lohoOfferButton=null;
			memberButton.getDrawingCache().recycle(); 
			memberButton=null;
			gameButton.getDrawingCache().recycle(); 
			gameButton=null;
			System.gc(); 
		}
		
		
		
		if(adapter != null)adapter.recycle();
	}

	/**
	 * Replaces the adapter on every call, recycling the old one's bitmaps first; both list views
	 * share the new adapter and the same click listener.
	 */
	public void setList(int pageType) {
		
		this.selectTab(pageType);
		
		ListView listview = (ListView) this.findViewById(R.id.OfferMain_List);
		ListView listview2 = (ListView) this.findViewById(R.id.OfferMain_SubList);
		
		if(adapter != null){
			Debug.WriteLine("test","TextImageAdapter Object clear ");
			adapter.recycle(); 
			adapter=null;
		}
		
		adapter = new TextImageAdapter(this);
		adapter.setPageType(pageType);
		adapter.setData(resultDataList);
		listview.setAdapter(adapter);
		listview2.setAdapter(adapter);

		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// selectedResponse is set before switchPage so its default case can read the
				// tapped item.
				selectedResponse = (vo_XMLResponse) resultDataList.get(position);
				switchPage(pageType, position);
			}
		};

		listview.setOnItemClickListener(onItemClickListener);
		listview2.setOnItemClickListener(onItemClickListener);

		offerFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.page_bottom_in));
	}
	
	/**
	 * Sets the bar title for an opened list and points the back button at the previous flipper
	 * child; pressing it then posts setTitleBarReturn, which restores the top title and turns the
	 * button back into close.
	 */
	protected void setTitleBarStatus(String str) {

		final String title = str;

		Runnable rab = new Runnable() {
			public void run() {
				TextView title_tv = (TextView) findViewById(R.id.title);
				title_tv.setText(title);

				ImageButton ib_ret = (ImageButton) findViewById(R.id.btnIndex);

				ib_ret.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						ViewFlipper vf = (ViewFlipper) findViewById(R.id.OfferMain_vf);
						vf.showPrevious();

						Runnable rab = new Runnable() {
							public void run() {
								setTitleBarReturn();
							}
						};

						myHandler.post(rab);
					}
				});
			}
		};
		myHandler.post(rab);
	}

	
	/**
	 * Every target gets Page and BarTitle; each case adds its own keys and chooses the activity to
	 * start.
	 */
	public void switchPage(int pageType, int position) {
		
		Intent intent = null;
		Bundle bundle = new Bundle();
		boolean is_goDetail = true;
		
		bundle.putInt("Page", pageType);
		bundle.putString("BarTitle", barTitle);
		switch (pageType) {
		
		// 會員優惠
		case 4:			
			intent = new Intent(this, Offer_Activity_Detail_Ex.class);
			vo_SuperMemberRs superMemberItem = (vo_SuperMemberRs) resultDataList.get(position);
			
			// Member items without an ActivityUrl open the detail screen; items with a URL open it
			// in My_WebView instead.
			if(superMemberItem.ActivityUrl==null){
				bundle.putByteArray("BannerImageData", superMemberItem.getIconData());
				bundle.putString("ActivityId", superMemberItem.getActivityId());
				bundle.putString("isMember", "isMember");
			}else{
				intent = new Intent(this, My_WebView.class);
				
				bundle.putString("TitleText", barTitle);
				bundle.putInt("FuncIndex", 0);
				bundle.putString("UrlSite",superMemberItem.ActivityUrl);
			}	
			
			
			
			
			break;
		// 樂活優惠
		case 3:
			intent = new Intent(this, Offer_Activity_Detail_Ex.class);
			vo_HappyMemberRs happyMemberItem = (vo_HappyMemberRs) resultDataList.get(position);
			
			Debug.WriteLine("test","vo_HappyMemberRs obj: " + (vo_HappyMemberRs) resultDataList.get(position));
			
			// Limit and count are compared as strings, so "5" and "5" mean the coupons are gone: a
			// message is shown and is_goDetail stops navigation.
			if(!happyMemberItem.DownloadLimit.equals(happyMemberItem.CurrentCount)){
				bundle.putString("ActivityId", happyMemberItem.Id);
				bundle.putByteArray("LogoData", happyMemberItem.BannerImageData.toByteArray());
				bundle.putString("StoreName", happyMemberItem.Contents);
				bundle.putString("DownloadLimit", happyMemberItem.DownloadLimit);
				bundle.putString("CurrentCount", happyMemberItem.CurrentCount);
		    }else{
		    	sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "優惠券已下載完畢");
		    	is_goDetail = false;
		    }	

			break;
		// 互動專區
		case 5:
			// The last row is the puzzle game entry that ResponseTask appends.
			if(resultDataList.size()-1 == position){
				
			   intent = new Intent(this, PuzzleGame_Ex.class);
				
			}else{
				vo_InteractAreaRs interactAreaItem=(vo_InteractAreaRs) resultDataList.get(position);
				
				// LinkType "1" opens the item's link in My_WebView and "0" opens the detail
				// screen.
				if(interactAreaItem.LinkType.equals("1")){
										
					intent = new Intent(this, My_WebView.class);
					
					bundle.putString("TitleText", barTitle);
					bundle.putInt("FuncIndex", 0);
					bundle.putString("UrlSite",interactAreaItem.getLinkURL());
					
				}else if(interactAreaItem.LinkType.equals("0")){
					
					intent = new Intent(this, Offer_Activity_Detail_Ex.class);
					bundle.putByteArray("BannerImageData", interactAreaItem.getIconData());
					bundle.putString("ActivityId", interactAreaItem.getActivityId());
					
				}
			
			}
			break;
		// 卡友優惠
		// 新卡快訊
		// 銀行優惠
		default:
			// Pages 0 to 2 use selectedResponse, set by the click listener just before this call.
			intent = new Intent(this, Offer_Activity_Detail_Ex.class);
			bundle.putByteArray("BannerImageData", selectedResponse.getIconData());
			bundle.putString("ActivityId", selectedResponse.getActivityId());
			break;
		}
		if(is_goDetail){
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	
}
