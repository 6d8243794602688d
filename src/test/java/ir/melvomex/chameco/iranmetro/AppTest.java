package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app the way Android does: from the launcher entry of the manifest, each started screen
 * built from the intent that started it, with the stand-in server of stubs/ up.
 */
public abstract class AppTest {

    protected static AppServer server;
    protected Application app;
    protected SharedPreferences prefs;
    private TimeZone timeZone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** A class with its own sandbox (such as another graphics mode) starts its own server. */
    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        City.isNormalState = true;
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(timeZone);
    }

    /** Moves the local clock (by the time zone) so that it now reads about hour:minute. */
    protected void setLocalTime(int hour, int minute) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = (hour * 60 + minute) - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        if (offset > 12 * 60)
            offset -= 24 * 60;
        if (offset < -12 * 60)
            offset += 24 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Idles the main looper while background threads run, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The intent of the next screen the given one starts, waiting for it. */
    protected Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds, creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap at (x, y) of the view. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Launches the app on a later run with the city chosen before, so it opens that city's map. */
    protected MainActivity launchToMap(int cityId) {
        prefs.edit().putBoolean("isFirstLunchOfApplication", false).putInt("selectedCityId", cityId).commit();
        return launch();
    }

    /** Taps the map where the station with this pid is drawn. */
    protected static StationsTable.StationRecord tapStation(MainActivity main, int pid) {
        StationsTable.StationRecord record = DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(pid);
        double ratio = GraphicHandler.getGraphicHandler(main).getRatio();
        tap(MainActivity.getCity().getZoomView(), (float) (record.getLocation_x() * ratio - 10),
                (float) (record.getLocation_y() * ratio + 10));
        return record;
    }

    /** Opens the station screen from the station's popup on the map, as its details button does. */
    protected <T extends Activity> T openStation(MainActivity main, int pid) {
        tapStation(main, pid);
        main.findViewById(R.id.popup).findViewById(R.id.button).performClick();
        Intent intent = nextStarted(main);
        assertEquals(pid, intent.getIntExtra("stationPid", -1));
        return open(intent);
    }

    /** Launches the app from its launcher entry and returns the screen the splash leads to. */
    protected <T extends Activity> T launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Activity splash = open(launcher);
        Intent next = nextStarted(splash);
        return open(next);
    }
}
