/*
 * Shows one row per store offer in a list, built from one of two response record types picked by
 * the offer type given to the constructor. setData must supply the list before the adapter is
 * used, since getCount reads its size. getView reuses rows through a tagged holder, then fills
 * logo, subtype icon, store name, subject and distance from the record at that position.
 */
package com.raldeza.UBOT.Offer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.vo_ActivityStoreListRs;
import com.vo.vo_ActivityStoreRs;

import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter
{
  /**
   * Used only to inflate row layouts in getView.
   */
  private Context context=null;
  
  /**
   * Holds records of the class matching offerType; getView casts each item to that class.
   */
  private ArrayList<Object> offers=null;
  /**
   * Scratch slots overwritten on every getView call with the record just bound; they keep no
   * per-row state.
   */
  private vo_ActivityStoreRs storeOffer=null;
  private vo_ActivityStoreListRs storeListOffer=null;
  /**
   * 1 selects vo_ActivityStoreRs records that carry a distance, 2 selects vo_ActivityStoreListRs
   * records shown without one.
   */
  private int offerType=0;
  
  public OfferListAdapter(Context context, int offerType)
  {
    this.context=context;
    this.offerType=offerType;
  }
  
  public void setData(ArrayList<Object> offers)
  {
    this.offers=offers;
  }
  
  public int getCount() 
  {
    return offers.size();
  }
  
  public Object getItem(int position) 
  {
    return null;
  }
  
  public long getItemId(int position) 
  {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    OfferViewHolder holder;
    
    // Views are looked up once per inflated row and kept in the holder tag, so recycled rows skip
    // findViewById.
    if(convertView==null)
    {
      convertView=LayoutInflater.from(this.context).inflate(R.layout.comp_list_item_nearoffer, null);
      
      holder=new OfferViewHolder();
      holder.logoImage=(ImageView)convertView.findViewById(R.id.NearOffer_LogoData);
      holder.subTypeImage=(ImageView)convertView.findViewById(R.id.NearOffer_SubTypeId);
      holder.storeNameView=(TextView)convertView.findViewById(R.id.NearOffer_StoreName);
      holder.subjectView=(TextView)convertView.findViewById(R.id.NearOffer_Subject);
      holder.distanceView=(TextView)convertView.findViewById(R.id.NearOffer_Distance);
      convertView.setTag(holder);
    }
    else
    {
      holder=(OfferViewHolder)convertView.getTag();
    }
    
    byte[] logoData=null;
    String subTypeId=null;
    String storeName=null;
    String subject=null;
    // Starts empty so type 2 rows, which set no distance, show a blank distance field.
    String distance="";
    
    switch(offerType)
    {
      case 1:
        storeOffer=(vo_ActivityStoreRs)offers.get(position);
        logoData=storeOffer.LogoData.toByteArray();
        subTypeId=storeOffer.SubTypeId;
        storeName=storeOffer.StoreName;
        subject=storeOffer.Subject;
        // The number is shown with a KM suffix, for example a Distance of 1.5 is shown as 1.5KM.
        distance=storeOffer.Distance + "KM";
        break;
        
      case 2:
        storeListOffer=(vo_ActivityStoreListRs)offers.get(position);
        logoData=storeListOffer.LogoData.toByteArray();
        subTypeId=storeListOffer.SubTypeId;
        storeName=storeListOffer.StoreName;
        subject=storeListOffer.Subject;
        break;
    }
    
    // An empty logo byte array falls back to the bundled default store logo; otherwise the bytes
    // go to AppUtils.decodeBase64Bitmap.
    if (logoData.length != 0)
      holder.logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(logoData));
    else
      holder.logoImage.setImageResource(R.drawable.default_logo_store);
    
    AppUtils.loadSubtypeIcon(holder.subTypeImage, subTypeId);
    holder.storeNameView.setText(storeName);
    holder.subjectView.setText(subject);
    holder.distanceView.setText(distance);
    
    // Called on every bind, not just on inflation, so a recycled row takes the background for its
    // new position.
    AppUtils.setAlternateBackground(convertView, position);
    
    return (convertView);
  }
  
  public class OfferViewHolder
  {
    public ImageView logoImage;
    public ImageView subTypeImage;
    public TextView storeNameView;
    public TextView subjectView;
    public TextView distanceView;
  }
}
