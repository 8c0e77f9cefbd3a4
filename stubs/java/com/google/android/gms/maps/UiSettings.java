/*
 * Stand-in for Google Play services' maps SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.maps;

/** Which of the map's controls are on. */
public class UiSettings {

    private boolean compass;
    private boolean mapToolbar;
    private boolean myLocationButton;
    private boolean zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
