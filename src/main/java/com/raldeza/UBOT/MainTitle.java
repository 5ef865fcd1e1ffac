/*
 * Base activity for the app's screens. onCreate requests a title-bar window feature, and
 * subclasses call setTitleBar after their own setContentView to fill that bar with a background,
 * title text, a return button and an optional right text button. sendSocketData and sendHelpData
 * send a request string on a new thread and parse the reply with a SaxParser handler. They store
 * the parsed data in fields, then post a Runnable through myHandler so UI code reads those fields
 * afterwards. Progress, dialogs and help popups are driven by event codes sent to myHandler.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.network.LegacyApiClient;
import app.permission.PermissionHelper;

import com.TorvoRix.Handlers.HelpInqRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.TorvoRix.SaxParser;
import com.TorvoRix.UBOTHandler;
import com.vo.vo_HelpInqRq;
import com.vo.vo_HelpInqRs;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import mma.security.component.diagnostics.Debug;

public class MainTitle extends Activity implements PermissionHelper.PermissionCallback{
	/**
	 * Built in onCreate and posted by sendHelpData once the help reply is parsed, so sendHelpData
	 * must run after onCreate.
	 */
	private Runnable helpResultHandler;
	protected Bundle myBundle = new Bundle();
	/**
	 * Holds the dataSet of the latest sendSocketData reply; the resultHandler passed to
	 * sendSocketData reads it after being posted.
	 */
	protected ArrayList resultDataList = new ArrayList();
	protected Bitmap titleBackground = null;
	
	protected String bntRightText;
	protected Button helpBtn;
	
	/**
	 * Indexed by bkgIndex in setTitleBar; this array and bntReturn both hold eight entries, so
	 * bkgIndex must be 0 to 7.
	 */
	protected int[] bkgTitleBar        = {R.drawable.titlebar_00, R.drawable.titlebar_01, R.drawable.titlebar_02, R.drawable.titlebar_03, 
	                                      R.drawable.titlebar_04, R.drawable.titlebar_05, R.drawable.titlebar_06, R.drawable.titlebar_07,};
	protected int[] bntReturn          = {R.drawable.bnt_return00, R.drawable.bnt_return01, R.drawable.bnt_return02, R.drawable.bnt_return03, 
									      R.drawable.bnt_return04, R.drawable.bnt_return05, R.drawable.bnt_return06, R.drawable.bnt_return03};
	protected int bntLeave = R.drawable.bnt_leave;
	/**
	 * Receives every event code from sendEventMessage and runs the posted result Runnables; it
	 * also owns the progress dialog that onDestroy dismisses.
	 */
	protected UBOTHandler myHandler = new UBOTHandler(this);
	private ArrayList<Object> resultHelpList = new ArrayList<Object>();
	/**
	 * Filled by helpResultHandler and sent with SHOW_HELP_INFO when the help button is clicked.
	 */
	private String HelpStringContent = "";
	/**
	 * Set by sendSocketData from the reply header before resultHandler is posted, so resultHandler
	 * can show it.
	 */
	protected String resultErrorDesc = null;
	protected String StatusCode = null;

	/**
	 * These flags are read only when setTitleBar runs, so their setters must be called before it,
	 * as PermissionsPage does.
	 */
	protected boolean IsShowRightBtn = false;
	protected boolean IsShowLeftBtn = true;
	protected boolean IsShowTitleIcon = true;


    /**
    * インスタンスを初期化します。<br>
    * ● 親構造を呼び出します。<br>
    * ● タイトルバーの形式を設定します。<br>
    * <br>
    * @param Bundle 保存された状態
    */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Extras may be absent; a null bundle still gets the custom title. Subclasses such as
        // My_WebView read their launch extras from this field.
        myBundle = getIntent().getExtras();
        if (myBundle==null || ! myBundle.getBoolean("LoadforRegister")){
        	// requestWindowFeature must come before any content is set, so subclasses call
        	// setContentView only after super.onCreate. With LoadforRegister true the window gets
        	// no title bar at all.
        	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }else{
        	requestWindowFeature(Window.FEATURE_NO_TITLE);   // 隱藏標題欄
        }

        //helpResultHandler的主要功能是當phpBtn要顯示的時候，把傳回的值放到HelpStringContent，這個變數才可以利用showHelpData()顯示在按鈕裡面
		helpResultHandler = new Runnable(){			
			public void run(){
				// An empty reply leaves the help button hidden, because sendHelpData hid it before
				// making the request.
				if (resultHelpList.size() != 0){
					// Only the first parsed help record is used.
					HelpStringContent = ((vo_HelpInqRs)resultHelpList.get(0)).Contents;
					helpBtn.setVisibility(View.VISIBLE);
					showHelpData();
	            }
			}  
        };
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        
        // Each object is wrapped in a weak reference, its field is set to null and the reference
        // is enqueued, so the activity no longer holds the help Runnable or the result lists.
        ReferenceQueue<Object> helpResultQue = new ReferenceQueue<Object>();
        ReferenceQueue<Object> resultHelpQue = new ReferenceQueue<Object>();
        ReferenceQueue<Object> resultDataQue = new ReferenceQueue<Object>();
        WeakReference<Object> helpResultRef = new WeakReference<Object>(helpResultHandler, helpResultQue);
        helpResultHandler = null;
        helpResultRef.enqueue();
        WeakReference<Object> resultHelpRef = new WeakReference<Object>(resultHelpList, resultHelpQue);
        resultHelpList = null;
        resultHelpRef.enqueue();
        WeakReference<Object> resultDataRef = new WeakReference<Object>(resultDataList, resultDataQue);
        resultDataList = null;
        resultDataRef.enqueue();
		// titleBackground is set only by setTitleBar, so screens that never called it skip the
		// recycle.
		if (titleBackground != null){
			titleBackground.recycle();
        }
		if(myHandler.progressDialog != null) myHandler.progressDialog.dismiss();
		System.gc();
    }
    
    /**
    * 右按鈕按下的事件<br>
    * ● 如有需要, 自行實作。 <br>
    */
	protected void onRightbtn(){
	}    

    /*------------------------------------------------------
     * Protected methods
     *------------------------------------------------------*/
	@Override
	protected void onStop(){
		super.onStop();
	}
	/**
    * 瀏覽器開啟<br>
    * ● My_WebView Activity<br>
    * <br>
    * @param String URL
    */
	protected void openBrowser(String sURL, String TitleText, int bkgIndex){
		// These three extras are what My_WebView.onCreate reads: UrlSite is loaded, and TitleText
		// and FuncIndex are passed to setTitleBar.
		Intent intent = new Intent(this, My_WebView.class);
		Bundle bundle = new Bundle();
		bundle.putString("UrlSite", sURL);
		bundle.putString("TitleText", TitleText);
		bundle.putInt("FuncIndex", bkgIndex);
		intent.putExtras(bundle);
        startActivity(intent);			
	}

	/**
	 * Each overload puts the event code, and an optional payload in obj, into a Message for
	 * myHandler to dispatch.
	 */
	public void sendEventMessage(int eventID){
		Message msg = new Message();
    	msg.what = eventID;
    	myHandler.sendMessage(msg);
	}
	
	protected void sendEventMessage(int eventID, Object obj) {
		Message msg = new Message();
		msg.what = eventID;
		msg.obj = obj;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * A String payload selects this overload over the Object one; myHandler gets the same kind of
	 * Message either way.
	 */
	public void sendEventMessage(int eventID, String url) {
		Message msg = new Message();
		msg.what = eventID;
		msg.obj = url;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Precondition: helpBtn must already be set, as setHelpButton does, because it is hidden here
	 * and shown later by helpResultHandler. If the request or the parse throws, the exception is
	 * only logged and the button stays hidden.
	 */
	protected void sendHelpData(final String info){
		Debug.WriteLine("test", "sendHelpData()");
		helpBtn.setVisibility(View.GONE);
		new Thread(){
			@Override
			public void run() {
				try {
					vo_HelpInqRq HelpInqRq= new vo_HelpInqRq();
					String sendToServerData = HelpInqRq.setInfo(info);
					LegacyApiClient client = new LegacyApiClient();
					String retult_data = client.send(sendToServerData);
					SaxParser saxparser = new SaxParser(retult_data);
					// The parser fills this HelpInqRsHandler's dataSet, which becomes
					// resultHelpList before helpResultHandler is posted.
					SaxRequestHeaderHandler processHandler = myHandler.getHandler(HelpInqRsHandler.class);
					saxparser.parseRsPackage(processHandler);
					resultHelpList = processHandler.dataSet;
					myHandler.post(helpResultHandler);
				}catch (Exception ex) {
					Debug.WriteLine("test", "SendHelpData Exception:" + ex.toString());
				}					
			}
		}.start();
	}
    /**
     * Socket 對應 Sever
     * String sendToServerData: 送至Server 需要查詢的資料字串
     */
	protected void sendSocketData(final String sendToServerData, final SaxRequestHeaderHandler processHandler, final Runnable resultHandler){
		// Defaults isMind to true, so the start and end processing events are sent.
		sendSocketData(sendToServerData, processHandler, resultHandler, true);
	}	
	protected void sendSocketData(final String sendToServerData, final SaxRequestHeaderHandler processHandler, final Runnable resultHandler, final boolean isMind) {
		// ON_START_PROCESSING is sent before the thread starts. ON_END_PROCESSING is sent only on
		// the path where a non-empty reply was parsed and resultHandler was posted.
		if (isMind == true) sendEventMessage(UBOTHandler.ON_START_PROCESSING);
		new Thread(){
			@Override
			public void run() {
				try {
					LegacyApiClient client = new LegacyApiClient();
					Debug.WriteLine("Test","sendSocketData UBOTRq:" + sendToServerData);
					long beginTime = System.currentTimeMillis();
				    String retult_data = client.send(sendToServerData);
				    Debug.WriteLine("test", "spendTime: "+(System.currentTimeMillis()-beginTime));
					Debug.WriteLine("test", "sendSocketData UBOTRs:" + retult_data);
					// An empty reply skips parsing and resultHandler and shows a continue dialog
					// instead.
					if(retult_data.length() == 0){
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "伺服器資料讀取異常，請重啟星河APP");
						
					}else{
						SaxParser saxparser = new SaxParser(retult_data);
						saxparser.parseRsPackage(processHandler);
						// Status code XASL01 replaces the server's ErrorDesc with a fixed message
						// that points the user to the area search. Any other code, or a null one,
						// keeps ErrorDesc.
						resultErrorDesc = processHandler.dataHeader.StatusCode != null && processHandler.dataHeader.StatusCode.equals("XASL01") ? "該筆優惠活動適用店點超過20家，請利用\uff62優惠地點\uff63 - \uff62指定區域\uff63功能搜尋" : processHandler.dataHeader.ErrorDesc;
                        StatusCode = processHandler.dataHeader.StatusCode;
						resultDataList = processHandler.dataSet;
						// Posted only after resultErrorDesc, StatusCode and resultDataList are
						// assigned, so resultHandler sees this reply's values.
						myHandler.post(resultHandler);
						if (isMind == true) sendEventMessage(UBOTHandler.ON_END_PROCESSING);
					}
				} catch (Exception ex) {
					Debug.WriteLine("test", "sendSocketData Exception: " + ex.toString());
					// Any exception sends EXCEPTION_SOCKET_ON_CHANGE_PAGE. If it is thrown before
					// the post, resultHandler never runs.
					sendEventMessage(UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE);
				}
			}
		}.start();
	}
	
	/**
	 * Must be set before setTitleBar, which copies it into the right button's text.
	 */
	public void setBntRightText(String text){
		bntRightText = text;		
	}

	/**
	 * Looks up the help button, then requests its text from the server, sending
	 * HelpStringFunctionIndex as the info.
	 */
	protected void setHelpButton(int id, String HelpStringFunctionIndex){
		helpBtn = (Button) findViewById(id);
		sendHelpData(HelpStringFunctionIndex);
	}

	/*------------------------------------------------------
     * Protected methods
     *------------------------------------------------------*/
	/**
    * 多功能選單呈現<br>
    * ● 設定完預覽影像資訊後, 加入Adapter<br>
    * ● 呈現於UI<br>
    */
   protected void setSubMenu(GridView gv_menu, int[] menuIcon){
   	  // Each icon id becomes one map under ItemImage, and SimpleAdapter binds that key to the
   	  // btnImage view in comp_imagebutton. The grid therefore has one cell per entry of menuIcon,
   	  // and an empty array gives an empty grid.
   	  ArrayList icon_item = new ArrayList();
   	  for(int i=0; i<menuIcon.length;i++){
	   	  HashMap item;
	   	  item = new HashMap();
	   	  item.put("ItemImage", menuIcon[i]);
	   	  icon_item.add(item);
   	  }
   	  SimpleAdapter sim_adapter = new SimpleAdapter(this, icon_item,
																							// 圖示元素對應的ArrayList<HashMap> 
   	          R.layout.comp_imagebutton,
																							// 每個圖示的介面佈署（繼承自 Layout）
   	    new String[] {"ItemImage", "ItemText"},
																							// ArrayList 內 HashMap 的鍵名稱 
   	    new int[] {R.id.btnImage}
																							// HashMap的鍵所對應的元件ID 
   	  );   
   	  gv_menu.setAdapter(sim_adapter);
   }  
   /**
    * 設定Title Bar內容<br>
    * ● 設定Title Bar 布局 以及 背景圖示<br>
    * ● 設定Title Bar 名稱 以及 左右按鈕<br>
    */
   protected void setTitleBar(String titleText, int bkgIndex){
	   // comp_title
	   try{
	   		// Fills the custom title feature requested in onCreate; callers invoke this after
	   		// setContentView.
	   		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.comp_title);
	        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titlebar);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds=false;
			// An index outside 0 to 7 throws here and is only logged, leaving the bar without a
			// background. The later bntReturn[bkgIndex] lookup sits outside this try.
			InputStream titleStream = this.getResources().openRawResource(bkgTitleBar[bkgIndex]);
			try{
				titleBackground = BitmapFactory.decodeStream(titleStream, null, options);
			}finally{
				// The decoded bitmap is kept in titleBackground so that onDestroy can recycle it.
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
       // Only the title 文教藝廊 gets the leave icon; every other title gets the return icon that
       // matches bkgIndex.
       if(titleText.equals("文教藝廊"))btnLeft.setBackgroundResource(bntLeave);
       else btnLeft.setBackgroundResource(bntReturn[bkgIndex]);  

       btnLeft.setOnClickListener
       (  new View.OnClickListener()
	   	  { 
            public void onClick(View v) 
            { 
           	 Debug.WriteLine("test", "Activity finish!");
       	     // The left button only closes this activity.
       	     finish(); 
            } 
          }
       );
       // 設定 右側按鈕
       TextView btnRight = (TextView) findViewById(R.id.btnRight); 
       // Uses whatever setBntRightText stored before this call, or null if it was never called.
       btnRight.setText(bntRightText);

       btnRight.setOnClickListener
       (  new View.OnClickListener()
	   	  { 
            public void onClick(View v) 
            { 
           	 // onRightbtn is empty here; subclasses override it to react to the right button.
           	 onRightbtn();
            } 
          }
       );
       
       ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
       // Visibility follows the flags as they are at this call; changing them later does not
       // update the bar.
       if (IsShowTitleIcon){
    	   imageView1.setVisibility(View.VISIBLE);
       }else{
    	   imageView1.setVisibility(View.GONE);
       }
       if (IsShowLeftBtn){
    	   btnLeft.setVisibility(View.VISIBLE);
       }else{
    	   btnLeft.setVisibility(View.GONE);
       }
       if (IsShowRightBtn){
    	   btnRight.setVisibility(View.VISIBLE);
       }else{
    	   btnRight.setVisibility(View.GONE);
       }
   }
   protected void showHelpData(){
	   // HelpStringContent is read at click time, so the latest help text is sent with
	   // SHOW_HELP_INFO.
	   helpBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendEventMessage(UBOTHandler.SHOW_HELP_INFO, HelpStringContent);
			}
		});
   }

	public void setbIsShowRightBtn(boolean bIsShowRightBtn) {
		IsShowRightBtn = bIsShowRightBtn;
	}

	public void setbIsShowLeftBtn(boolean bIsShowLeftBtn) {
		IsShowLeftBtn = bIsShowLeftBtn;
	}
	public void setbIsShowTitleIcon(boolean bIsShowTitleIcon) {
		IsShowTitleIcon = bIsShowTitleIcon;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// UBOT.initializing is a shared static flag. The first MainTitle screen resumed while it
		// is true sets up screen metrics and clears it, so later resumes skip this step.
		if(UBOT.initializing) {
			AppUtils.initScreenMetrics(this);
			// Reset flags
			UBOT.initializing = false;
		}
	}
}
