/*
 * Binds the second kind of upload record to list rows. The record's count is read as upload
 * progress, and it selects one of three rows: a completed row showing the formatted finish time, a
 * red retry row at zero or below, or an uploading row with a bar and percentage. Tapping the state
 * label of a failed row disables it and passes the row position to the GetOutRetryListener given
 * at construction. The finish time is formatted through GetOutUploadManager.formatDate.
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

import app.download.model.AdRecord;

import com.raldeza.UBOT.R;

import java.util.List;
import java.util.Locale;

public class GetOutFileAdapter extends ArrayAdapter<AdRecord> {

    /**
     * Receives the adapter position of the tapped row, not a record id, so the receiver has to
     * look the record up in the same list the adapter holds.
     */
    public interface GetOutRetryListener {
        void onRetry(int index);
    }

    private int layoutResId;
    private GetOutRetryListener listener;

    public GetOutFileAdapter(Context context, int textViewResourceId, List<AdRecord> objects,
                             GetOutRetryListener listener) {
        super(context, textViewResourceId, objects);
        layoutResId = textViewResourceId;
        this.listener = listener;
    }


    @SuppressWarnings("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // A new row is a LinearLayout wrapper with the resource inflated into it, which lets a
        // recycled row be cast back to LinearLayout.
        if (convertView == null) {
            layout = new LinearLayout(getContext());
            String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(inflaterService);
            inflater.inflate(layoutResId, layout, true);
        } else {
            layout = (LinearLayout) convertView;
        }

        final AdRecord record = getItem(position);

        String fileNo = record.getAdId();
        final int progress = record.getCount();
        int progressVisibility = View.VISIBLE;
        String progressText;

        String status;
        String statusColor;

        if (progress == 100) {
            status = "已完成";
            statusColor = "#000000";

            // The stored extra holds the server's compact finish time. formatDate turns it into
            // display form, or returns null if it cannot be parsed.
            progressText = GetOutUploadManager.getInstance(getContext()).formatDate(record.getExtra(),
                    "yyyy-MM-dd HH:mm:ss");

            progressVisibility = View.GONE;
        } else {
            if (progress <= 0) {
                status = "重傳";
                statusColor  = "#FF0000";
            } else {
                status = "上傳中";
                statusColor = "#000000";
            }

            // A count of 37, for example, gives "37%" with the black uploading label; a count of 0
            // gives "0%" with the red retry label.
            progressText = String.format(Locale.CHINESE, "%d%%", progress);
        }

        final TextView stateView = (TextView) layout.findViewById(R.id.tv_state);
        stateView.setText(status);
        stateView.setTextColor(Color.parseColor(statusColor));
        // Only failed rows get an enabled state label. The click handler checks progress again,
        // disables the label and then reports the position.
        stateView.setEnabled(record.getCount() <= 0);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress <= 0){
                    stateView.setEnabled(false);
                    listener.onRetry(position);
                }
            }
        });

        ((TextView) layout.findViewById(R.id.textView_fileNo)).setText(fileNo);
        ProgressBar uploadProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar_uploadProgress);
        uploadProgressBar.setVisibility(progressVisibility);
        uploadProgressBar.setProgress(progress);

        TextView uploadProgressTextView = (TextView) layout.findViewById(R.id.textView_uploadProgress);
        // The percentage text is white while unfinished and black once the bar is hidden at 100.
        int progressColor = progress != 100 ? Color.WHITE : Color.BLACK;
        uploadProgressTextView.setTextColor(progressColor);

        uploadProgressTextView.setText(progressText);

        return layout;
    }

}
