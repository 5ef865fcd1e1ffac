/*
 * Turns a list of server responses into rows of text and a decoded icon for the offer list views.
 * setData copies each item's content and base64-decoded icon into arrays sized to the list,
 * getView reads them by position over striped backgrounds, and recycle releases the bitmaps, so
 * setData must come before the list is drawn.
 */
package com.raldeza.UBOT.Offer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.vo_XMLResponse;

import java.util.ArrayList;

public class TextImageAdapter extends BaseAdapter {
	private Context context;
	private String[] texts;
	private Bitmap[] bitmaps;
	private int itemCount;
	private int pageType = -1;
	
	public TextImageAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Alternates translucent black and white backgrounds at alpha 0x33 (51 of 255): position 3
	 * gives 3 % 2 = 1, the white one.
	 */
	private void applyStripe(View view, int position) {
		int[] colors = {
			0x33000000, 0x33FFFFFF
		};
		
		int colorIndex = position % 2;
		int color = colors[colorIndex];
		
		view.setBackgroundColor(color);
	}
	
	/**
	 * Frees every decoded bitmap and drops both arrays; the adapter holds no data afterwards until
	 * setData runs again.
	 */
	public void recycle() {
		if(bitmaps != null && bitmaps.length > 0){
            for (int i=0 ; i < bitmaps.length ; i++) {
        	    if (bitmaps[i] != null) { 
        		   bitmaps[i].recycle();
        		   bitmaps[i] = null;
        	    }
            }
            bitmaps = null;
		}
		
		if(texts != null && texts.length > 0){
			for (int i=0 ; i < texts.length ; i++) {
				texts[i] = null;
			}
			texts = null;
		}
        System.gc(); 
	}
	
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	
	/**
	 * itemCount is fixed here, so later changes to the list are not seen until setData runs again;
	 * items with no icon data keep a null bitmap.
	 */
	public void setData(ArrayList<Object> list) {
		
		itemCount = list.size();
		
		bitmaps = new Bitmap[itemCount];
		texts = new String[itemCount];
		
		for (int i = 0; i < bitmaps.length; ++i) {
			vo_XMLResponse response = (vo_XMLResponse)list.get(i);
			
			if(response.getIconData() == null || response.getIconData().length == 0)
				bitmaps[i] = null;
			else
			bitmaps[i] = AppUtils.decodeBase64Bitmap(response.getIconData());
			texts[i] = response.getContent();
			
		}
	}

	

	public int getCount() {
		return itemCount;
	}

	/**
	 * No item or id is provided; click handlers read the list by position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// builds a list row showing the item's text and icon
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		int pageType = this.pageType;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comp_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.text);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.image);
			((ImageView)convertView.findViewById(R.id.image_banner)).setVisibility(ImageView.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(viewHolder.titleView != null)
			viewHolder.titleView.setText(texts[position]);
		
		if(viewHolder.imageView != null) {
			// On the interaction page the final row is the appended game entry, drawn with a fixed
			// banner instead of a bitmap.
			if(pageType == 5 && position == getCount() - 1) {
				viewHolder.imageView.setImageResource(R.drawable.puzzles_banner);
			} else {
				viewHolder.imageView.setImageBitmap(bitmaps[position]);
			}
		}
		
		applyStripe(convertView, position);
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView titleView;
		public ImageView imageView;
	}

}
