package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' LatLng (the Maps SDK is served by no registry): a latitude/longitude pair. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
