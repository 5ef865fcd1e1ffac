package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback: SupportMapFragment.getMapAsync hands the map here. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
