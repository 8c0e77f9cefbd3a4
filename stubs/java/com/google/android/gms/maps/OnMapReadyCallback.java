/*
 * Stand-in for Google Play services' maps SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
