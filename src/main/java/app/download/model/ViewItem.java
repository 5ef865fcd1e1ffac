/*
 * Pairs a View with an active flag; both keep their defaults, false and null, in this class.
 */
package app.download.model;

import android.view.View;

public class ViewItem implements Activatable {

    private boolean active;

    private View view;

    @Override
    public boolean isActive() {
        return active;
    }

    public View getView() {
        return view;
    }
}
