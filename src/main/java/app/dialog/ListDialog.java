package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog listing the given items; a tap closes it and reports the item's index.
 */
public class ListDialog extends AlertDialog {

    public interface ListItemListener {
        void onItemClick(int which);
    }

    public ListDialog(Context context, List<String> items, final ListItemListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemClick(position);
            }
        });
        setView(listView);
    }
}
