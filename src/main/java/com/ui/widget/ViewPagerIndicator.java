/*
 * Draws one dot per ViewPager page and highlights the current one. setViewPager makes this view
 * the pager's page change listener, and buildIndicators must then be called once the pager has an
 * adapter. Selecting a page repaints the dots and forwards every page event to an optional
 * pageChangeListener. Tapping a dot moves the pager, and that move comes back through
 * onPageSelected to repaint the dots.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;

    private ViewPager viewPager;

    private LinearLayout indicatorContainer;
    private List<ImageView> indicators;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater service, indicatorContainer and indicators stay null.
        if (inflater != null) {
            inflater.inflate(R.layout.view_pager_indicator, this);

            indicatorContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
            indicators = new ArrayList<>();
        }
    }

    private void setCurrentItem(int index) {
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                int count = viewPager.getAdapter().getCount();

                // Loops to the adapter's current count and reads indicators by that index, so
                // buildIndicators must be rerun whenever the page count changes.
                for (int i = 0; i < count; ++i) {
                    ImageView imgViewIndicator = indicators.get(i);

                    if (imgViewIndicator != null) {
                        imgViewIndicator.setImageResource(i == index ? R.drawable.indicator_focus : R.drawable.indicator_non_focus);
                    }
                }
            }
        }
    }

    public void buildIndicators() {
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                indicatorContainer.removeAllViews();
                // Removing the list from itself empties it, matching the cleared container.
                indicators.removeAll(indicators);

                for (int i = 0; i < viewPager.getAdapter().getCount(); ++i) {
                    ImageView imgViewIndicator = new ImageView(context);
                    // 10 dp of horizontal padding on each side spaces the dots apart.
                    int hPadding = (int) MiscUtils.dpToPx(context, 10.0F);
                    imgViewIndicator.setPadding(hPadding, 0, hPadding, 0);
                    imgViewIndicator.setImageResource(i == viewPager.getCurrentItem() ? R.drawable.indicator_focus : R.drawable.indicator_non_focus);
                    // The tag holds the page index that indicatorClickListener reads back.
                    imgViewIndicator.setTag(i);
                    imgViewIndicator.setOnClickListener(indicatorClickListener);
                    indicators.add(imgViewIndicator);
                    indicatorContainer.addView(imgViewIndicator);
                }
            }
        }
    }

    private View.OnClickListener indicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only moves the pager. The dots are redrawn in onPageSelected, not here.
            int position = (Integer) v.getTag();
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    public void onPageScrollStateChanged(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Dots are repainted before the outside listener runs, so it sees the updated state.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * This view occupies the pager's listener slot through setOnPageChangeListener, so other code
     * receives page events through this forwarding listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Only registers for events; the dots appear after buildIndicators is called.
        this.viewPager.setOnPageChangeListener(this);
    }
}
