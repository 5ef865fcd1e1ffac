/*
 * Lists the newest offers of one main type and opens OfferLocation_Detail_Ex for the tapped row.
 * onCreate reads MainTypeId from the inherited myBundle. loadOffers sends a vo_NewestInqRq through
 * sendSocketData with a runnable that shows a message dialog for an empty result, or otherwise
 * calls setList. setupHelpButton picks a help code from the selectedSubMenu index, and the
 * change-type button switches to OfferLocation_Main. OfferAdapter and the click handler both read
 * rows directly from the inherited resultDataList by position.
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

import com.TorvoRix.Handlers.NewestInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.vo_NewestInqRq;
import com.vo.vo_NewestInqRs;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_LatestOffer extends OfferLocation_MainTitle {

	private String mainTypeId;
	/**
	 * Set from resultDataList both in getView and on click, so at any moment it reflects the last
	 * row touched, not necessarily the one shown or tapped.
	 */
	private vo_NewestInqRs selectedOffer;
	
	private void setupHelpButton() {
		// Bundle.getInt returns 0 for a missing key, so an absent selectedSubMenu selects the
		// first case's help code.
		int subType = myBundle.getInt("selectedSubMenu");
		String title = "";
		switch (subType) {
		case 0:
			title = "RR-03-01-02";
			break;
		case 1:
			title = "RR-03-02-02";
			break;
		case 2:
			title = "RR-03-04-02";
			break;
		case 3:
			title = "RR-03-03-02";
			break;
		case 4:
			title = "RR-03-05-02";
			break;
		// Any index outside 0 to 4 returns early, and setHelpButton is never called for this
		// screen.
		default:
			return;
		}
		
		setHelpButton(R.id.HelpBtn_OfferLocation_LatestOffer, title);
	}
	
	private void loadOffers()
	{

        Runnable doSomething = new Runnable() {
            public void run() {
                // An empty result shows a dialog with fixed text instead of the SHOW_NO_DATA_FIND
                // event used on the global offer screens, and no list adapter is attached.
                if (resultDataList.size() == 0)
                    sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "最近二週本類別無新上架優惠。");
                else
                    setList();
            }
        };

        // Only mainTypeId goes into this request; the reply is handled through the
        // NewestInqRsHandler fetched from myHandler.
        sendSocketData(new vo_NewestInqRq().setInfo(mainTypeId), myHandler.getHandler(NewestInqRsHandler.class),doSomething);
	}
	
	private void bindChangeTypeButton()
	{
		ImageButton btnChangeType = (ImageButton) this.findViewById(R.id.btnOfferLocation_LatestOffer_ChangeType);
		btnChangeType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Starting OfferLocation_Main and then finishing removes this list from the back
            	// stack.
            	Intent intent = new Intent(OfferLocation_LatestOffer.this, OfferLocation_Main.class);
    			startActivity(intent);
    			OfferLocation_LatestOffer.this.finish();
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
		    	// Indexed into resultDataList directly, since the adapter's getItem returns null
		    	// and getItemId always returns 0.
		    	selectedOffer = (vo_NewestInqRs) resultDataList.get(arg2);
		    	
		    	Bundle bundle = new Bundle();
		    	bundle.putInt("ClassType", myBundle.getInt("ClassType"));
		    	bundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
		    	bundle.putString("ActivityName", selectedOffer.ActivityName);
		    	// Unlike the global offer screens, the start date is also forwarded, under the key
		    	// Date, alongside ClassType and the row's logo, name, subtype and activity id.
		    	bundle.putString("Date", selectedOffer.StartDate);
                 bundle.putString("SubTypeId", selectedOffer.SubTypeId);
                 bundle.putString("ActivityId", selectedOffer.ActivityId);
            	Intent intent = new Intent(OfferLocation_LatestOffer.this,OfferLocation_Detail_Ex.class);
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
		setTitleBar("最新優惠", 1);
		
		loadOffers();
		// Runs after setContentView, because the help button id it passes belongs to the layout
		// set there. It is independent of the request loadOffers has already sent.
		setupHelpButton();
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
	        // Inflation and the findViewById lookups happen only for a new row; recycled rows get
	        // their holder back from the tag.
	        if (view == null) {
	            LayoutInflater inflater = LayoutInflater.from(this.context);
	            view = inflater.inflate(R.layout.comp_list_item_latestoffer, null);
	            
	            holder = new ViewHolder();
	            
	            holder.logoView = (ImageView)view.findViewById(R.id.LatestOffer_LogoData);
	            holder.nameView = (TextView)view.findViewById(R.id.LatestOffer_ActivityName);
				holder.subTypeView = (ImageView)view.findViewById(R.id.LatestOffer_SubTypeId);
	            
	            view.setTag(holder);
	        } else { holder = (ViewHolder) view.getTag();}
	        selectedOffer = (vo_NewestInqRs) resultDataList.get(position);
            byte[] data =  selectedOffer.LogoData.toByteArray();
	        // A zero-length logo, or a decode that throws, shows default_logo_project, so a
	        // recycled row never keeps a stale image.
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
	        // Applied on every bind, since a recycled view may be shown at a different position.
	        AppUtils.setAlternateBackground(view, position);
	        return view;
	    }
	}

	private class ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView subTypeView;
    }
}
