/*
 * Stand-in for Google Play services' maps SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map, with its options and tag. */
public class Marker {

    /**
     * Only stored; a real Marker is drawn on its GoogleMap.
     */
    private final MarkerOptions options;
    private final List<Marker> map;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
