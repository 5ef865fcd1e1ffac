/*
 * Lists offers of one main type fetched from the server, and opens a detail screen for the row the
 * user taps. onCreate reads MainTypeId from the inherited myBundle. loadOffers then sends a
 * vo_GInternetInqRq through sendSocketData, together with a runnable that either signals that no
 * data was found or calls setList. setList attaches OfferAdapter, which reads its rows straight
 * from the inherited resultDataList, so the list shows nothing useful until that list has been
 * filled. The change-type button replaces this screen with OfferLocation_Main.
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
import com.raldeza.UBOT.R;
import com.vo.vo_GInternetInqRq;
import com.vo.vo_GInternetInqRs;

import mma.security.component.diagnostics.Debug;

public class OfferLocation_GlobalOffer extends OfferLocation_MainTitle {

	private String mainTypeId;
	/**
	 * Written both by the row-click handler and by each getView call, so it holds whichever row
	 * was touched last; neither reader depends on an earlier write.
	 */
	private vo_GInternetInqRs selectedOffer;
	
	private void loadOffers()
	{

        // An empty resultDataList raises SHOW_NO_DATA_FIND instead of attaching an empty list, so
        // setList only runs when there is at least one row.
        Runnable doSomething = new Runnable() {
            public void run() {
                if (resultDataList.size() == 0)
                    sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
                else
                    setList();
            }
        };

        // The request carries mainTypeId plus an empty second field; the handler looked up by
        // class from myHandler is passed along with the runnable.
        sendSocketData(new vo_GInternetInqRq().setInfo(mainTypeId, ""), myHandler.getHandler(GInternetInqRsHandler.class), doSomething);
	}
	
	private void bindChangeTypeButton()
	{
		ImageButton btnChangeType = (ImageButton) this.findViewById(R.id.btnOfferLocation_LatestOffer_ChangeType);
		btnChangeType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Calling finish after starting OfferLocation_Main takes this screen off the back
            	// stack, so Back from the type picker does not come back here.
            	Intent intent = new Intent(OfferLocation_GlobalOffer.this, OfferLocation_Main.class);
    			startActivity(intent);
    			OfferLocation_GlobalOffer.this.finish();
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
		    	// The row is read from resultDataList by position, not through the adapter, whose
		    	// getItem returns null.
		    	selectedOffer = (vo_GInternetInqRs) resultDataList.get(arg2);
		    	
		    	Bundle bundle = new Bundle();
		    	// ClassType is forwarded unchanged from this screen's own bundle; the rest comes
		    	// from the tapped row: logo bytes, name, subtype and activity id.
		    	bundle.putInt("ClassType", myBundle.getInt("ClassType"));
		    	bundle.putByteArray("LogoData", selectedOffer.LogoData.toByteArray());
		    	bundle.putString("ActivityName", selectedOffer.ActivityName);
                 bundle.putString("SubTypeId", selectedOffer.SubTypeId);
                 bundle.putString("ActivityId", selectedOffer.ActivityId);
            	Intent intent = new Intent(OfferLocation_GlobalOffer.this,OfferLocation_Detail_Ex.class);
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
	        // A row is inflated only when there is no view to reuse; the holder stored as the tag
	        // spares the findViewById lookups when a recycled row is rebound.
	        if (view == null) {
	            LayoutInflater inflater = LayoutInflater.from(this.context);
	            view = inflater.inflate(R.layout.comp_list_item_latestoffer, null);
	            holder = new ViewHolder();
	            
	            holder.logoView = (ImageView)view.findViewById(R.id.LatestOffer_LogoData);
	            holder.nameView = (TextView)view.findViewById(R.id.LatestOffer_ActivityName);
				holder.subTypeView = (ImageView)view.findViewById(R.id.LatestOffer_SubTypeId);
	            
	            view.setTag(holder);
	        } else { holder = (ViewHolder) view.getTag();}
	        selectedOffer = (vo_GInternetInqRs) resultDataList.get(position);
            byte[] data =  selectedOffer.LogoData.toByteArray();
	        // An empty logo, or one that decodeBase64Bitmap throws on, falls back to
	        // default_logo_project, so a reused row never keeps the previous row's image.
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
	        // Applied on every bind rather than only at inflation, because a recycled view may be
	        // shown at a different position.
	        AppUtils.setAlternateBackground(view, position);
	        return view;
	    }
	}

	/**
	 * Caches the three child views of one row so getView can refill them without searching the
	 * layout again.
	 */
	private class ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView subTypeView;
    }
}
