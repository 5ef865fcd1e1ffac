package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap (the Maps SDK is served by no registry, and a map renderer is
 * not rebuilt). It keeps the camera, markers and listeners it is given and shows them as a plain
 * list: the camera position, one row per marker (title and icon), and below them the open info
 * window. Tapping a marker's row opens its info window (the InfoWindowAdapter's view, else the
 * title); tapping the info window calls the OnInfoWindowClickListener.
 */
public final class GoogleMap {

    /** Gives the view shown in a marker's info window; null falls back to the default window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final LinearLayout view;
    private final TextView camera;
    private final FrameLayout infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        camera = new TextView(context);
        infoWindow = new FrameLayout(context);
        view.addView(camera);
        view.addView(infoWindow);
    }

    /** Like the SDK, a marker needs a position. */
    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle());
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
        final Marker marker = new Marker(options, row);
        row.setOnClickListener(v -> showInfoWindow(marker));
        view.addView(row, view.getChildCount() - 1);
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow.removeAllViews();
        infoWindow.addView(window);
    }

    public void moveCamera(CameraUpdate update) {
        camera.setText(update.target + " zoom " + update.zoom);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }
}
