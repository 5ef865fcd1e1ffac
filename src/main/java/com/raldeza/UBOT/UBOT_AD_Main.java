/*
 * Shows a stored advertisement image and sends taps on it to a web page or an offer detail screen,
 * depending on the advertisement's address code. loadAd reads the advertisement id from shared
 * preferences, loads the record through MainAdvertisingPhotoDAO, sets the layout and wires up
 * three tap targets: the advertisement, the title and the service button. An advertisement tap
 * also reports the click in the background. onCreate then sets the title height by screen height.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BriviZo.MainAdvertisingPhotoDAO;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceWebView;
import com.raldeza.UBOT.net.request.LoginAdClickRequest;
import com.raldeza.UBOT.net.request.RecordData;

import mma.security.component.diagnostics.Debug;

public class UBOT_AD_Main extends Activity{
	
	/**
	 * Loaded in loadAd and read again by the click listener and recordClick, so both depend on
	 * loadAd having found a record.
	 */
	private RecordData ad = null;
	private Intent ubotManIntent = null;
	
	private View.OnClickListener adClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click is reported before navigation, and the report runs on a background thread
			// so it does not block the tap.
			recordClick(2);
			
			String address = ad.getAddress();
			
			// A null or empty address makes the tap only record the click.
			if(address!=null && !address.equals("")){
				//外部網頁
				if(address.equals("W"))
		        {
		        	try
		        	{
		        		// For code W, the phone field holds the web address, and a parse or launch
		        		// failure is only logged.
		        		Uri uri = Uri.parse(ad.getPhone());
				  		 Intent webIntent = new Intent(Intent.ACTION_VIEW,uri);
				  		 UBOT_AD_Main.this.startActivity(webIntent);
		        	}
		        	catch(Exception ex)
		        	{
		        		Debug.WriteLine("ad_main", ex.getMessage());
		        	}		        		
	         	} 
				//優惠-商戶促銷-優惠券
		        else if(address.equals("A") || address.equals("C")){
		        	
		        	Intent gift_list_activity_Activity = null; 
	  			  gift_list_activity_Activity = new Intent(UBOT_AD_Main.this,Offer_Activity_Detail_Ex.class);
	  			  Bundle receiptBundle = new Bundle();
	  			  // For codes A and C, the phone field carries the activity id passed to the offer
	  			  // detail screen.
	  			  receiptBundle.putString("ActivityId", ad.getPhone());
	  			  receiptBundle.putString("BarTitle", "詳細內容");
	  			  if(address.equals("A"))
	  			  {
	  				  receiptBundle.putInt("Page",0);
	  			  }
	  			  else if(address.equals("C"))
	  			  {
	  				  // Code C sets Page 3, the same key ShareInfo_Ex reads to trim its share menu
	  				  // to two options.
	  				  receiptBundle.putInt("Page",3);
	  				  receiptBundle.putString("ClassType", "5");
	  				  receiptBundle.putString("StoreName", "APP頭版廣告-優惠券");
	  			  }
	  			  
	  			  gift_list_activity_Activity.putExtras(receiptBundle);
	  			  UBOT_AD_Main.this.startActivity(gift_list_activity_Activity);
		        }
			}
		}
	};
	
	private void loadAd(){
		// A missing AD_ID gives an empty string, which is passed to the DAO as the key as it is.
		String url = getSharedPreferences("SharereferenceName", MODE_PRIVATE).getString("AD_ID", "");		
		MainAdvertisingPhotoDAO ds = new MainAdvertisingPhotoDAO(this);
		ad = ds.read(url);
		
		setContentView(R.layout.login_ad);
		bindUbotManButton();	
		// The title button goes on to the home menu.
		findViewById(R.id.imgTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBOT_AD_Main.this.startActivity(new Intent(UBOT_AD_Main.this, UBOT.class));
				UBOT_AD_Main.this.finish();
			}
		});
		ImageView imageView = (ImageView)findViewById(R.id.imgAd);
		// Only an advertisement with a name gets a click handler and an image; otherwise the view
		// is left without a click handler and only its scaling is set.
		if(ad!=null && ad.getName()!=null){
			imageView.setOnClickListener(adClickListener);
			imageView.setImageBitmap(AppUtils.decodeBase64Bitmap(ad.getImage()));
		}else{
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}		
	}
	
	private void recordClick(final int code){
		new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(Void... param) {
				try {
					// The advertisement name and the numeric code are sent as strings, so
					// recordClick(2) sends "2"; a failure is logged and the request is not
					// retried.
					new LoginAdClickRequest(ad.getName(),String.valueOf(code)).send();
				} catch (Exception ex) {
					Debug.WriteLine("test", ex.toString());
				}
				return null;
			}
		}.execute();
	}
	
	private void bindUbotManButton(){
		LinearLayout btn = (LinearLayout)findViewById(R.id.layoutUbotman);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ubotManIntent = new Intent(UBOT_AD_Main.this, OnlineServiceWebView.class);
				Bundle ubotManBundle = new Bundle();
				ubotManBundle.putSerializable("TYPE", OnlineServiceWebView.ServiceType.UBOTMan);
				ubotManIntent.putExtras(ubotManBundle);
				UBOT_AD_Main.this.startActivity(ubotManIntent);
				// Finishing here removes the advertisement screen from the back stack once the
				// service page opens.
				UBOT_AD_Main.this.finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before loadAd, which sets the content view; requesting a window feature
		// after that is not allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadAd();
		
		int resolution = AppUtils.screenHeight;
		                                                                                                                             
         //Tablet(大)
        if (resolution >= 1700){
                ImageButton logo = (ImageButton)findViewById(R.id.imgTitle);                                                                       
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,150);
                logo.setLayoutParams(lp);
        }
        //Tablet(中)
        else if (resolution >= 1000){
                ImageButton logo = (ImageButton)findViewById(R.id.imgTitle);                                                                       
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,100);
                logo.setLayoutParams(lp);
        }
        
	}
}
