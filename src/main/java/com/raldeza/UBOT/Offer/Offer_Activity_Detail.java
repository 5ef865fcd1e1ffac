/*
 * Shows the detail screen for one offer, either an activity offer or a coupon, and lets the user
 * save it to or remove it from the local SQLite store. onCreate opens the database and calls
 * loadOfferData. For saved items, loadOfferData rebuilds the data from the launching bundle.
 * Otherwise it sends a socket request and later runs a Runnable that reads the first parsed
 * result. showActivityView or showCouponView then fills the widgets and copies the shown data into
 * favoriteRecord, which the button handlers read only when clicked. The card-intro button opens a
 * two-level context menu whose item ids pick the Type and SubType passed to NewCard_Intro.
 */
package com.raldeza.UBOT.Offer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.TorvoRix.Handlers.ActivityDetailRsHandler;
import com.TorvoRix.Handlers.CouponRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.ShareInfo;
import com.vo.vo_ActivityDetailRq;
import com.vo.vo_ActivityDetailRs;
import com.vo.vo_CouponRq;
import com.vo.vo_CouponRs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import mma.security.component.diagnostics.Debug;

public class Offer_Activity_Detail extends MainTitle {
	
	/**
	 * Replaced wholesale in loadOfferData: from bundle extras for saved items, or from
	 * resultDataList.get(0) after a socket reply; these initial instances matter only if neither
	 * path assigns them.
	 */
	private vo_ActivityDetailRs activityDetail = new vo_ActivityDetailRs();
	private vo_CouponRs couponDetail = new vo_CouponRs();
	
	/**
	 * detailTextView and detailImageView are scratch references reassigned to each widget in turn,
	 * so after a show method detailImageView holds whichever image widget was set last; onDestroy
	 * recycles only that one's drawing cache.
	 */
	private TextView detailTextView;
	private ImageView detailImageView; 	
	//record
	private UBOTRecord favoriteRecord = new UBOTRecord();
	/**
	 * Stays null when initDatabase catches an exception from SQLite.getInstance; the
	 * favorite-button listeners use it only at click time.
	 */
	private SQLite database;
	
	/**
	 * 資料庫初始化
	 * */
	private void initDatabase() {
		// Failure is logged instead of rethrown, so onCreate still goes on to loadOfferData.
		try {
			this.database = SQLite.getInstance(this);
		} catch (Exception e) {
			Debug.WriteLine("Test", "SQLite onCreate Exception:" + e);
		}
	}
	 
