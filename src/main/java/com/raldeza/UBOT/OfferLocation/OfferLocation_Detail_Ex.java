/*
 * Shows the detail screen for one offer, either a store position or an activity, and lets the user
 * save it as a favorite, share it, open a route map, list other stores or apply for a card.
 * onCreate opens the SQLite helper, then getBundle builds the layout and picks a data source. A
 * favorite is rebuilt from the extras and rendered at once; otherwise a socket request is sent,
 * and a runnable renders the reply from resultDataList. fillPositionGeneral and fillActivityDetail
 * both paint the views and copy the data into record, the shared UBOTRecord that the favorite and
 * share buttons read when clicked. The OfferCategory ordinal in ClassType and the presence of
 * StoreId decide which request and which fill method are used.
 */
package com.raldeza.UBOT.OfferLocation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.TorvoRix.Handlers.ActivityDetailRsHandler;
import com.TorvoRix.Handlers.PositionGeneralRsHandler;
import com.TorvoRix.UBOTHandler;
import com.map.RouteMapFragmentActivity;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.ShareInfo_Ex;
import com.raldeza.UBOT.AppUtils;
import com.vo.vo_ActivityDetailRq;
import com.vo.vo_ActivityDetailRs;
import com.vo.vo_PositionGeneralRq;
import com.vo.vo_PositionGeneralRs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

/**
 * Relies on myBundle, resultDataList, myHandler and the socket and title-bar helpers inherited
 * from OfferLocation_MainTitle.
 */
public class OfferLocation_Detail_Ex extends OfferLocation_MainTitle
{
	private vo_ActivityDetailRs activityDetailRs;
	/**
	 * Assigned only by fillPositionGeneral; the take-me-go listener reads its Subject and Address
	 * at click time.
	 */
	private vo_PositionGeneralRs positionGeneralRs;
	private TextView subjectText, contentText, dateText, warningText, divLineView;
	private ScrollView scrollView;
	private ImageButton takeMeGoButton;
	/**
	 * Row the favorite button inserts or deletes, filled field by field in the two fill methods,
	 * which both set DataType to 1, the value isUnderLimit counts.
	 */
	private UBOTRecord record = new UBOTRecord();
	private SQLite database;
	private ImageView logoImageView, activityImageView, subTypeIcon;
	private View contentView;
	/**
	 * Taken from the isOpenUrl extra; when true, fillActivityDetail opens the address found in
	 * RefLink with a VIEW intent.
	 */
	private boolean openUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		openDatabase();
		
