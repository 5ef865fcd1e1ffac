package com.example.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;

/**
 * Stand-in for the cover-flow library's CoverAdapterView (com.example.coverflow, served by no
 * registry): the adapter view that CoverFlow is, here on android.widget.Gallery, with the library's
 * own item-click listener type.
 */
public abstract class CoverAdapterView<T extends Adapter> extends Gallery {

    public interface OnItemClickListener {
        void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
    }

    public CoverAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }
}
