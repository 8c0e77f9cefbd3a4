/*
 * Stand-in for Google Play services' maps SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
