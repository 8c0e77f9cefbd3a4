/*
 * Stand-in for Google Play services' API client (the real SDK needs Google Play services on a device;
 * the registry serves no version whose dependencies resolve): only what AroundMeFragment calls.
 */
package com.google.android.gms.common.api;

/** A service that a client is built with. */
public class Api {
}