		// Read before getBundle because in favorite mode getBundle calls fillActivityDetail
		// synchronously, and that method reads openUrl.
		openUrl = myBundle.getBoolean("isOpenUrl");
		// Must run before the setup methods, since it calls setContentView and the buttons below
		// are looked up with findViewById.
		getBundle();
		setupOtherStoreButton();
		setupFavorButton();
		setupShareButton();
		setupApplyCardButton();
	}
	
	private void openDatabase()
	{
		try
		{
			// Exceptions are logged and not rethrown, so the screen still opens.
			database = SQLite.getInstance(this);
		}
		catch (Exception e)
		{
			Debug.WriteLine("Test", "SQLite onCreate Exception:"+e);
		}
	}
	
	private void setupFavorButton()
	{
		ImageButton addFavorButton = (ImageButton)findViewById(R.id.btnOfferLocation_Detail_AddFavor);
		View.OnClickListener clickListener;
		// IsFavorite means the screen shows a saved entry, so the button deletes instead of
		// adding.
		if (myBundle.getBoolean("IsFavorite"))
		{
			addFavorButton.setBackgroundResource(R.drawable.bnt_orange_del_favor);
			clickListener = new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					try {
						// Deletes by the ActivityId, StoreId and DataType the fill methods wrote
						// into record; for activity details StoreId is the empty string set by
						// fillActivityDetail.
						database.delete(record.ActivityId, 
							record.StoreId, 
							record.DataType);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(OfferLocation_Detail_Ex.this);
				      	   builder.setIcon(R.drawable.icon);
				      	   builder.setTitle("提示");
				      	   builder.setMessage("記錄已刪除");
				      	   builder.setPositiveButton("確定", new DialogInterface.OnClickListener() 
				      	   { 
				             public void onClick(DialogInterface dialog, int which) 
				             {
				            	 // Result code 1 is returned to the caller only after the dialog
				            	 // is confirmed; then the screen closes.
				            	 setResult(1);
				            	 finish();
				             }
				      	   });
				      	   builder.show();
					} catch (Exception e) {
						Debug.WriteLine("Test", "Exception:"+e);
					}
				}
			};
		}
		else
		{
			clickListener = new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The listener reads record at click time, so it uses whatever the fill
					// methods have written by then.
					String msg;

					// Three outcomes: under the limit and inserted, under the limit but insert
					// returned -1 (reported as already saved), or the limit already reached.
					if(isUnderLimit(myBundle.getInt("DataType")) == true)
					{
						if(database.insert(record) != -1)
						{
							msg="優惠地點加入成功";
						}else{
							msg="優惠地點檔案已存在";
						}
					}else{
						msg="優惠商店最多存十則";
					}
			    	sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
				}
			};
		}
		
		addFavorButton.setOnClickListener(clickListener);
		// Any non-null isMember extra hides the button; INVISIBLE keeps its layout space.
		String isMember = myBundle.getString("isMember");
		if (isMember != null)
		{
			addFavorButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean isUnderLimit(int DataType)
	{
		// Counts rows with DataType 1. For example, 9 stored rows give true and a tenth save is
		// allowed, while 10 rows give false.
		int count = database.getCount("WHERE DataType = 1");
		Debug.WriteLine("Test", "num:"+count);
		return count < 10;
	}
	
	private void setupOtherStoreButton()
	{
		ImageButton otherStoreButton = (ImageButton)findViewById(R.id.btnOfferLocation_Detail_OtherStore);
		otherStoreButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The whole extras bundle is forwarded, so the next screen gets the same
				// ActivityId, StoreId and ClassType.
				Intent intent = new Intent(OfferLocation_Detail_Ex.this, OfferLocation_OtherStore_Ex.class);
				String isMember = myBundle.getString("isMember");
				myBundle.putString("isMember", isMember);
				intent.putExtras(myBundle);
				startActivity(intent);
			}
		});
	}

	private void setupShareButton()
	{
		ImageButton shareButton = (ImageButton)findViewById(R.id.btnOfferLocation_Detail_Share);
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// ClassType holds an OfferCategory ordinal, and a value outside the enum throws
				// ArrayIndexOutOfBoundsException. Store categories share the store name, activity
				// categories the activity name, and any other category sets no subject.
				switch (OfferCategory.values()[myBundle.getInt("ClassType")]) 
				{
				case LocationOffer:
				case NearOffer:
				{
					bundle.putString("Subject", myBundle.getString("StoreName"));
				}break;
				case LatestOffer:
				case DeadLineOffer:
				case GlobalOffer:
				case ClassSearch:
				{
					bundle.putString("Subject", myBundle.getString("ActivityName"));
				}break;
				default:
					break;
				}
				// Shares the text as displayed, the date line and then the content, so it follows
				// whichever fill method ran; the image is the one last copied into record.
				bundle.putString("Contents", dateText.getText().toString()+"\n"+contentText.getText().toString());
				bundle.putByteArray("ImageData", record.ImageData);

				Intent intent = new Intent(OfferLocation_Detail_Ex.this, ShareInfo_Ex.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void setupApplyCardButton()
	{
		// Title-bar right button; only the ActivityId is passed to the card screen.
		setRightButton(R.drawable.apply_card, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(OfferLocation_Detail_Ex.this, OfferLocation_AcceptCard.class);
				intent.putExtra("ActivityId", myBundle.getString("ActivityId"));
				startActivity(intent);
			}
		});
	}

	private void fillActivityDetail()
	{
		// Expects the first element of resultDataList to be a vo_ActivityDetailRs; a reply of
		// another type throws ClassCastException.
		activityDetailRs = ( vo_ActivityDetailRs )resultDataList.get( 0 );

		// An empty LogoData shows the default project logo; a decode failure is only logged and
		// leaves the view unchanged.
		if (activityDetailRs.LogoData.size() == 0)
		{
			logoImageView.setImageResource(R.drawable.default_logo_project);
		}
		else
		{
			try
			{
				logoImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(activityDetailRs.LogoData.toByteArray()));
			}
			catch(Exception e)
			{
				Debug.WriteLine("Test", "Exception:"+e);
			}
		}
		
		// Without image data the view is removed from the layout (GONE) rather than left blank.
		if (activityDetailRs.ImageData.size() == 0)
		{
			activityImageView.setVisibility(View.GONE);
		}
		else
		{
			try
			{
				activityImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(activityDetailRs.ImageData.toByteArray()));
			}
			catch(Exception e)
			{
				Debug.WriteLine("Test", "Exception:"+e);
			}
		}

		subjectText.setText( activityDetailRs.Subject );
		// Contents, Remark and RefLink are separated by blank lines.
		contentText.setText(activityDetailRs.Contents+"\n\n"+activityDetailRs.Remark+"\n\n"+activityDetailRs.RefLink);
		dateText.setText( "活動日期："+AppUtils.formatDate(activityDetailRs.StartDate)+"~"+AppUtils.formatDate(activityDetailRs.EndDate) );

		String isWarningString = activityDetailRs.IsWarning;
		// The warning row is shown only when IsWarning is exactly "1"; null or any other value
		// leaves the divider and the warning text at their layout visibility.
		if (isWarningString != null)
		{
			if (activityDetailRs.IsWarning.equals("1"))
			{
				divLineView.setVisibility(View.VISIBLE);
				warningText.setVisibility(View.VISIBLE);
				String warningContents = activityDetailRs.WarningContents;
				if (warningContents == null)
				{
					warningContents = "";
				}
				warningText.setText(warningContents);
			}
		}
		
		// Written back into the extras, so the bundle the other-store button forwards carries the
		// fetched subject.
		myBundle.putString("Subject", activityDetailRs.Subject);
		record.ActivityId = myBundle.getString("ActivityId");
		record.StoreId = myBundle.getString("StoreId");
		record.BannerImageData = new byte[0];
		record.LogoData = myBundle.getByteArray("LogoData");
		// ActivityName from the extras takes precedence; the subject is used when it is absent.
		record.StoreName = myBundle.getString("ActivityName");
		if(record.StoreName == null)
		{
			record.StoreName = activityDetailRs.Subject;
		}
		record.Subject = activityDetailRs.Subject;
		record.SubTypeId = myBundle.getString("SubTypeId");
		record.Contents = activityDetailRs.Contents;
		record.ImageData = activityDetailRs.ImageData.toByteArray();
		record.StartDate = activityDetailRs.StartDate;
		record.EndDate = activityDetailRs.EndDate;
		record.Address = "";
		record.Telphone = "";
		record.Remark = activityDetailRs.Remark;
		record.RefLink = activityDetailRs.RefLink;
		record.ClassType = myBundle.getInt("ClassType");
		// Replaces the StoreId read above with the empty string, so activity rows are stored and
		// deleted without a store key.
		record.StoreId = "";
		record.DataType = 1;
		record.IsWarning = activityDetailRs.IsWarning;
		record.WarningContents = activityDetailRs.WarningContents;
		
		// The address is everything after the marker. The marker is 7 characters long, so if it
		// starts at index 4, the substring begins at 11 and runs to the end of RefLink. Nothing
		// opens when the marker is absent.
		if (openUrl)
		{
			String browserString = "★瀏覽網址★ ";
			int a = activityDetailRs.RefLink.indexOf(browserString);
			if (a != -1)
			{
				a += browserString.length();
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(activityDetailRs.RefLink.substring(a, activityDetailRs.RefLink.length())));
				startActivity(browserIntent);
			}
		}
	}
	
	private void fillPositionGeneral()
	{
		// Same contract as fillActivityDetail, but for vo_PositionGeneralRs. The logo comes from
		// the LogoData extra, not from the reply, and a decode failure falls back to the default
		// store logo.
		positionGeneralRs = ( vo_PositionGeneralRs )resultDataList.get( 0 );

		if (myBundle.getByteArray("LogoData").length == 0)
		{
			logoImageView.setImageResource(R.drawable.default_logo_store);
		}
		else
		{
			try{
				logoImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(myBundle.getByteArray("LogoData")));
			}catch(Exception e)
			{
		           logoImageView.setImageResource(R.drawable.default_logo_store);
			}
		}
		
        byte[] data = positionGeneralRs.ImageData.toByteArray();
    	if (data.length == 0)
    	{
    		activityImageView.setVisibility(View.GONE);
    	}
    	else
    	{
			try 
			{
				activityImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(data, 1));
			} 
			catch (Exception e) 
			{
				Debug.WriteLine("Test", "Exception:"+e);
			}
    	}

		subjectText.setText( positionGeneralRs.Subject );
		String startDate = AppUtils.formatDate(positionGeneralRs.ActivitiesStartDate);
		String endDate = AppUtils.formatDate(positionGeneralRs.ActivitiesEndDate);
		
		// Tel and Address lines appear only when non-empty. For example, Tel "123" with an empty
		// Address gives "電話:123\n", followed by Content, a blank line, Remark, a newline and
		// RefLink.
		StringBuffer contentBuffer = new StringBuffer();
		if (!positionGeneralRs.Tel.equals(""))
		{
			contentBuffer.append("電話:");
			contentBuffer.append(positionGeneralRs.Tel);
			contentBuffer.append("\n");
		}
		if (!positionGeneralRs.Address.equals(""))
		{
			contentBuffer.append("地址:");
			contentBuffer.append(positionGeneralRs.Address);
			contentBuffer.append("\n");
		}
		contentBuffer.append(positionGeneralRs.Content);
		contentBuffer.append("\n\n");
		contentBuffer.append(positionGeneralRs.ActivitiesRemark);
		contentBuffer.append("\n");
		contentBuffer.append(positionGeneralRs.ActivitiesRefLink);
		contentText.setText(contentBuffer.toString());
		dateText.setText( "活動日期："+startDate+"~"+endDate );
		
		// Same "1" rule as the activity path.
		String isWarningString = positionGeneralRs.IsWarning;
		if (isWarningString != null)
		{
			if (positionGeneralRs.IsWarning.equals("1"))
			{
				String warningContents = positionGeneralRs.WarningContents;
				if (warningContents == null)
				{
					warningContents = "";
				}
				warningText.setText(warningContents);
				
				divLineView.setVisibility(View.VISIBLE);
				warningText.setVisibility(View.VISIBLE);
			}
		}

		// database
		record.ActivityId = myBundle.getString("ActivityId");
		// Unlike the activity path, StoreId, Address and Telphone are kept, so a saved store can
		// be shown again with its contact lines.
		record.StoreId = myBundle.getString("StoreId");;
		record.BannerImageData = new byte[0];
		record.LogoData = myBundle.getByteArray("LogoData");
		record.StoreName = myBundle.getString("StoreName");
		record.Subject = positionGeneralRs.Subject;
		record.SubTypeId = myBundle.getString("SubTypeId");
		record.Contents = positionGeneralRs.Content;
		record.ImageData = positionGeneralRs.ImageData.toByteArray();
		record.StartDate = positionGeneralRs.ActivitiesStartDate;
		record.EndDate = positionGeneralRs.ActivitiesEndDate;
		record.Address = positionGeneralRs.Address;
		record.Telphone = positionGeneralRs.Tel;
		record.Remark = positionGeneralRs.ActivitiesRemark;
		record.RefLink = positionGeneralRs.ActivitiesRefLink;
		record.ClassType = myBundle.getInt("ClassType");
		record.StoreId = myBundle.getString("StoreId");
		record.DataType = 1;
		record.IsWarning = positionGeneralRs.IsWarning;
		record.WarningContents = positionGeneralRs.WarningContents;
		
	}
	
	private void getBundle()
	{
		// Must come first: every findViewById below and in the setup methods depends on this
		// layout.
		setContentView( R.layout.offerlocation_detail );
		
		// The content layout is inflated separately and added to the scroll view, so the divider,
		// warning and content views are looked up on contentView and the rest on the activity.
		contentView = LayoutInflater.from(this).inflate(R.layout.offerlocation_content, null);
		scrollView = (ScrollView)findViewById(R.id.OfferLocation_Detail_Scroll1);
		scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		divLineView = (TextView) contentView.findViewById(R.id.divLine);
		warningText = (TextView) contentView.findViewById(R.id.OfferLocation_Detail_WarningContent);
		logoImageView = ( ImageView )findViewById( R.id.OfferLocation_Detail_LogoData );
		activityImageView = ( ImageView )findViewById( R.id.OfferLocation_Detail_ImageData );
		subjectText =  ( TextView )findViewById( R.id.OfferLocation_Detail_Subject );
		contentText = (TextView)contentView.findViewById(R.id.OfferLocation_Detail_Content);
		
		subTypeIcon = (ImageView)findViewById(R.id.OfferLocation_Detail_SubTypeId);
		AppUtils.loadSubtypeIcon(subTypeIcon, myBundle.getString("SubTypeId"));
		
		dateText = ( TextView )findViewById( R.id.OfferLocation_Detail_Date );
		takeMeGoButton = (ImageButton)findViewById(R.id.btnOfferLocation_Detail_TakeMeGo);
		takeMeGoButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// Reads the positionGeneralRs field, which only fillPositionGeneral assigns; the
				// button is hidden on the paths that render activity details.
				bundle.putString("MapStation", positionGeneralRs.Subject);
				bundle.putString("Address", positionGeneralRs.Address);
				bundle.putString("StoreName", myBundle.getString("StoreName"));
				Intent intent = new Intent(OfferLocation_Detail_Ex.this, RouteMapFragmentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
		Runnable offerRunnable = new Runnable() 
		{
			public void run() 
			{
				switch(OfferCategory.values()[myBundle.getInt("ClassType")])
				{
				case LocationOffer:
				case NearOffer:
				{
					fillPositionGeneral();
					takeMeGoButton.setVisibility(View.VISIBLE);
				}break;
				case DeadLineOffer:
				case ClassSearch:
				case GlobalOffer:{
					fillActivityDetail();
					takeMeGoButton.setVisibility(View.GONE);
				}break;
				default:break;
				}
			}
		};

		
		final RelativeLayout bkgLayout = (RelativeLayout)findViewById(R.id.BkgLayout_Offerlocation_Detail);
		
		// Favorite mode sends no request. The saved fields from the extras, whose keys match the
		// UBOTRecord fields, are rebuilt into a reply object, placed alone in a new resultDataList
		// and rendered right away.
		if(myBundle.getBoolean("IsFavorite"))
		{
			OfferCategory category = OfferCategory.values()[myBundle.getInt("ClassType")];
			try
			{
				String addText;
				
				switch(category)
				{
				case LocationOffer:
				case NearOffer:
				{
					// This local shadows the field; fillPositionGeneral reads the object back from
					// resultDataList and stores it in the field.
					vo_PositionGeneralRs positionGeneralRs = new vo_PositionGeneralRs();
					
					positionGeneralRs.Subject = myBundle.getString( "Subject" );
					positionGeneralRs.Content = myBundle.getString( "Contents" );
					positionGeneralRs.ActivitiesStartDate = myBundle.getString( "StartDate" );
					positionGeneralRs.ActivitiesEndDate = myBundle.getString( "EndDate" );
					positionGeneralRs.Tel = myBundle.getString( "Telphone" );
					positionGeneralRs.Address = myBundle.getString( "Address" );
					positionGeneralRs.ActivitiesRemark = myBundle.getString( "Remark" );
					positionGeneralRs.ActivitiesRefLink = myBundle.getString( "RefLink" );
					positionGeneralRs.ImageData = new ByteArrayOutputStream();
					// OutputStream.write(byte[]) declares IOException and throws
					// NullPointerException for a missing extra; the catch below logs either, and
					// bkgLayout is then not made visible.
					positionGeneralRs.ImageData.write(myBundle.getByteArray("ImageData"));
					positionGeneralRs.IsWarning = myBundle.getString("IsWarning");
					positionGeneralRs.WarningContents = myBundle.getString("WarningContents");
					resultDataList = new ArrayList<>();
					resultDataList.add( positionGeneralRs );
					
					fillPositionGeneral();
					bkgLayout.setVisibility(View.VISIBLE);
					
					addText = myBundle.getString("Contents")+
							  myBundle.getString("Remark")+
							  myBundle.getString("RefLink");
				}break;
				case DeadLineOffer:
				case LatestOffer:
				case GlobalOffer:{					
					takeMeGoButton.setVisibility(View.GONE);
					vo_ActivityDetailRs activityDetailRs = new vo_ActivityDetailRs();
					activityDetailRs.MainTypeId = "";
					activityDetailRs.SubTypeId = myBundle.getString("SubTypeId");
					activityDetailRs.Subject = myBundle.getString("Subject");
					activityDetailRs.Contents = myBundle.getString("Contents");
					byte[] logoData = myBundle.getByteArray("LogoData");
					// LogoData is set only when the extra is present.
					if (logoData != null)
					{
						activityDetailRs.LogoData = new ByteArrayOutputStream();
						activityDetailRs.LogoData.write(logoData);
					}
					activityDetailRs.ImageData = new ByteArrayOutputStream();
					activityDetailRs.ImageData.write(myBundle.getByteArray("ImageData"));
					activityDetailRs.StartDate = myBundle.getString("StartDate");
					activityDetailRs.EndDate = myBundle.getString("EndDate");
					activityDetailRs.Remark = myBundle.getString("Remark");
					activityDetailRs.RefLink = myBundle.getString("RefLink");
					activityDetailRs.IsWarning = myBundle.getString("IsWarning");
					activityDetailRs.WarningContents = myBundle.getString("WarningContents");
					
					resultDataList = new ArrayList<>();
					resultDataList.add(activityDetailRs);
					
					fillActivityDetail();
					
					addText = myBundle.getString("Contents")+
							  myBundle.getString("Remark")+
							  myBundle.getString("RefLink");
					
					bkgLayout.setVisibility(View.VISIBLE);
				}break;
				}

			}
			catch(Exception e)
			{
				Debug.WriteLine(e.toString());
			}
		}
		else
		{
			Runnable getDataRunnable = null;
			
			switch(OfferCategory.values()[myBundle.getInt("ClassType")])
			{
			case LocationOffer:
			case NearOffer:
			{
				getDataRunnable = new Runnable() 
				{
					public void run() 
					{
						// An empty reply list sends event 5. Otherwise the fill choice must match
						// the request below: with a StoreId the reply is a position reply, without
						// one an activity reply, and each fill method casts accordingly.
						if( resultDataList.size() == 0 )
						{
							sendEventMessage( 5 );
						}
						else
						{				
							if (myBundle.getString("StoreId") != null)
							{
								fillPositionGeneral();
							}
							else
							{
								fillActivityDetail();
							}
							bkgLayout.setVisibility(View.VISIBLE);
						}
					}
				};
				
				String storeId = myBundle.getString("StoreId");
				String activityId = myBundle.getString("ActivityId");
				
				
				// The StoreId extra decides both the request type and whether the map button is
				// shown.
				if (storeId != null)
				{
					vo_PositionGeneralRq positionGeneralRq = new vo_PositionGeneralRq();
					sendSocketData( positionGeneralRq.setInfo(storeId, activityId, "00"), myHandler.getHandler( PositionGeneralRsHandler.class ), getDataRunnable );
					takeMeGoButton.setVisibility(View.VISIBLE);
				}
				else
				{
					vo_ActivityDetailRq activityDetailRq = new vo_ActivityDetailRq();
					sendSocketData( activityDetailRq.setInfo( "00", activityId ), myHandler.getHandler( ActivityDetailRsHandler.class ), getDataRunnable );
					takeMeGoButton.setVisibility(View.GONE);
				}
				
			}break;
			case LatestOffer:
			case DeadLineOffer:
			case GlobalOffer:
			{
				getDataRunnable = new Runnable() 
				{
					public void run() 
					{
						if( resultDataList.size() == 0 )
						{
							sendEventMessage( 5 );
						}
						else
						{				 
							fillActivityDetail();
							bkgLayout.setVisibility(View.VISIBLE);
						}
					}
				};
				
				vo_ActivityDetailRq activityDetailRq = new vo_ActivityDetailRq();
				
				String activityId = myBundle.getString("ActivityId");
				
				// Activity categories always fetch activity details and hide the map button.
				sendSocketData( activityDetailRq.setInfo( "00", activityId ), myHandler.getHandler( ActivityDetailRsHandler.class ), getDataRunnable );
				takeMeGoButton.setVisibility(View.GONE);
				
			}break;
			// ClassSearch sends no request here, and favorite mode has no ClassSearch case, so
			// getBundle fills nothing for it.
			case ClassSearch:break;
			}
		}
		
		setTitleBar("詳細內容", 1);
	}
}
