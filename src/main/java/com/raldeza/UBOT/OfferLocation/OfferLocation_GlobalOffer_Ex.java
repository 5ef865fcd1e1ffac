/*
 * Lists nationwide or online offers, either for one main type or, when the incoming bundle has an
 * isCard entry, for the member card tied to this device. Taps open OfferLocation_Detail_Ex.
 * onCreate reads MainTypeId, and loadOffers chooses between the two request forms of
 * GInternetInqRq. It sends the request through sendSocketData with a runnable that either reports
 * no data or calls setList. OfferAdapter reads rows directly from the inherited resultDataList and
 * shows each offer's end date under its name. The isCard flag is passed on to the detail screen,
 * so the card mode carries through to it.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TorvoRix.Handlers.GInternetInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.vo.GInternetInqRq;
import com.vo.vo_GInternetInqRs;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_GlobalOffer_Ex extends OfferLocation_MainTitle {

	private String mainTypeId;
	/**
	 * Shared by the click handler and getView; each sets it from resultDataList before reading it,
	 * so no earlier value is relied on.
	 */
	private vo_GInternetInqRs selectedOffer;
	
	/**
	 * Inserts slashes after the fourth and sixth characters of an eight-character string:
	 * "12345678" becomes "1234/56/78". Null is returned as null, and any other length, such as
	 * "123", is returned unchanged.
	 */
	private String formatDate(String date)
	{
		if (date == null)
			return date;
		if (date.length() != 8)
			return date;
		
		return date.substring(0,4) + "/" + date.substring(4,6) + "/" + date.substring(6,8);
	}
	
	private void loadOffers()
	{

        Runnable doSomething = new Runnable() {
            public void run() {
                // When resultDataList is empty, SHOW_NO_DATA_FIND is raised and no adapter is
                // attached.
                if (resultDataList.size() == 0)
                    sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
                else
                    setList();
            }
        };
        String sendString = "";

        // Only the presence of isCard is tested, not its value. When it is present, the request is
        // built from the device's Android id obtained through MiscUtils, and mainTypeId is not
        // used.
        if(myBundle.getString("isCard")!= null)//會員卡
        {
            String aid= MiscUtils.getAndroidId(this);
            sendString = new GInternetInqRq(true).setInfoCard( aid ) ;
        }else {
            // The non-card request uses mainTypeId with an empty second field; the boolean passed
            // to the constructor is the only thing that differs from the card branch before
            // setInfo.
            sendString = new GInternetInqRq(false).setInfo(mainTypeId, "");
        }
        sendSocketData( sendString , myHandler.getHandler(GInternetInqRsHandler.class), doSomething);
	}
	
	private void bindChangeTypeButton()
	{
		ImageButton btnChangeType = (ImageButton) this.findViewById(R.id.btnOfferLocation_LatestOffer_ChangeType);
		btnChangeType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Finishing after the new activity starts means Back from OfferLocation_Main does
            	// not return to this list.
            	Intent intent = new Intent(OfferLocation_GlobalOffer_Ex.this, OfferLocation_Main.class);
    			startActivity(intent);
    			OfferLocation_GlobalOffer_Ex.this.finish();
            }
        });
	}
	
	private void setList()
	{
		ListView lstActivity = (ListView)findViewById(R.id.OfferLocation_LatestOffer_List);
		OfferAdapter adapter = new OfferAdapter(this);
		lstActivity.setAdapter(adapter);

		lstActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View arg1,
		    		int arg2, long arg3) {
		    	// Looked up in resultDataList by the clicked position, because the adapter's
		    	// getItem returns null.
		    	selectedOffer = (vo_GInternetInqRs) resultDataList.get(arg2);
		    	
		    	Bundle bundle = new Bundle();
		    	bundle.putInt("ClassType", myBundle.getInt("ClassType"));
		    	bundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
		    	bundle.putString("ActivityName", selectedOffer.ActivityName);
                bundle.putString("SubTypeId", selectedOffer.SubTypeId);
                bundle.putString("ActivityId", selectedOffer.ActivityId);
                // When isCard is absent, the key is left out entirely rather than set to some
                // other value, so the detail screen can test for its presence.
                if(myBundle.getString("isCard") !=null)
                    bundle.putString("isCard","1");
            	Intent intent = new Intent(OfferLocation_GlobalOffer_Ex.this,OfferLocation_Detail_Ex.class);
            	intent.putExtras(bundle);
    			startActivity(intent);
		    }
	    	
	    });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.offerlocation_latestoffer);
		
		mainTypeId = this.myBundle.getString("MainTypeId");
		setTitleBar("全國性/網路優惠", 1);
		
		loadOffers();
		bindChangeTypeButton();
		
	}

	private class OfferAdapter extends BaseAdapter {
		private Context context;
	    public OfferAdapter(Context context) {
	        this.context = context;
	    }
	    @Override
		public int getCount() {return resultDataList.size();}

		@Override
		public Object getItem(int position) {
	        return null;
	    }
		
		@Override
	    public long getItemId(int position) {
	        return 0;
	    }
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        View view = convertView;
	        // Inflates com_list_item_latest_mtk only when no recycled view is given. This layout
	        // adds the date field that the holder caches next to the logo, name and subtype views.
	        if (view == null) {
	            LayoutInflater inflater = LayoutInflater.from(this.context);
	            view = inflater.inflate(R.layout.com_list_item_latest_mtk, null);
	            
	            holder = new ViewHolder();
	            
	            holder.logoView = (ImageView)view.findViewById(R.id.LatestOffer_LogoData);
	            holder.nameView = (TextView)view.findViewById(R.id.LatestOffer_ActivityName);
				holder.subTypeView = (ImageView)view.findViewById(R.id.LatestOffer_SubTypeId);
	            
				holder.dateView = (TextView)view.findViewById(R.id.LatestOffer_ActivityDate);
				
	            view.setTag(holder);
	        } else { holder = (ViewHolder) view.getTag();}
	        
	        selectedOffer = (vo_GInternetInqRs) resultDataList.get(position);
            byte[] data =  selectedOffer.LogoData.toByteArray();
	        // An empty logo, or one that fails to decode, is replaced by default_logo_project; the
	        // decode failure is only written to Debug.
	        if(data.length!=0)
            {  
                try {
                	holder.logoView.setImageBitmap(AppUtils.decodeBase64Bitmap(data));
                } catch (Exception ex) {
                	holder.logoView.setImageResource(R.drawable.default_logo_project);
                	Debug.WriteLine("Test", "Exception:" + ex);
                }              
            }
            else
            {
            	holder.logoView.setImageResource(R.drawable.default_logo_project);
            }
	        AppUtils.loadSubtypeIcon(holder.subTypeView, selectedOffer.SubTypeId);
	        holder.nameView.setText(selectedOffer.ActivityName);
	        
	        formatDate(selectedOffer.StartDate);
	        // Only the formatted end date is displayed; an EndDate of "12345678" appears as
	        // 1234/56/78 between the fixed prefix and suffix text. A value that is not eight
	        // characters long is shown as received.
	        String ed = formatDate(selectedOffer.EndDate);
	        
	        holder.dateView.setText("活動時間：" + ed + "止");
	        
	        // Reapplied on every bind, because a reused view can be shown at another position.
	        AppUtils.setAlternateBackground(view, position);
	        return view;
	    }
	}

	/**
	 * Holds the four child views of one row, set once at inflation and reused through the view's
	 * tag.
	 */
	private class ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView subTypeView;
        public TextView dateView;
    }
}
