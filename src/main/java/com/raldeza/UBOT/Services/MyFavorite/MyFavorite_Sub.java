/*
 * Shows a fixed three-row menu of favorite categories, and tapping a row opens FavoriteStore with
 * that row's index as its DataType. The labels and icons arrays are parallel and indexed by row
 * position, and getCount takes the row count from labels. An analytics event is logged each time
 * the screen is created.
 */
package com.raldeza.UBOT.Services.MyFavorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class MyFavorite_Sub extends MainTitle {
	/**
	 * Row i shows labels[i] and icons[i] and opens DataType i, so both arrays must keep the same
	 * order, and icons needs at least as many entries as labels.
	 */
	private String[] labels = {
			 "最愛好康優惠",
			 "最愛優惠商店",
			 "優惠券收藏夾"
	};
	private int[] icons = {
			 R.drawable.favorite_01,
			 R.drawable.favorite_02,
			 R.drawable.favorite_03
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_myfavorite);
		setTitleBar("我的最愛", 5);
		setList();
		
		Analytics.logEvent(Analytics.EventCode.CODE_730);
		setHelpButton(R.id.HelpBtn_MyFavorite, "RR-05-03");
	}
	
	private void setList() {
		ListView list = (ListView) findViewById(R.id.Services_MyFavorite_List);
		list.setAdapter(new LabelAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				openStore(position);
			}
		});
	}

	public void openStore(int position) {
		Bundle bundle = new Bundle();
		// Each case passes the position through unchanged, and any position outside 0 to 2 leaves
		// the bundle without a DataType.
		switch (position) {
			case 0: bundle.putInt("DataType", 0); break;
			case 1: bundle.putInt("DataType", 1); break;
			case 2: bundle.putInt("DataType", 2); break;
		}
		
		Intent intent = new Intent(this, FavoriteStore.class);
		intent.putExtras(bundle);
		// startActivity is used instead of startActivityForResult, so nothing comes back to this
		// screen.
		startActivity(intent);
	}
	
	private class LabelAdapter extends BaseAdapter {
		private Context context;

		public LabelAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return labels.length;
		}

		/**
		 * These return fixed placeholders, because the click handler works from the position
		 * alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		private class LabelHolder {
			public TextView label;
			public ImageView icon;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LabelHolder holder;
			// A row view is inflated only when there is none to recycle, and its holder is kept in
			// the tag so later binds skip the view lookups.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.comp_favorite_label_list_item, null);
				holder = new LabelHolder();
				holder.label = (TextView) convertView.findViewById(R.id.fav_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.fav_image);
				convertView.setTag(holder);
			} else holder = (LabelHolder) convertView.getTag();
			holder.label.setText(labels[position]);
			holder.icon.setImageResource(icons[position]);
			return convertView;
		}
	}
}
