/*
 * Stand-in for Google Play services' location SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
