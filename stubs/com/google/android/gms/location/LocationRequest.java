// Stand-in for Google Play services' LocationRequest (not available here): carries no settings, as
// the stand-in FusedLocationProviderApi asks LocationManager for every update.
package com.google.android.gms.location;

public class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }
}
