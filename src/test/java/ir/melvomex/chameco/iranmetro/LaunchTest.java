/*
 * Covers what happens when the app is started from its launcher. The first run lands on city
 * selection and registers the device with the test server. Later runs go to the map and check in
 * only once the stored check-in date is over a week old, and a stored message index advances with
 * each launch and wraps around. newDevice gives each test a fresh ANDROID_ID, so server records
 * left by earlier tests do not match. The app writes its registration flag and dates to prefs
 * after the launch returns, so the tests poll them with waitUntil.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.SelectCityActivity;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;
import ir.melvomex.chameco.iranmetro.handlers.ServerSideHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    private String deviceId;

    @Before
    public void newDevice() {
        // The nanoTime suffix gives each test its own id, which the app reads through
        // Settings.Secure.
        deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** The README's start command: prints the screen the app reaches from its launcher entry. */
    @Test
    public void firstRunOpensCitySelection() {
        Activity screen = launch();
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        assertTrue(screen instanceof SelectCityActivity);
        // The first launch also leaves a non-empty background.jpg under the app's databases
        // folder.
        assertTrue(new File(app.getApplicationInfo().dataDir, "databases/background.jpg").length() > 0);
        waitUntil(() -> prefs.getBoolean("isDeviceRegisteredToTheServer", false));
        assertTrue(server.registeredDevices.contains(deviceId));
        assertEquals(1, prefs.getInt("culturalMessagesIndexOfArray", -1));
    }

    @Test
    public void laterRunsOpenTheMapAndCheckInWeekly() {
        Activity select = launch();
        waitUntil(() -> select.findViewById(R.id.layout_image) != null);
        ImageView image = select.findViewById(R.id.layout_image);
        int width = GraphicHandler.getGraphicHandler(select).getWidthOfScreen();
        // x is scaled by the screen width from GraphicHandler and y by the image height. Choosing
        // a city here makes the next launch a later run.
        tap(image, width * 500f / 1080, image.getLayoutParams().height * 200f / 1092);
        waitUntil(() -> prefs.getBoolean("isDeviceRegisteredToTheServer", false));
        long registered = prefs.getLong("lastHazeriDate", 0);

        assertTrue(launch() instanceof MainActivity);
        // After a short wait no check-in has been sent and the date is unchanged, because the date
        // stored at registration is still recent.
        pause(300);
        assertFalse(server.checkIns.contains(deviceId));
        assertEquals(registered, prefs.getLong("lastHazeriDate", 0));

        // Moving the date back 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms) puts it beyond a
        // week. This launch must therefore check in and write a date no earlier than the
        // registration one.
        prefs.edit().putLong("lastHazeriDate", registered - 8 * 24 * 3600 * 1000L).commit();
        assertTrue(launch() instanceof MainActivity);
        waitUntil(() -> prefs.getLong("lastHazeriDate", 0) >= registered);
        assertTrue(server.checkIns.contains(deviceId));
        // Three launches in this test have moved the index to 3, matching the 1 seen after a
        // single launch.
        assertEquals(3, prefs.getInt("culturalMessagesIndexOfArray", -1));
    }

    @Test
    public void messageIndexWrapsAfterTheLastMessage() {
        // Starting from 9, a single launch must wrap the index to 0.
        prefs.edit().putInt("culturalMessagesIndexOfArray", 9).commit();
        launch();
        assertEquals(0, prefs.getInt("culturalMessagesIndexOfArray", -1));
    }

    @Test
    public void serverAnswersAreReadFromBothLines() {
        // Calls the handler directly against the test server. hazeri reports an unregistered
        // device until registerDevice succeeds, and a second registration is answered as already
        // registered.
        ServerSideHandler.initialize(app);
        ServerSideHandler handler = ServerSideHandler.getHandler();
        assertEquals(ServerSideHandler.DEVICE_NOT_REGISTERED, handler.hazeri());
        assertEquals(ServerSideHandler.QUERY_OK, handler.registerDevice());
        assertEquals(ServerSideHandler.DEVICE_ALREADY_REGISTERED, handler.registerDevice());
        assertEquals(ServerSideHandler.QUERY_OK, handler.hazeri());
    }

    @Test
    public void knownDeviceCountsAsRegistered() {
        ServerSideHandler.initialize(app);
        // Registering before launch means the server already knows the device, yet the app must
        // still set its registered flag.
        ServerSideHandler.getHandler().registerDevice();
        launch();
        waitUntil(() -> prefs.getBoolean("isDeviceRegisteredToTheServer", false));
    }
}
