/*
 * Drives the city picker and MainActivity's zoomable map with synthetic taps and touches, then
 * reads the station popup. Picker taps use a 1080-by-1092 frame scaled to the image. Map points
 * are scaled by screen width over 1080, then by the zoom view child's scale and translation.
 * setLocalTime fixes the clock before launch so the popup's next-train texts are predictable, and
 * assertTimes waits for those texts because they fill in after the popup appears.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.SelectCityActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    @Test
    public void firstRunTapOnCityStoresItAndOpensItsMap() {
        SelectCityActivity select = launch();
        waitUntil(() -> select.findViewById(R.id.layout_image) != null);
        ImageView image = (ImageView) select.findViewById(R.id.layout_image);
        float w = image.getLayoutParams().width, h = image.getLayoutParams().height;
        // A tap between the city boxes must do nothing: no city is stored and the picker stays
        // open.
        tap(image, w * 540 / 1080, h * 600 / 1092); // between the boxes
        assertFalse(prefs.contains("selectedCityId"));
        assertFalse(select.isFinishing());
        // A tap inside a box stores that city's id (5 here), clears the first-launch flag and
        // finishes the picker after it has started MainActivity.
        tap(image, w * 862 / 1080, h * 411 / 1092); // Esfahan's box
        assertEquals(5, prefs.getInt("selectedCityId", -1));
        assertFalse(prefs.getBoolean("isFirstLunchOfApplication", true));
        assertTrue(select.isFinishing());
        MainActivity main = open(nextStarted(select));
        assertEquals(5, MainActivity.getCity().getCityId());
        assertEquals("نقشه " + PersianReshape.reshape("اصفهان"), text(main.findViewById(R.id.textView6)));
    }

    @Test
    public void pinchZoomsTheMapAndTapsStillFindStations() {
        MainActivity main = launchToMap(1);
        View zoomView = MainActivity.getCity().getZoomView();
        View map = ((ViewGroup) zoomView).getChildAt(0);
        float y = zoomView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A pinch outward. The first finger goes down at x 70, and a second joins at 250 as
        // pointer index 1, shifted by 8 into the action. Over 10 moves each finger shifts 6 px
        // outward per step, ending at 10 and 310, so the spread grows from 180 to 300 px.
        zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, y, 0));
        for (int step = 0; step <= 10; step++)
            zoomView.dispatchTouchEvent(twoFingers(t, step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << 8)
                    : MotionEvent.ACTION_MOVE, 70 - 6 * step, 250 + 6 * step, y));
        zoomView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), 10, 310, y));
        zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // The zoom is read from the child's scaleX, and its translation is used below to place a
        // map point on screen.
        float zoom = map.getScaleX();
        assertTrue(String.valueOf(zoom), zoom > 1.2f);

        // pid 30 is drawn at map point (550, 310), scaled to the screen, then zoomed and moved
        double ratio = main.getResources().getDisplayMetrics().widthPixels / 1080.0;
        tap(zoomView, (float) ((550 * ratio - 10) * zoom + map.getTranslationX()),
                (float) ((310 * ratio + 10) * zoom + map.getTranslationY()));
        assertEquals("سعدی", text(main.findViewById(R.id.popup).findViewById(R.id.title)));
    }

    /**
     * Builds a two-pointer event with both fingers at the same y. Pointer 1's id is set to 1,
     * while pointer 0 keeps id 0.
     */
    private static MotionEvent twoFingers(long t, int action, float x1, float x2, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = x1;
        coords[1].x = x2;
        coords[0].y = coords[1].y = y;
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapOnStationShowsPopupAndDetailsOpenIt() {
        // Noon is fixed so that both directions have a train within one headway.
        setLocalTime(12, 0);
        MainActivity main = launchToMap(1);
        tapStation(main, 1);
        View popup = main.findViewById(R.id.popup);
        assertEquals("تجریش", text(popup.findViewById(R.id.title)));
        assertEquals(Color.parseColor("#E0001F"), colour(popup, R.id.lineColor));
        // Pid 1 is on one line only, so the second colour marker stays invisible.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.lineColor2).getVisibility());
        assertTimes(popup, "تجریش", "کهریزک");
        popup.findViewById(R.id.button).performClick();
        Intent details = nextStarted(main);
        assertEquals(StationActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("stationPid", -1));
    }

    @Test
    public void closedStationInterchangeAndHoursWithoutTrains() {
        setLocalTime(12, 0);
        MainActivity main = launchToMap(1);
        tapStation(main, 59);
        View popup = main.findViewById(R.id.popup);
        // Pid 59 shows the not-yet-opened text in place of times, hides the details button and
        // shows button2 instead.
        assertEquals(PersianReshape.reshape("ایستگاه هنوز افتتاح نشده است."), text(popup.findViewById(R.id.timeToFirst)));
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.button2).getVisibility());

        // Pid 8 shows a second colour for its other line, and details sends both pids. Clicking
        // that second colour switches the popup to pid 70's directions, after which details sends
        // 70.
        tapStation(main, 8); // line 1, the same station as pid 70 of line 4
        popup = main.findViewById(R.id.popup);
        assertEquals("میدان ونک", text(popup.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lineColor2).getVisibility());
        assertEquals(Color.parseColor("#F8E100"), colour(popup, R.id.lineColor2));
        assertTimes(popup, "تجریش", "کهریزک");
        popup.findViewById(R.id.button).performClick();
        Intent details = nextStarted(main);
        assertEquals(8, details.getIntExtra("stationPid", -1));
        assertEquals(70, details.getIntExtra("intersection pid", -1));
        popup.findViewById(R.id.lineColor2).performClick();
        assertTimes(popup, "ارم سبز", "پردیس");
        popup.findViewById(R.id.button).performClick();
        assertEquals(70, nextStarted(main).getIntExtra("stationPid", -1));
        // Tapping another interchange while a popup is open must replace it. The popup is found
        // again by id so the new one, for pids 11 and 29, is the one clicked.
        tapStation(main, 11); // another interchange, 11/29, while this popup is open
        main.findViewById(R.id.popup).findViewById(R.id.button).performClick();
        details = nextStarted(main);
        assertEquals(11, details.getIntExtra("stationPid", -1));
        assertEquals(29, details.getIntExtra("intersection pid", -1));

        tapStation(main, 33);
        // Pid 33 gives a toast naming a blocked access instead of opening a popup.
        assertEquals("دسترسی به همت شرقی مسدود است", ShadowToast.getTextOfLatestToast());

        setLocalTime(4, 0); // first trains after 05:30: an hour or more away both ways
        tapStation(main, 1);
        View night = main.findViewById(R.id.popup);
        // The test waits on timeToEnd, then expects the out-of-service text in both directions.
        waitUntil(() -> text(night.findViewById(R.id.timeToEnd)).length() > 0);
        assertEquals(PersianReshape.reshape("اتمام ساعت کاری"), text(night.findViewById(R.id.timeToFirst)));
        assertEquals(PersianReshape.reshape("اتمام ساعت کاری"), text(night.findViewById(R.id.timeToEnd)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the solid colour from the paint of the view's ShapeDrawable background.
     */
    private static int colour(View popup, int id) {
        return ((ShapeDrawable) popup.findViewById(id).getBackground()).getPaint().getColor();
    }

    /** Both lines name their direction's terminus and a train at most 10 minutes (one headway) away. */
    private static void assertTimes(View popup, String first, String end) {
        // Waits for both texts, then checks each one for a prefix naming its terminus. The rest
        // must start with a minute count followed by a non-digit, or contain the arriving word
        // instead.
        waitUntil(() -> text(popup.findViewById(R.id.timeToFirst)).length() > 0
                && text(popup.findViewById(R.id.timeToEnd)).length() > 0);
        String[][] lines = {{text(popup.findViewById(R.id.timeToFirst)), first},
                {text(popup.findViewById(R.id.timeToEnd)), end}};
        for (String[] line : lines) {
            String prefix = "به سمت " + PersianReshape.reshape(line[1]) + " : ";
            assertTrue(line[0], line[0].startsWith(prefix));
            String rest = line[0].substring(prefix.length());
            // (10|[1-9])\D accepts 1 to 10 only: "11 ..." fails because the second 1 is not a
            // non-digit, and a leading 0 matches neither branch.
            assertTrue(line[0], rest.matches("(10|[1-9])\\D.*") || rest.contains(PersianReshape.reshape("ورود")));
        }
    }
}
