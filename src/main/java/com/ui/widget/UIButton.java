/*
 * Compound view that inflates a single list row and fills its title, subtitle and image from
 * styled XML attributes, then reports clicks on that row to an optional ClickListener.
 */
package com.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Styleables;

public class UIButton extends LinearLayout {
    private int imageResId;
    private CharSequence title;
    private CharSequence subtitle;

    private ClickListener clickListener;

    private LayoutInflater inflater;
    private LinearLayout itemView;

    public UIButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = (LinearLayout) inflater.inflate(R.layout.list_item_single, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.UIButton, 0, 0);
        // Styled attribute index 2 is the title, 1 the subtitle and 0 the image resource.
        title = styledAttrs.getString(2);
        subtitle = styledAttrs.getString(1);
        // -1 marks "no image", and the check below leaves the layout's own image in place then.
        imageResId = styledAttrs.getResourceId(0, -1);
        styledAttrs.recycle();

        // With no title, the literal text "subtitle" is shown instead.
        if (title != null) {
            ((TextView) itemView.findViewById(R.id.title)).setText(title.toString());
        } else {
            ((TextView) itemView.findViewById(R.id.title)).setText("subtitle");
        }

        // With no subtitle, the subtitle view is removed from layout rather than left blank.
        if (subtitle != null) {
            ((TextView) itemView.findViewById(R.id.subtitle)).setText(subtitle.toString());
        } else {
            ((TextView) itemView.findViewById(R.id.subtitle)).setVisibility(View.GONE);
        }

        if (imageResId > -1) {
            ((ImageView) itemView.findViewById(R.id.image)).setImageResource(imageResId);
        }

        // The listener receives this UIButton rather than the inner row, and nothing happens while
        // clickListener is null.
        itemView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) clickListener.onClick(UIButton.this);
            }
        });

        addView(itemView, params);
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
