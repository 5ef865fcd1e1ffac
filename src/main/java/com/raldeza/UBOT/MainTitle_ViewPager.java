/*
 * Builds three-column GridView pages of icon buttons for a ViewPager. setPage creates a grid,
 * fills it through setSubMenu and attaches the click listener. ViewPagerAdapter then serves a
 * fixed list of such page views, one page per list entry.
 */
package com.raldeza.UBOT;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * MainTitle_ViewPager.java
 * 此類別提供給需要用到GridView及ViewPager的類別使用
 */
public class MainTitle_ViewPager extends MainTitle{
	
	/**
	 * 此方法為建立GridView方法
	 * @return 回傳GridView
	 */
	private GridView createGirdView(){
		GridView gridView = new GridView(this);
    	// One 5 dp value, converted to pixels, is used for the top padding and both spacings.
    	int paddingPx = (int) MiscUtils.dpToPx(this, 5f);
    	gridView.setPadding(0, paddingPx, 0, 0);
    	gridView.setVerticalSpacing(paddingPx);
    	gridView.setHorizontalSpacing(paddingPx);
    	gridView.setNumColumns(3);
    	//指定GridView在單頁內為水平與垂直置中對齊
		gridView.setGravity(Gravity.CENTER);
    	return gridView;
	}
	
	/**
	 * 此方法為設定ViewPage，
	 * @param menuIcon 圖示的資源ID
	 * @param listener GridView的EventListener
	 * @return 回傳GridView
	 */
	protected GridView setPage(int[] menuIcon,AdapterView.OnItemClickListener listener){
		GridView gridView = createGirdView();
		setSubMenu(gridView, menuIcon);
		// Registered so that a long press on the grid can open this activity's context menu.
		registerForContextMenu(gridView);
		gridView.setOnItemClickListener(listener);
		return gridView;
	}
	
	 /** ViewPage Adapter */  
    public class ViewPagerAdapter extends PagerAdapter{
        private List<View> views;
        /** Constructor */
        public ViewPagerAdapter(List<View> views){  
            this.views = views;  
        }
        
        @Override    
        public int getCount() {  
            return views.size();  
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // Each page's view is its own key object, which is why isViewFromObject compares by
            // identity; destroyItem removes the same list entry by position.
            container.addView(views.get(position), 0);
            return views.get(position);
        }  
  
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)  {  
            container.removeView(views.get(position));  
        }  
          
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1){  
            return arg0 == arg1;  
        }
    }

}