	/**
	 * 加入優惠功能設定
	 * */	
	private void setupFavoriteButton(ImageButton addFavor){
		// IsFavorite marks a screen opened from an already saved record, so the same button is
		// wired to delete; otherwise it is wired to add.
		boolean isFavor=myBundle.getBoolean("IsFavorite");
		//儲存加入或刪除好康優惠或是優惠券功能
		if(isFavor){
			addFavor.setBackgroundResource(R.drawable.bnt_delfavor);
	        OnClickListener clickDelFavor = new OnClickListener() {

	            public void onClick(View v) {
	                try{ 
		            	// The delete key is ActivityId, StoreId and DataType from favoriteRecord,
		            	// which showActivityView or showCouponView filled before the user could
		            	// click.
		            	database.delete(favoriteRecord.ActivityId,favoriteRecord.StoreId,favoriteRecord.DataType);
		            	//提示訊息
			        	AlertDialog.Builder message=new AlertDialog.Builder(Offer_Activity_Detail.this);
			        	message.setIcon(R.drawable.icon); 
			        	message.setTitle("提示");
			        	message.setMessage("記錄已刪除");
			        	message.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			        		@Override
			        		public void onClick(DialogInterface dialog,
			        				int which) { 
			        			// Only after the user confirms the dialog does the screen return
			        			// result code 1 and close; a database exception skips the dialog
			        			// and just logs.
			        			Offer_Activity_Detail.this.setResult(1);
			        			Offer_Activity_Detail.this.finish();
			        		 }
			        	 }); 
			        	message.show();
		            }catch(Exception ex){
		            	Debug.WriteLine("Test","Exception:"+ex);
		       		} 
	            }
	         };
	         addFavor.setOnClickListener(clickDelFavor);//button監聽事件
		}
		else{
			OnClickListener clickAddFavor = new OnClickListener() {

	            public void onClick(View v) {
	                String msg=null;
	                // The ten-record limit is counted per DataType, so activity records (0) and
	                // coupon records (2) each have their own quota.
	                if(canAddRecord(favoriteRecord.DataType)){
	                	
			    		long insertRc;
			    		insertRc=database.insert(favoriteRecord);
			    		
						// A return of -1 from insert is treated as the record already existing,
						// giving the "already saved" message instead of the success one.
						if(insertRc!=-1){
							//提示訊息
							msg=favoriteRecord.DataType==0?"好康優惠加入成功":"優惠券加入成功";   		
						}
						else{//file exists
							msg=favoriteRecord.DataType==0?"好康優惠檔案已存在":"優惠券檔案已存在";
						}
	                }
	                else{
	                	msg="好康優惠最多存十則"; 
	                }
	                
	                // All three outcomes (added, already there, limit reached) go through the same
	                // dialog message event.
	                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg); 	                
	            }
	         };
	         addFavor.setOnClickListener(clickAddFavor);//button監聽事件
		}
	}
	/**
	 * 依傳入頁次抓好康優惠或是優惠券資料
	 * */
	private void loadOfferData(){

		// Runs only after sendSocketData gets a reply, and assumes resultDataList holds the parsed
		// response with element 0 of the type matching Page.
		Runnable resultHandling = new Runnable() {
			public void run() {
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.OfferActivityDetail_Body);				
			    // 0 is View.VISIBLE, so the body appears only once data is available.
			    layout.setVisibility(0);
				//get data
				if(myBundle.getInt("Page")==3){
			    	couponDetail = (vo_CouponRs)resultDataList.get(0);
			    	//show view
			    	showCouponView();
					
				}
				else{
					activityDetail = (vo_ActivityDetailRs)resultDataList.get(0);  	
				    //show view
			    	showActivityView();
				    // Only the activity path wires the activity toolbar here; the coupon toolbar
				    // is wired inside showCouponView via setupCouponButtons.
				    setupButtons();
				}
			}
		}; 
		
		String activityId = myBundle.getString("ActivityId");
		Debug.WriteLine("Test","Offer_Activity_Detail ActivityId:"+activityId);
		//load data
		if(myBundle.getBoolean("IsFavorite")){
			
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.OfferActivityDetail_Body);				
		    layout.setVisibility(0);
		    
		    // Calling setupButtons before a show method is fine because the listeners read
		    // favoriteRecord only when clicked, not when attached. In the coupon branch it wires
		    // the activity toolbar as well.
		    setupButtons();
		    
			int dataType = myBundle.getInt("DataType");
			// ByteArrayOutputStream.write(byte[]) declares IOException, hence the try. A missing
			// byte array also lands in the empty catch, leaving the body shown without the detail
			// filled.
			try{
				if(dataType==0){//好康優惠
					activityDetail = new vo_ActivityDetailRs(); 
					//logo image
					activityDetail.LogoData = new ByteArrayOutputStream();
					activityDetail.LogoData.write(myBundle.getByteArray("LogoData"));				
					//activity (or coupond) image
					activityDetail.ImageData = new ByteArrayOutputStream();
					activityDetail.ImageData.write(myBundle.getByteArray("ImageData"));
					//text
					activityDetail.MainTypeId = "";
					activityDetail.SubTypeId = myBundle.getString("SubTypeId");
					activityDetail.Subject = myBundle.getString("Subject");
					activityDetail.Contents = myBundle.getString("Contents");
					activityDetail.StartDate = myBundle.getString("StartDate");
					activityDetail.EndDate = myBundle.getString("EndDate");		
					activityDetail.Remark = myBundle.getString("Remark");
					activityDetail.RefLink = myBundle.getString("RefLink");
					
					//show view
					showActivityView();
			    	
				}
				else{//優惠券	
					// A saved coupon keeps only its image (stored under the ImageData extra) and
					// its remark.
					couponDetail = new vo_CouponRs();
					//coupon image
					couponDetail.CouponData = new ByteArrayOutputStream();
					couponDetail.CouponData.write(myBundle.getByteArray("ImageData"));
					couponDetail.Remark = myBundle.getString("Remark");
					
					//show view
			    	showCouponView();
				}
			}catch(Exception ex){
				
			}
		}
		else{
			// The handler class picks which parser reads the reply; both requests carry the fixed
			// code "00" and the activity id from the bundle.
			SaxRequestHeaderHandler handler;
			String msgContent;
			if(myBundle.getInt("Page")==3){//優惠券
				handler = myHandler.getHandler(CouponRsHandler.class);
				msgContent = new vo_CouponRq().setInfo("00", activityId);
			}
			else{//好康優惠
				handler = myHandler.getHandler(ActivityDetailRsHandler.class);
				msgContent = new vo_ActivityDetailRq().setInfo("00", activityId);
			}
			// Returns before the reply; resultHandling performs the display later.
			sendSocketData(msgContent, handler, resultHandling); //<-- send socket data
		}
	}
	/**
	 * 檢查資料儲存是否已超出十筆
	 * 
	 * */	
	private boolean canAddRecord(int DataType){
		boolean rc=false;
		int num;
		// DataType is an int, so the clause is always a plain number, e.g. "WHERE DataType =2" for
		// coupons.
		String whereClause="WHERE DataType ="+DataType;
		num=database.getCount(whereClause);
		
		Debug.WriteLine("Test","num:"+num);
		// With 9 stored records of that type this returns true and a tenth can be added; at 10 it
		// returns false.
		rc=num<10?true:false;
		return rc;
	}
	/**
	 * 優惠券顯示
	 * */
	private void showCouponView() {
		LinearLayout share = (LinearLayout)findViewById(R.id.ToolBar_Offer_Share);
		LinearLayout coupon = (LinearLayout)findViewById(R.id.ToolBar_Coupon);
		LinearLayout introCard =(LinearLayout)findViewById(R.id.ToolBar_Offer_CardIntro);
		
		// The coupon toolbar replaces the share and card-intro toolbars; INVISIBLE keeps their
		// space while hiding them.
		introCard.setVisibility(View.INVISIBLE);
		share.setVisibility(View.INVISIBLE);
		coupon.setVisibility(0);
	
		//設置加入優惠及提醒按鈕
		setupCouponButtons();
		
		//subject
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Subject);
		// Every activity-only text and image widget is set to GONE so only the coupon image and
		// toolbar remain.
		detailTextView.setVisibility(View.GONE);	
		//date
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Date);
		detailTextView.setVisibility(View.GONE);
		//contents
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Contents);
		detailTextView.setVisibility(View.GONE);
		//store image
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_LogoData);
		detailImageView.setVisibility(View.GONE);
		//typeicon
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_SubTypeId);
		detailImageView.setVisibility(View.GONE);
		//activity image
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_ImageData);
		detailImageView.setVisibility(View.GONE);
		//offer image
		detailImageView = (ImageView)findViewById(R.id.Coupond_Img);
		byte[] imageData = couponDetail.getImageData();
		// An empty image hides the coupon image view entirely rather than showing a blank one.
		if(imageData.length==0){
			detailImageView.setVisibility(View.GONE);
		}
		else{
	        try{
	        	detailImageView.setVisibility(View.VISIBLE);
	            Bitmap b = AppUtils.decodeBase64Bitmap(imageData);
	            detailImageView.setImageBitmap(b);
	        }catch(Exception ex){
	    		Debug.WriteLine("Test","Exception:"+ex);		
	        }
		}
        
		//record
		this.favoriteRecord.ActivityId = myBundle.getString("ActivityId");
		// Coupon records reuse the shared record layout: BannerImageData takes the bundle's
		// LogoData, Subject takes StoreName, and unused text fields are blank rather than null.
		this.favoriteRecord.StoreId = "";
		this.favoriteRecord.LogoData = new byte[0];
		
		this.favoriteRecord.BannerImageData = myBundle.getByteArray("LogoData");
		this.favoriteRecord.Subject = myBundle.getString("StoreName");
		this.favoriteRecord.StoreName = "";
		this.favoriteRecord.SubTypeId = "";
		this.favoriteRecord.Contents = "";
		// ImageData comes from CouponData, so a coupon decoded from the network is saved with the
		// same bytes it displayed.
		this.favoriteRecord.ImageData = this.couponDetail.CouponData.toByteArray();
		this.favoriteRecord.StartDate = "";
		this.favoriteRecord.EndDate = "";
		this.favoriteRecord.Address = "";
		this.favoriteRecord.Telphone = "";
		this.favoriteRecord.Remark = this.couponDetail.Remark;
		this.favoriteRecord.RefLink = "";
		this.favoriteRecord.ClassType = -1;
		// DataType 2 marks coupons; it is both the delete key and the count filter in
		// canAddRecord.
		this.favoriteRecord.DataType = 2;
	}

	/**
	 * 好康優惠畫面顯示
	 * */
	private void showActivityView(){
		LinearLayout share = (LinearLayout)findViewById(R.id.ToolBar_Offer_Share);
		LinearLayout coupon = (LinearLayout)findViewById(R.id.ToolBar_Coupon);
		LinearLayout introCard =(LinearLayout)findViewById(R.id.ToolBar_Offer_CardIntro);
		coupon.setVisibility(View.INVISIBLE);
		
		// Only Page 1 shows the card-intro toolbar in place of share; 0 is VISIBLE and 4 is
		// INVISIBLE.
		if(myBundle.getInt("Page")!=1){
			share.setVisibility(0);
			introCard.setVisibility(4);
		}
		else{
			share.setVisibility(4);
			introCard.setVisibility(0);
		}	
		//subject
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Subject);
		detailTextView.setText(activityDetail.Subject);	

		//date
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Date);
		String dateText="";
		try{
			// Each date is sliced into 4, 2 and 2 characters: start "ABCDEFGH" and end "IJKLMNOP"
			// become "ABCD/EF/GH-IJKL/MN/OP". A value shorter than eight characters throws before
			// assignment, so dateText stays empty and only the label prefix shows.
			dateText = activityDetail.StartDate.substring(0, 4)+"/"+
					   activityDetail.StartDate.substring(4, 6)+"/"+
					   activityDetail.StartDate.substring(6, 8)+"-"+
					   activityDetail.EndDate.substring(0, 4)+"/"+
					   activityDetail.EndDate.substring(4, 6)+"/"+
					   activityDetail.EndDate.substring(6, 8);
		}catch(Exception ex){
			Debug.WriteLine("Test","Exception:"+ex);
		}
		detailTextView.setText("活動日期："+dateText);	
		detailTextView.setTextColor(Color.YELLOW);
		//contents
		detailTextView = (TextView) findViewById(R.id.OfferActivityDetail_Contents);
		// Contents, remark and link are joined with blank lines between them in a single text
		// view.
		StringBuffer detailText = new StringBuffer(activityDetail.Contents)
				.append("\n\n")							  
				.append(activityDetail.Remark)
				.append("\n\n")
				.append(activityDetail.RefLink);
		detailTextView.setText(detailText.toString()); 
		
		//store image
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_LogoData);
		
		byte[] logoData = activityDetail.LogoData.toByteArray();
 
		// With no logo bytes, the bundled default store logo is decoded instead, so the logo view
		// is never left empty.
		if(logoData.length==0){  //use default logo
			
			InputStream is = this.getResources().openRawResource(R.drawable.default_logo_store);
	    	BitmapFactory.Options options=new BitmapFactory.Options();
	    	// inSampleSize 1 decodes the resource at full size with no downsampling.
	    	options.inJustDecodeBounds = false;
	    	options.inSampleSize = 1;
	    	Bitmap defaultLogo = BitmapFactory.decodeStream(is, null, options);
	    	detailImageView.setImageBitmap(defaultLogo);

	        try {
	        	// The stream is closed after decoding; a close failure is only logged.
	        	is.close();
			} catch (Exception ex) {
	    		Debug.WriteLine("Test","Exception:"+ex);			
			}
		}
		else{
	        try{
	            Bitmap b = AppUtils.decodeBase64Bitmap(logoData);
	        	detailImageView.setImageBitmap(b);
	        }catch(Exception ex){
	    		Debug.WriteLine("Test","Exception:"+ex);		
	        }
		}
		
		//image data (有可能空的)
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_ImageData);
		// The activity image is optional; an empty array hides the view instead of decoding
		// nothing.
		byte[] imageData = activityDetail.ImageData.toByteArray();
		if(imageData.length==0){
			detailImageView.setVisibility(View.GONE);
		}
		else{
	        try{
	            Bitmap b = AppUtils.decodeBase64Bitmap(imageData);
	        	detailImageView.setImageBitmap(b);
	        }catch(Exception ex){
	    		Debug.WriteLine("Test","Exception:"+ex);		
	        }
		}
		
		//typeicon
		detailImageView = (ImageView)findViewById(R.id.OfferActivityDetail_SubTypeId);
		// AppUtils.loadSubtypeIcon picks the type icon from SubTypeId.
		AppUtils.loadSubtypeIcon(detailImageView, activityDetail.SubTypeId);
		
		//record
		this.favoriteRecord.ActivityId = myBundle.getString("ActivityId");
		// A missing BannerImageData extra becomes an empty array, so the stored record never holds
		// null there.
		if(myBundle.getByteArray("BannerImageData")==null){
			this.favoriteRecord.BannerImageData = new byte[0];
		}
		else{
			this.favoriteRecord.BannerImageData = myBundle.getByteArray("BannerImageData");
		}
		
		this.favoriteRecord.StoreId = "";
		// The logo is copied from the displayed data, so an empty logo is saved empty even though
		// the default image was shown.
		this.favoriteRecord.LogoData = activityDetail.LogoData.toByteArray();
		this.favoriteRecord.StoreName = myBundle.getString("StoreName");
		this.favoriteRecord.Subject = activityDetail.Subject;
		this.favoriteRecord.SubTypeId = activityDetail.SubTypeId;
		this.favoriteRecord.Contents = activityDetail.Contents;
		this.favoriteRecord.ImageData = activityDetail.ImageData.toByteArray();
		this.favoriteRecord.StartDate = activityDetail.StartDate;
		this.favoriteRecord.EndDate = activityDetail.EndDate;
		this.favoriteRecord.Address = "";
		this.favoriteRecord.Telphone = "";
		this.favoriteRecord.Remark = activityDetail.Remark;
		this.favoriteRecord.RefLink = activityDetail.RefLink;
		this.favoriteRecord.ClassType = -1;
		// DataType 0 marks activity offers for the delete key and for the per-type limit count.
		this.favoriteRecord.DataType = 0;
	}
	
	/**
	 * 新卡介紹按鈕
	 * */	
	private void setupCardIntroButton(){
		// Push CardIntro
	    ImageButton btnCardIntro = (ImageButton) findViewById(R.id.btnOffer_NewCard_CardIntro);  
	    //註冊這個View,讓長按按鈕對其產生可選單選項
	    registerForContextMenu(btnCardIntro); 
	    
	    // A click opens the same context menu that long-press gets from registerForContextMenu, so
	    // both gestures reach onCreateContextMenu.
	    btnCardIntro.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Offer_Activity_Detail.this.openContextMenu(btnCardIntro);
			}
	    });				
	}
	/**
	 * 地點列表按鈕設定
	 * */	
	private void setupLocationListButton(){
		ImageButton locationList = (ImageButton)findViewById(R.id.btnOfferActivityDetail_LocationList);
		locationList.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
        		// ToolType 2 asks Offer_Activity_LocationList_Ex for the location list; the
        		// near-location button sends 1 to the same activity.
        		bundle.putInt("ToolType", 2);
    	        bundle.putString("ToolTitle", "地點列表");
    	        bundle.putString("ActivityId", myBundle.getString("ActivityId"));
    	        
	    		Intent intent = new Intent(Offer_Activity_Detail.this,Offer_Activity_LocationList_Ex.class);
				intent.putExtras(bundle);
	    		startActivity(intent);
			}
		});				
	}	
	/**
	 * 最近地點按鈕設定
	 * */
	private void setupNearLocationButton(){
		 ImageButton nearLocationListBtn = (ImageButton)findViewById(R.id.btnOfferActivityDetail_NearLocation);
		  
		// Push NearLocationListBtn
		nearLocationListBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) { 
			   	Bundle bundle = new Bundle();
	        	bundle.putInt("ToolType", 1);
	            bundle.putString("ToolTitle", "最近地點");
	            bundle.putString("ActivityId", myBundle.getString("ActivityId"));
	            
	            
				Intent intent = new Intent(Offer_Activity_Detail.this,Offer_Activity_LocationList_Ex.class);
				intent.putExtras(bundle);
				startActivity(intent);			
			}
		});
	}
	/**
	 * 提醒我按鈕設定
	 * */
	private void setupNoticeButton(){
		ImageButton RemindMe_btn = (ImageButton )findViewById(R.id.btnOfferActivityDetail_Notice_C);
		RemindMe_btn.setOnClickListener(new OnClickListener()
        {			
			@Override
			public void onClick(View v) {
				// Shows favoriteRecord.Remark, which showCouponView sets after wiring this button;
				// it is read at click time, so the value is current.
				sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, favoriteRecord.Remark); 
			}

        });
	}
	/**
	 * 分享按鈕
	 * */
	private void setupShareButton(){
		// Push Share
		ImageButton Share_btn = (ImageButton)findViewById(R.id.btnOfferActivityDetail_Share);
		Share_btn.setOnClickListener(new OnClickListener() {					
			public void onClick(View v) {
				Bundle b = new Bundle();
			    
            	String subject="",contents="";
            	
            	// For coupons the shared subject comes from the bundle's Contents extra and the
            	// body is empty; for activities both come from the loaded detail.
            	if(myBundle.getInt("Page")==3){//優惠券
            		subject = myBundle.getString("Contents");
            		contents = "";
            	}
            	else{//活動
            		subject = activityDetail.Subject;
            		contents = activityDetail.Contents;
            	} 
		    	b.putString("Subject", subject);	
		    	b.putString("Contents", contents);
		    	Intent intent = new Intent(Offer_Activity_Detail.this,ShareInfo.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});		
	} 
	/**
	 * 設置好康優惠頁按鈕
	 * */
	private void setupButtons(){
		// Wires every activity-toolbar button; the add button's behaviour still depends on
		// IsFavorite inside setupFavoriteButton.
		setupNearLocationButton();
		//加入好康優惠或是優惠券功能
		ImageButton addFavor = (ImageButton ) findViewById(R.id.btnOfferActivityDetail_AddFavor);
		 
		setupFavoriteButton(addFavor);
		setupLocationListButton();
		setupShareButton();
	    setupCardIntroButton();	
	}
	/**
	 * 設置優惠券頁按鈕
	 * */
	private void setupCouponButtons(){
		//加入好康優惠或是優惠券功能
		ImageButton addFavor = (ImageButton ) findViewById(R.id.btnOfferActivityDetail_AddFavor_C);
		
		// The coupon toolbar has its own add button id but shares the same save/delete logic.
		setupFavoriteButton(addFavor);
		
		setupNoticeButton();  
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

        Debug.WriteLine("Test","item.getItemId():"+item.getItemId()); 
        Bundle bundle = new Bundle();
		// Ids 1001 to 1005 map to Type "1" and ids 2001 to 2010 to Type "2", each with a fixed
		// SubType letter. For example 2007 gives Type "2", SubType "P".
		switch(item.getItemId()){
			case 1001:
				bundle.putString("Type","1");	
				bundle.putString("SubType","A");
				break;
			case 1002:
				bundle.putString("Type","1");	
				bundle.putString("SubType","B");
				break;
			case 1003:
				bundle.putString("Type","1");	
				bundle.putString("SubType","C");
				break;
			case 1004:
				bundle.putString("Type","1");	
				bundle.putString("SubType","D");
				break;
			case 1005:
				bundle.putString("Type","1");	
				bundle.putString("SubType","E");
				break;
			case 2001:
				bundle.putString("Type","2");	
				bundle.putString("SubType","A");
				break;
			case 2002:
				bundle.putString("Type","2");	
				bundle.putString("SubType","B");
				break;
			case 2003:
				bundle.putString("Type","2");	
				bundle.putString("SubType","C");
				break;
			case 2004:
				bundle.putString("Type","2");	
				bundle.putString("SubType","D");
				break;
			case 2005:
				bundle.putString("Type","2");	
				bundle.putString("SubType","G");
				break; 
			case 2006:
				bundle.putString("Type","2");	
				bundle.putString("SubType","I");
				break;
			case 2007:
				bundle.putString("Type","2");	
				bundle.putString("SubType","P");
				break;					
			case 2008:
				bundle.putString("Type","2");	
				bundle.putString("SubType","S");
				break;
			case 2009:
				bundle.putString("Type","2");	
				bundle.putString("SubType","T");
				break;
			case 2010:
				bundle.putString("Type","2");	
				bundle.putString("SubType","W");
				break;
		}
		
		// Any nonzero id starts NewCard_Intro, including one not matched above, which then carries
		// an empty bundle; an id of 0 starts nothing.
		if(item.getItemId()!=0){
			Intent intent = new Intent(this,NewCard_Intro.class);
    		intent.putExtras(bundle);
			startActivity(intent);
		}
		return true;	              
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.offer_activity_detail);
		 setTitleBar(myBundle.getString("BarTitle"), 0);
		 initDatabase();
		 //載入資料
		 loadOfferData();
	}
	@Override
	public void onDestroy() { 
        super.onDestroy();
		// Only the drawing cache of the image widget last assigned to detailImageView is recycled,
		// and only if it exists and is not already recycled.
		if ( detailImageView != null && detailImageView.getDrawingCache() != null && !detailImageView.getDrawingCache().isRecycled()) {
			detailImageView.getDrawingCache().recycle();
			detailImageView = null;
		} 
		
		// Requests a garbage collection after releasing the bitmap reference.
		System.gc();
		Debug.WriteLine("Test","Offer_Activity_Detail onDestroy,recycle bitmap fin !");
    }
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Titles and ids are parallel arrays; entry i of each forms one menu item, so both arrays must
	 * keep the same order and length.
	 */
	private final String[] companyMenuTitles = {"銀行卡","認同卡","百貨聯名卡","連鎖量販店聯名卡","企業聯名卡"};
	private static final int[] companyMenuIds = { 1001, 1002,1003,1004,1005 };
	
	private final String[] gradeMenuTitles = {"商務白金卡","商務金卡","普卡","金融卡","金卡","無限卡","白金卡","御璽卡","鈦金卡","世界卡"};
	private final int[] gradeMenuIds = {	  2001, 2002,2003,2004,2005,2006,2007,2008,2009,2010};
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo); 
        // 設置窗口名稱 
		menu.setHeaderTitle("卡片分類");

        SubMenu subMenuCompnay = menu.addSubMenu("依合作企業");
        SubMenu subMenuGrad = menu.addSubMenu("依卡片等級");
        
		// Pairs ids with titles by index: companyMenuIds[2] (1003) gets companyMenuTitles[2], and
		// selecting it yields Type "1", SubType "C" in onContextItemSelected.
		for(int i = 0; i < companyMenuIds.length; i++){
			subMenuCompnay.add(0,companyMenuIds[i],0,companyMenuTitles[i]);
        }
		// The loop runs over gradeMenuIds.length, so gradeMenuTitles must have at least as many
		// entries or indexing throws.
		for(int i = 0; i < gradeMenuIds.length; i++){
			subMenuGrad.add(0,gradeMenuIds[i],0,gradeMenuTitles[i]);
        }   
	} 
	
}
