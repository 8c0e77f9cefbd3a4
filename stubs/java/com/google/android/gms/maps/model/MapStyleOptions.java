/*
 * Stand-in for Google Play services' maps SDK (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/** A map style: the JSON of a raw resource. */
public class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
