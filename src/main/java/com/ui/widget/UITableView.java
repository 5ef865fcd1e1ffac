/*
 * Grouped list view: addButton collects rows, and buildTable inflates one row view per item into
 * buttonsContainer. With one item it uses the single layout; with more it uses top, middle and
 * bottom layouts by position. DownloadState items fill a standard row's image, title and subtitle,
 * while ViewItem items embed their own view. Active rows tag their view with the row index, which
 * a tap passes to the RowClickListener.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.model.Activatable;
import app.download.model.DownloadState;
import app.download.model.ViewItem;

import com.raldeza.UBOT.R;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {
    private LinearLayout container;
    private LinearLayout buttonsContainer;

    private List<Activatable> items;
    private RowClickListener rowClickListener;

    private LayoutInflater inflater;
    /**
     * Row counter shared between buildTable and the bind methods; it equals the position of the
     * row being built.
     */
    private int index = 0;

    public UITableView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        items = new ArrayList<>();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(R.layout.list_container, null);
        addView(container, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        buttonsContainer = (LinearLayout) container.findViewById(R.id.buttonsContainer);
    }

    /**
     * Maps DownloadState values onto the row: progress as the image background resource, local
     * path as the subtitle, URL as the title and total size as the title colour, with -1 or null
     * skipping a value.
     */
    private void bindButton(View view, DownloadState uiButton, int index) {

        // Setting the image
        if (uiButton.getProgress() > -1) {
            ((ImageView) view.findViewById(R.id.image)).setBackgroundResource(uiButton.getProgress());
        }

        // Setting the subtitle
        if (uiButton.getLocalPath() != null) {
            ((TextView) view.findViewById(R.id.subtitle)).setText(uiButton.getLocalPath());
        } else {
            ((TextView) view.findViewById(R.id.subtitle)).setVisibility(GONE);
        }

        // Setting the title
        ((TextView) view.findViewById(R.id.title)).setText(uiButton.getUrl());
        if (uiButton.getTotalSize() > -1) {
            ((TextView) view.findViewById(R.id.title)).setTextColor(uiButton.getTotalSize());
        }

        // Tag the view with its index
        view.setTag(index);

        // Only active rows get a listener; inactive ones lose the chevron as well.
        if (uiButton.isActive()) {
            // add a click listener
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (rowClickListener != null) rowClickListener.onRowClick((Integer) view.getTag());
                }
            });
        } else {
            ((ImageView) view.findViewById(R.id.chevron)).setVisibility(View.GONE);
        }
    }


    /**
     * Both branches pass the field this.index rather than the index parameter; during buildTable
     * the two hold the same value. Any other type binds nothing.
     */
    private void bindRow(View view, Activatable row, int index) {

        if (row instanceof DownloadState) {
            bindButton(view, (DownloadState) row, this.index);
        } else if (row instanceof ViewItem) {
            bindItem(view, (ViewItem) row, this.index);
        }
    }

    /**
     * Replaces the row's itemContainer children with the item's own view; the click listener goes
     * on the container, not the row.
     */
    private void bindItem(View view, ViewItem uiItem, int index) {
        if (uiItem.getView() != null) {
            LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
            itemContainer.removeAllViews();
            itemContainer.addView(uiItem.getView());

            if (uiItem.isActive()) {
                itemContainer.setTag(index);
                itemContainer.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (rowClickListener != null) rowClickListener.onRowClick((Integer) view.getTag());
                    }
                });
            }
        }
    }

    public void buildTable() {
        // buttonsContainer is not cleared, so a second call appends a second copy of every row.
        index = 0;

        // E.g. 3 items give top, middle, bottom; 2 items give top, bottom; 0 items add nothing.
        if (items.size() > 1) {

            for (Activatable rowItem : items) {

                // Setting the background of the table view item
                View rowView;
                if (index == 0) {
                    rowView = inflater.inflate(R.layout.list_item_top, null);
                } else if (index == (items.size() - 1)) {
                    rowView = inflater.inflate(R.layout.list_item_bottom, null);
                } else {
                    rowView = inflater.inflate(R.layout.list_item_middle, null);
                }

                bindRow(rowView, rowItem, this.index);

                // A row is clickable only when its item is active.
                rowView.setClickable(rowItem.isActive());

                buttonsContainer.addView(rowView);
                index++;
            }

        } else if (items.size() == 1) {

            // Setting the background of the table view item
            View rowView = inflater.inflate(R.layout.list_item_single, null);
            // A lone item always gets index 0.
            Activatable uiItem = items.get(0);
            bindRow(rowView, uiItem, this.index);
            rowView.setClickable(uiItem.isActive());

            buttonsContainer.addView(rowView);
        }
    }

    public void addButton(DownloadState button) {
        items.add(button);
    }

    public int getCount() {
        return items.size();
    }

    public void setClickListener(RowClickListener clickListener) {
        rowClickListener = clickListener;
    }

    public interface RowClickListener {
        void onRowClick(int position);
    }
}
