/*
 * Robolectric tests of the map's nearest-station search, which is driven by the location button.
 * start grants both location permissions, opens the city 1 map and sets which shadow providers are
 * enabled. Each test then plants a last-known fix, or simulates an update built by at from a
 * station's stored coordinates, and clicks through clickLocationButton. It then reads the dialog
 * that comes up. Dialogs are found by polling ShadowDialog, because the answer arrives after the
 * click returns. lastSearch lives for the whole test, so each search within a test is spaced from
 * the one before.
 */
package ir.melvomex.chameco.iranmetro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable.StationRecord;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialogs' text is measured with real font metrics
public class NearestTest extends AppTest {

    private ShadowLocationManager locations;
    private MainActivity main;

    /**
     * Must run before any other helper, because it sets main and locations. gps chooses whether
     * the GPS provider starts enabled; the network provider is always enabled.
     */
    private void start(boolean gps) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = launchToMap(1);
        locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(GPS_PROVIDER, gps);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
    }

    /** A fix at the station's position, minutesOld old. */
    private static Location at(int pid, float accuracy, int minutesOld) {
        // The fix takes the latitude and longitude of the record with this pid, so tests name
        // places by station rather than by raw coordinates.
        StationRecord r = DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(pid);
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(r.getLatitude());
        l.setLongitude(r.getLongitude());
        l.setAccuracy(accuracy);
        // The long literal keeps the multiplication in long arithmetic; 20 minutes gives a time
        // 1,200,000 ms in the past.
        l.setTime(System.currentTimeMillis() - minutesOld * 60000L);
        return l;
    }

    private static Dialog dialogWith(int id) {
        // Polls until the newest dialog is showing and contains the view, so a dialog that was
        // dismissed earlier, or one of a different kind, is never returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Starts at 0, so the first click of a test computes a large negative wait.
     */
    private long lastSearch;

    /** Starts a search once the one-second watchdog of the one before has read its answer. */
    private void clickLocationButton() {
        // Example: if the previous search began 400 ms ago, this pauses 1100 ms before the next
        // click.
        pause(lastSearch + 1500 - System.currentTimeMillis());
        lastSearch = System.currentTimeMillis();
        main.findViewById(R.id.locationButton).performClick();
    }

    /**
     * Checks the state the screen returns to once a search is over: the button can be clicked
     * again and the spinner is hidden.
     */
    private void assertIdle() {
        assertTrue(main.findViewById(R.id.locationButton).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    /** Each view lies inside the dialog's box, clear of the others, and tall enough for its text. */
    private static void assertReadable(Dialog dialog, int... ids) {
        // All the ids are expected to share the first view's parent, which is the box every bound
        // is checked against.
        ViewGroup box = (ViewGroup) dialog.findViewById(ids[0]).getParent();
        // Before layout every size is zero, so the checks below would mean nothing until the box
        // has a height.
        waitUntil(() -> box.getHeight() > 0);
        Rect[] places = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) box.findViewById(ids[i]);
            places[i] = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // A view whose bottom goes past the box's padded inner edge would be clipped.
            assertTrue(places[i].bottom <= box.getHeight() - box.getPaddingBottom());
            // The text layout's height plus the compound paddings is the space the text needs; a
            // shorter view cuts off lines.
            assertTrue(view.getHeight() >= view.getCompoundPaddingTop() + view.getLayout().getHeight()
                    + view.getCompoundPaddingBottom());
            // Each view is compared only with the ones placed before it, so every pair is tested
            // exactly once.
            for (int j = 0; j < i; j++)
                assertFalse(Rect.intersects(places[i], places[j]));
        }
    }

    /**
     * pids gives the expected stations in button order, nearest first; it must hold at least three
     * entries.
     */
    private void assertNearest(int... pids) {
        // button2 is present only in the list dialog, so waiting for it skips the GPS warning
        // dialog.
        Dialog dialog = dialogWith(R.id.button2);
        int[] buttons = {R.id.button2, R.id.button3, R.id.button4};
        for (int i = 0; i < 3; i++) {
            Button button = (Button) dialog.findViewById(buttons[i]);
            String name = DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(pids[i]).getStation_name();
            // The buttons show the reshaped Persian name, so the stored name is reshaped before it
            // is compared.
            assertEquals(PersianReshape.reshape(name), button.getText().toString());
            button.performClick();
            // Each button has to open that station's screen, keyed by its pid, and not just show
            // its name.
            Intent started = nextStarted(main);
            assertEquals(StationActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pids[i], started.getIntExtra("stationPid", -1));
        }
        // Picking a station must also end the search and restore the button.
        assertIdle();
    }

    @Test
    public void freshPositionShowsNearestThreeOpenStations() {
        start(true);
        // at closed pid 66, next to closed 67: the nearest open ones are 3, 4, 65
        locations.setLastKnownLocation(GPS_PROVIDER, at(66, 10, 1));
        clickLocationButton();
        assertNearest(3, 4, 65);
    }

    @Test
    public void gpsOffWithoutFreshPositionWarnsAndCancelRestoresButton() {
        start(false);
        // A 20-minute-old network fix with GPS off is treated as not fresh, which brings up the
        // warning with its cancel button.
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(1, 10, 20));
        clickLocationButton();
        Dialog warn = dialogWith(R.id.cancelBtn);
        // While the warning is open the search still counts as running: the button is disabled and
        // the spinner shows.
        assertFalse(main.findViewById(R.id.locationButton).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        warn.findViewById(R.id.cancelBtn).performClick();
        // Cancel has to close the warning as well as restore the idle state.
        assertFalse(warn.isShowing());
        assertIdle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dialogsShowEveryLabelOnA360x640dpPhone() {
        start(false);
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(1, 10, 20));
        clickLocationButton();
        Dialog warn = dialogWith(R.id.cancelBtn);
        assertReadable(warn, R.id.titleTV, R.id.textTV, R.id.okBtn, R.id.cancelBtn);
        warn.findViewById(R.id.cancelBtn).performClick();

        // The same position only one minute old counts as fresh, so the second search goes
        // straight to the station list.
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(1, 10, 1));
        clickLocationButton();
        assertReadable(dialogWith(R.id.button2), R.id.textView4, R.id.button2, R.id.button3, R.id.button4);
    }

    @Test
    public void staleOrInaccurateFixIsReplacedByUpdatesAndGpsFallback() {
        start(true);
        // a stale fix is not used; the update at interchange 8/70 is (fused, or GPS after a silent
        // second), counting that station once
        locations.setLastKnownLocation(GPS_PROVIDER, at(1, 10, 20));
        clickLocationButton();
        // The simulated fix only reaches listeners that are already registered, so the test waits
        // for the app to ask for GPS updates first.
        waitUntil(() -> !locations.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        locations.simulateLocation(at(70, 10, 0));
        assertNearest(8, 7, 9);
        // Counting shown dialogs before the late fix lets the test prove that no new dialog opens.
        int shown = ShadowDialog.getShownDialogs().size();
        locations.simulateLocation(at(1, 10, 0)); // the search has ended: no second list
        // Gives any late handling of the extra fix time to open a dialog before the count is
        // compared.
        pause(100);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // an inaccurate fix with GPS off warns; its settings button asks for the GPS setting, and
        // coming back with GPS on and a fresh fix finds the stations
        locations.setProviderEnabled(GPS_PROVIDER, false);
        // An accuracy of 1000 m counts as too poor even for a fresh fix, which brings up the
        // warning.
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(1, 1000, 0));
        clickLocationButton();
        dialogWith(R.id.okBtn).findViewById(R.id.okBtn).performClick();
        // The settings screen is started for a result, so it comes back through the activity's
        // result handling.
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // GPS and a good fix are set before the result is delivered, because that result is what
        // starts the new search.
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setLastKnownLocation(GPS_PROVIDER, at(1, 10, 0));
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertNearest(1, 64, 2);

        // an inaccurate update with GPS off warns once, not again when the watchdog's second ends
        locations.setProviderEnabled(GPS_PROVIDER, false);
        // With no last-known network fix, the search has to wait for a live update.
        locations.setLastKnownLocation(NETWORK_PROVIDER, null);
        clickLocationButton();
        waitUntil(() -> !locations.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
        Location poor = at(1, 1000, 0);
        // at() always stamps the fix as GPS, so the provider is changed to match the network
        // listener being fed.
        poor.setProvider(NETWORK_PROVIDER);
        locations.simulateLocation(poor);
        dialogWith(R.id.cancelBtn);
        // This waits past the one-second watchdog, so a second warning from it would be caught by
        // the count below.
        pause(1500);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.cancelBtn) != null).count());
    }
}
