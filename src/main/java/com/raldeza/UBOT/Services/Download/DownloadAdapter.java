/*
 * Binds a list of DownloadItem entries to list rows, each showing an optional bitmap and a title.
 * The constructor keeps the caller's list itself, so later changes to it appear once the list view
 * redraws. getView reuses recycled rows through a ViewHolder stored in the row tag, and
 * setShowImages affects every row drawn afterwards.
 */
package com.raldeza.UBOT.Services.Download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.UBOT.R;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Read directly by getCount and getView, so it must not be null.
     */
    private ArrayList<DownloadItem> items = null;
    private boolean showImages = false;

    public class DownloadItem {
        public Bitmap icon;
        public String title;
    }

    /**
     * Caches a row's child views in its tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    //컨스트력터
    public DownloadAdapter(Context context, ArrayList<DownloadItem> items){
        this.context = context;
        this.items = items;
    }

    public void setShowImages(boolean bo) {
        this.showImages = bo;
    }

    //현재 아답터에 연결된 데이터의 개수, 즉 리스트 뷰의 개수를 되돌려준다
    @Override
    public int getCount() {
        return items.size();
    }

    //지정된 위치 i의 데이터를 되돌려준다.(이때 하나의 데이터만 되돌려준다)
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    //i번의 해당 id 값을 되돌려준다. 필요하지 않다면 0을 되돌려준다.
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    //i번째 리스트에 보여줄 뷰이다.(convertView 재활용 가능 - 속도가 개선된다)
    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        // A null convertView means no recycled row is available; a reused row already carries its
        // holder in the tag.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_download, null);
            holder.icon = (ImageView)view.findViewById(R.id.img_dl_icon);
            holder.title = (TextView)view.findViewById(R.id.item_title);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        DownloadItem item = items.get(i);

        // Visibility is set in both branches because a recycled row keeps the state of the item it
        // last showed.
        if(this.showImages) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageBitmap(item.icon);
        }
        else
            holder.icon.setVisibility(View.GONE);

        holder.title.setText(item.title);

        return view;
    }
}
