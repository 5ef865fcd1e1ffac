/*
 * Binds upload records to list rows. Each row shows the record's title and id, a progress bar, and
 * either a percentage or the completion time. A state label is chosen from the record's sort-order
 * value, which is read as a percentage: 100 means done, zero or below means the upload failed and
 * can be retried, and anything between means it is still uploading. Tapping the state area of a
 * failed row disables it, flags the record as selected and passes the record id to the
 * FileRetryListener given at construction, which starts the retry.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.model.AdInfo;

import com.raldeza.UBOT.R;

import java.util.List;

public class FileAdapter extends ArrayAdapter<AdInfo> {

    /**
     * Called with the id from getAdId() of a failed row the user tapped. The adapter only reports
     * the tap; the receiver must start the upload itself.
     */
    public interface FileRetryListener {
        void onRetry (String recordId);
    }
    private int layoutResId;
    private FileRetryListener listener;

    public FileAdapter(Context context, int textViewResourceId, List<AdInfo> objects,
                       FileRetryListener listener) {
        super(context, textViewResourceId, objects);
        layoutResId = textViewResourceId;
        this.listener = listener;
    }

    /**
     * Builds or refreshes one row, so it must reset every view's text, color, visibility and
     * enabled state from the current record.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // A new row is a LinearLayout wrapper with the resource inflated into it (attach is true),
        // so recycled rows can be cast straight back to LinearLayout below.
        if (convertView == null) {
            layout = new LinearLayout(getContext());
            String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(inflaterService);
            inflater.inflate(layoutResId, layout, true);
        } else {
            layout = (LinearLayout) convertView;
        }

        final AdInfo file = getItem(position);
        String staffNo = file.getTitle();
        String fileNo = file.getAdId();
        // The sort order doubles as upload progress: 100 is finished, values of zero or below are
        // failures, and anything else is a running percentage.
        final int progress = file.getSortOrder();
        int progressVisibility = View.VISIBLE;
        String progressText;
        String state;
        String stateColor;

        // A finished row hides the bar and shows the stored modify time instead of a percentage.
        // For example, 42 gives the black uploading label and the text "42%", while 0 gives the
        // red retry label and "0%".
        if (progress == 100) {
            state = "已完成";
            stateColor = "#000000";

            progressText = file.getModifyTime();
            progressVisibility = View.GONE;
        } else {
            if (progress <= 0) {
                state = "重傳";
                stateColor = "#FF0000";
            } else {
                state = "上傳中";
                stateColor = "#000000";
            }

            progressText = String.format("%d%%", progress);
        }

        TextView staffNoTextView = (TextView) layout.findViewById(R.id.textView_staffNo);
        TextView fileNoTextView = (TextView) layout.findViewById(R.id.textView_fileNo);
        ProgressBar uploadProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar_uploadProgress);
        TextView uploadProgressTextView = (TextView) layout.findViewById(R.id.textView_uploadProgress);
        final LinearLayout uploadStateLinearLayout = (LinearLayout) layout.findViewById(R.id.linearLayout_uploadState);
        TextView uploadStateTextView = (TextView) layout.findViewById(R.id.textView_uploadState);


        staffNoTextView.setText(staffNo);
        fileNoTextView.setText(fileNo);
        uploadProgressBar.setVisibility(progressVisibility);
        uploadProgressBar.setProgress(progress);

        // The percentage text is drawn white while an upload is unfinished and black once it is
        // complete and the bar is hidden.
        int progressColor = progress != 100 ? Color.WHITE : Color.BLACK;
        uploadProgressTextView.setTextColor(progressColor);

        uploadProgressTextView.setText(progressText);
        uploadStateTextView.setText(state);
        uploadStateTextView.setTextColor(Color.parseColor(stateColor));
        // A row already flagged selected by an earlier tap stays disabled when its view is
        // rebound.
        uploadStateLinearLayout.setEnabled(!file.isSelected());

        uploadStateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only failed rows react to a tap. The state area is disabled and the record
                // flagged before the listener is called, so repeated taps do not trigger another
                // retry.
                if (progress <= 0){
                    uploadStateLinearLayout.setEnabled(false);
                    file.setSelected(true);
                    listener.onRetry(file.getAdId());
                }
            }
        });

        return layout;
    }
}
