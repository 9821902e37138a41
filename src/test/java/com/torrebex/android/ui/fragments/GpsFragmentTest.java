/*
 * Robolectric tests of GpsFragment, which is hosted in a bare Activity after location permissions
 * are granted and the app's sensors are prepared. With GPS on, the test feeds a location fix
 * through the shadow LocationManager and reads which dots are lit. With GPS off, it checks that
 * the off dot shows in place of the signal dots.
 */
package com.torrebex.android.ui.fragments;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's GPS dots follow the fixes that reach the location sensor. */
@RunWith(RobolectricTestRunner.class)
public class GpsFragmentTest {

    private ApiServer server;
    /**
     * The shadowed system LocationManager; tests switch the GPS provider on or off before the app
     * starts.
     */
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Fine and coarse location are granted up front, so the location sensor can ask for
        // updates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Lets pending background work end before the server it may be calling stops.
        waitForBackgroundWork();
        server.stop();
    }

    private View showGpsDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GpsFragment fragment = new GpsFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void anAccurateFixFillsTheDots() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startApp();
        SensorManager.getInstance().prepareSensors();
        View dots = showGpsDots();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // The fix is sent again on every poll because the GPS service may not yet be listening;
        // polling stops once the off dot is gone.
        waitFor("the GPS service", () -> { shadowOf(locationManager).simulateLocation(fix);
            return dots.findViewById(R.id.gps_dot_off).getVisibility() == View.GONE; });

        // accuracy 20 m is an OK signal: two of three dots lit
        assertTrue(dots.findViewById(R.id.gps_dot_1).isEnabled());
        assertTrue(dots.findViewById(R.id.gps_dot_2).isEnabled());
        assertFalse(dots.findViewById(R.id.gps_dot_3).isEnabled());
    }

    @Test
    public void withGpsSwitchedOffTheOffDotShows() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startApp();
        SensorManager.getInstance().prepareSensors();
        View dots = showGpsDots();
        // One pass through waitFor so the fragment can take the provider's state before the dots
        // are read.
        waitFor("the GPS service", () -> true);

        assertEquals(View.VISIBLE, dots.findViewById(R.id.gps_dot_off).getVisibility());
        assertEquals(View.GONE, dots.findViewById(R.id.gps_dot_1).getVisibility());
    }
}
