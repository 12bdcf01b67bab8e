/*
 * Checks how BackgroundLocation registers for location updates and manages LocationTimerService,
 * using Robolectric's location manager and application shadows. With keepAlive,
 * startRequestLocation registers a single GPS and network listener at the set interval and starts
 * the service once, fixes from both providers reach the listener in order, and stop removes every
 * listener and stops the service. The second test shows stop before any start does nothing, and a
 * start without keepAlive starts no service, though stop still stops it.
 */
package com.quaviro.nativeplugin.plugins.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(LocationManager.class));

    /**
     * Only the provider and latitude are set; the test compares the delivered Location objects by
     * identity.
     */
    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    public void keepAliveStartDeliversBothProvidersUntilStop() {
        // Both location permissions are granted so the requests can register.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<Location> fixes = new ArrayList<>();
        BackgroundLocation location = new BackgroundLocation();
        location.setTimeDuration(5000);
        location.setKeepAlive(true);
        location.setListener(fixes::add);

        location.startRequestLocation();
        // A second start must not add listeners; each provider still has exactly one.
        location.startRequestLocation();
        assertEquals(1, locationManager.getLocationUpdateListeners(GPS_PROVIDER).size());
        assertEquals(1, locationManager.getLocationUpdateListeners(NETWORK_PROVIDER).size());
        // The 5000 ms from setTimeDuration becomes the request interval.
        assertEquals(5000, locationManager.getLocationRequests(NETWORK_PROVIDER).get(0).getIntervalMillis());
        assertEquals(LocationTimerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The service was started only once, so there is no second start left to read.
        assertNull(shadowApp.getNextStartedService());

        Location gps = fix(GPS_PROVIDER, 39.9);
        Location network = fix(NETWORK_PROVIDER, 39.8);
        locationManager.simulateLocation(gps);
        locationManager.simulateLocation(network);
        // Fixes reach the listener only after the main looper runs, and they arrive in simulation
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(gps, network), fixes);

        location.stop();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        // Stop removes listeners for all providers and stops the keep-alive service.
        assertEquals(LocationTimerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stopBeforeStartDoesNothingAndNoKeepAliveStartsNoService() {
        BackgroundLocation location = new BackgroundLocation();
        location.stop();
        // With nothing started, stop requests no service stop.
        assertNull(shadowApp.getNextStoppedService());

        location.startRequestLocation();
        // keepAlive is off by default here, so start registers listeners but starts no service.
        assertNull(shadowApp.getNextStartedService());
        assertEquals(1, locationManager.getLocationUpdateListeners(GPS_PROVIDER).size());
        location.stop();
        // stop ends the service whether or not keepAlive started it
        assertEquals(LocationTimerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }
}
