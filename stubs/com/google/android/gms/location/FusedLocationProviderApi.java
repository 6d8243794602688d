// Stand-in for Google Play services' fused location provider (not available here): hands on to
// the GPS and network providers of Android's LocationManager for the client's context.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, Wrapper> wrappers = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                if (!manager.isProviderEnabled(provider)) continue;
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // Not allowed or not present: this provider has no last location.
            }
        }
        return best;
    }

    /**
     * This stub ignores the LocationRequest and takes every update from each enabled provider on
     * the main looper, even when the client is not connected. Play services applies the request's
     * interval and priority and throws IllegalStateException for a client that is not connected.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        Wrapper wrapper = new Wrapper(client, manager, listener);
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider))
                    manager.requestLocationUpdates(provider, 0, 0, wrapper, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // Not allowed or not present: no updates from this provider.
            }
        }
        wrappers.put(listener, wrapper);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Wrapper wrapper = wrappers.remove(listener);
        if (wrapper != null) wrapper.manager.removeUpdates(wrapper);
    }

    /** Called by GoogleApiClient.disconnect(): a disconnected client's requests end. */
    public synchronized void removeAllLocationUpdates(GoogleApiClient client) {
        for (Iterator<Wrapper> it = wrappers.values().iterator(); it.hasNext(); ) {
            Wrapper wrapper = it.next();
            if (wrapper.client == client) {
                wrapper.manager.removeUpdates(wrapper);
                it.remove();
            }
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static class Wrapper implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationManager manager;
        final LocationListener listener;

        Wrapper(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
