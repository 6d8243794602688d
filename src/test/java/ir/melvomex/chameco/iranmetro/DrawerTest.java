/*
 * Exercises the side drawer of the main map screen under Robolectric. It opens and closes the
 * drawer by the indicator, the menu key and back, and checks that each entry starts the expected
 * screen or dialog. Started intents are read through the activity's shadow, where each read takes
 * the next queued start, so the order of clicks and reads matters. The helpers advance the main
 * looper and the drawer's scroller by hand, so posted work and the slide animation have finished
 * before anything is asserted.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

import ir.melvomex.chameco.iranmetro.activities.AboutActivity;
import ir.melvomex.chameco.iranmetro.activities.GeneralHelpActivity;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.MapActivity;
import ir.melvomex.chameco.iranmetro.activities.NewsActivity;
import ir.melvomex.chameco.iranmetro.activities.PurchaseActivity;
import ir.melvomex.chameco.iranmetro.activities.SearchActivity;
import ir.melvomex.chameco.iranmetro.activities.SelectCityActivity;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.customViews.DrawerArrowDrawable;
import ir.melvomex.chameco.iranmetro.customViews.DrawerArrowSample;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    @Test
    public void drawerOpensByIndicatorAndMenuKeyAndLeadsToEveryScreen() {
        MainActivity main = launchToMap(1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView list = main.findViewById(R.id.drawer_list);
        // Two clicks on the indicator check that it toggles, first open and then closed again.
        main.findViewById(R.id.drawer_indicator).performClick();
        assertOpen(drawer, true);
        main.findViewById(R.id.drawer_indicator).performClick();
        assertOpen(drawer, false);

        // Indexed by drawer position. Positions 0 and 1 are null because 0 starts the city picker
        // for a result and 1 enters route finding, and both are checked separately, so the loop
        // starts at 2.
        Class<?>[] screens = {null, null, SearchActivity.class, MapActivity.class, NewsActivity.class,
                GeneralHelpActivity.class};
        for (int i = 2; i < screens.length; i++) {
            // Each entry is chosen from a drawer opened by the menu key, and choosing it must also
            // close the drawer before the started screen is checked.
            menuKey(main);
            assertOpen(drawer, true);
            click(list, i);
            assertOpen(drawer, false);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Position 6 starts no screen itself. It shows a buy dialog, and only that dialog's
        // positive button starts PurchaseActivity. With the gold flag set, the second test shows
        // only six entries, so this seventh one is absent there.
        click(list, 6);
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(buy.isShowing());
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PurchaseActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        ((ViewGroup) list.getParent()).getChildAt(1).performClick(); // about
        assertEquals(AboutActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The city entry starts SelectCityActivity for a result with MainActivity's request code.
        // Main's other queued starts are then cleared, so later reads see only new starts.
        click(list, 0);
        ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(MainActivity.SELECT_CITY_REQUEST_CODE, select.requestCode);
        shadowOf(main).clearNextStartedActivities();
        SelectCityActivity selectCity = open(select.intent);
        waitUntil(() -> selectCity.findViewById(R.id.layout_image) != null);
        ImageView image = (ImageView) selectCity.findViewById(R.id.layout_image);
        // The tap point is given in a 1080-by-1092 frame and scaled by the image's laid-out size,
        // so it lands on the same spot of the picture at any image size.
        tap(image, image.getLayoutParams().width * 541f / 1080, image.getLayoutParams().height * 960f / 1092); // Karaj
        assertTrue(selectCity.isFinishing());
        assertNull(shadowOf(selectCity).getNextStartedActivity()); // not the first run: back to the map
        // The old zoom view is kept so the test can check that switching city detaches it from the
        // layout.
        View oldMap = MainActivity.getCity().getZoomView();
        // The result is delivered as canceled with no data, yet the city becomes 2. MainActivity
        // therefore has to pick up the new choice from somewhere other than the result code or
        // intent.
        shadowOf(main).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, MainActivity.getCity().getCityId());
        // Only the city name is reshaped; the fixed word before it is compared as plain text.
        assertEquals("نقشه " + PersianReshape.reshape("کرج"), ((TextView) main.findViewById(R.id.textView6)).getText().toString());
        assertNull(oldMap.getParent());
        // The new city's zoom view must take the old one's place inside main_layout.
        assertEquals(main.findViewById(R.id.main_layout), MainActivity.getCity().getZoomView().getParent());
    }

    @Test
    public void backClosesDrawerThenLeavesRouteModeAndGoldHidesBuy() {
        // Setting the gold flag before launch drops the buy entry, leaving six items with help
        // last at position 5.
        prefs.edit().putBoolean("isusergoldornot", true).commit();
        MainActivity main = launchToMap(1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView list = main.findViewById(R.id.drawer_list);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(PersianReshape.reshape("راهنما"), list.getAdapter().getItem(5));

        menuKey(main);
        // Route finding leaves the normal state and hides the action bar. While it is active, the
        // menu key no longer opens the drawer, though a direct openDrawer still does.
        click(list, 1); // route finding
        assertOpen(drawer, false);
        assertFalse(City.isNormalState);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.actionBar).getVisibility());
        menuKey(main); // ignored while finding a route
        assertOpen(drawer, false);
        drawer.openDrawer(Gravity.START);
        assertOpen(drawer, true);
        // Back works in three stages. It first closes an open drawer, then leaves route finding
        // and removes its popup, and only after that does it finish the activity.
        main.onBackPressed();
        assertOpen(drawer, false);
        assertFalse(City.isNormalState);
        main.onBackPressed();
        assertTrue(City.isNormalState);
        assertNull(main.findViewById(R.id.popupPathFinding));
        assertEquals(View.VISIBLE, main.findViewById(R.id.actionBar).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsOpenTheDrawerArrowSample() {
        MainActivity main = launchToMap(1);
        // settingsHandler is called directly with a bare RoboMenuItem, and the next started screen
        // is opened by hand.
        main.settingsHandler(new RoboMenuItem());
        Intent next = nextStarted(main);
        assertEquals(DrawerArrowSample.class.getName(), next.getComponent().getClassName());
        DrawerArrowSample sample = open(next);
        // The sample's root layout is the first child of the content frame, holding the arrow
        // image first and the seek bar second.
        ViewGroup layout = (ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
        ImageView arrow = (ImageView) layout.getChildAt(0);
        SeekBar seekBar = (SeekBar) layout.getChildAt(1);
        assertTrue(arrow.isShown());
        assertTrue(arrow.getDrawable() instanceof DrawerArrowDrawable);
        // The line's end point is measured before and after moving the seek bar to 100. A drop of
        // more than one pixel shows the drawable redrew with a different shape.
        float barsTail = outerBarTailX(arrow);
        seekBar.setProgress(100);
        assertTrue(outerBarTailX(arrow) < barsTail - 1); // the outer bars swung in: an arrow
    }

    /**
     * Draws the drawable on a 200-by-200 scratch bitmap and reads the recorded lines back from the
     * shadow canvas. It requires exactly three lines and returns the end x of the second one, at
     * index 1.
     */
    private static float outerBarTailX(ImageView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.getDrawable().draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        assertEquals(3, shadow.getLinePaintHistoryCount());
        return shadow.getDrawnLine(1).stopX;
    }

    /**
     * Calls onKeyDown directly with a menu key-down event instead of dispatching it through the
     * window.
     */
    private static void menuKey(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    private static void click(ListView list, int position) {
        // The row view is built from the adapter so performItemClick gets a real view. The looper
        // is then idled so work posted by the click has run before the caller checks.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the drawer's animation run to its end, then checks where it stopped. */
    private static void assertOpen(DrawerLayout drawer, boolean open) {
        // A hundred steps of 16 ms, about 1.6 s, each followed by computeScroll so the drawer's
        // scroller moves on. Both open and visible are checked, so a drawer stuck part-way fails
        // for either expected value.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
        assertEquals(open, drawer.isDrawerVisible(Gravity.START));
    }
}
