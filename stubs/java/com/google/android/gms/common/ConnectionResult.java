/*
 * Stand-in for play-services' ConnectionResult, which no registry here serves.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
