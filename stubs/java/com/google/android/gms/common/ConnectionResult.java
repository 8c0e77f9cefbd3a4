/*
 * Stand-in for Google Play services' API client (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.common;

/** Why a connection failed. */
public class ConnectionResult {
}
