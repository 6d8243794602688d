/*
 * Robolectric tests of route finding: picking a source and a destination in route mode, the
 * confirmation dialog, the GraphicHelpActivity route screen and the TextHelpActivity directions.
 * route() drives the whole flow for one trip and checks each screen along the way, then returns a
 * result to the map and expects the normal map state back. The tests cover Tehran, which uses
 * shortestPath, and Mashhad, which uses findPath. pathRules calls StationsTable directly, with
 * city 3 chosen through the selectedCityId preference.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.melvomex.chameco.iranmetro.activities.GraphicHelpActivity;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.TextHelpActivity;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.database.StationsTable.StationRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppTest {

    private static StationsTable table() {
        return DatabaseEngine.getInstance().stationsTable;
    }
    private static String name(int pid) {
        return table().getStationRecordByPid(pid).getStation_name();
    }

    /**
     * The route is compared by record id, which is the pid the tests use.
     */
    private static List<Integer> pids(List<StationRecord> path) {
        List<Integer> ids = new ArrayList<>();
        for (StationRecord r : path)
            ids.add(r.getId());
        return ids;
    }

    /**
     * Example: range(1, 11, 29, 30) gives 1, 2, ..., 11, 29, 30; the loop prepends from to down to
     * from, so they land in ascending order before the extras.
     */
    private static List<Integer> range(int from, int to, Integer... more) {
        List<Integer> ids = new ArrayList<>(Arrays.asList(more));
        for (int pid = to; pid >= from; pid--)
            ids.add(0, pid);
        return ids;
    }

    /**
     * Drawer position 1 switches the map into route mode.
     */
    private MainActivity routeMode(int cityId) {
        MainActivity main = launchToMap(cityId);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps source and destination, confirms, checks the route screen and its directions. */
    private void route(MainActivity main, int from, int to, String time, List<Integer> stations,
                       int changeAt, int newLine, int toward) {
        tapStation(main, from);
        tapStation(main, to);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String question = text(confirm.getWindow().getDecorView(), R.id.textTV);
        assertTrue(question.contains(PersianReshape.reshape(name(from))));
        assertTrue(question.contains(PersianReshape.reshape(name(to))));
        confirm.findViewById(R.id.okBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The route screen is started for a result with request code 2000, and the intent carries
        // station ids rather than pids.
        assertEquals(2000, started.requestCode);
        assertEquals(GraphicHelpActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(table().getStationRecordByPid(from).getStation_id(), started.intent.getIntExtra("S1", 0));
        assertEquals(table().getStationRecordByPid(to).getStation_id(), started.intent.getIntExtra("S2", 0));

        Activity help = open(started.intent);
        View screen = help.getWindow().getDecorView();
        // matches needs the whole text to fit, so "\\d\\d:\\d\\d" accepts any hh:mm time while a
        // literal checks an exact one.
        assertTrue(text(screen, R.id.textView).matches("حداقل فاصله زمانی : " + time));
        ListView list = (ListView) help.findViewById(R.id.graphicHelpItems);
        assertEquals(stations.size(), list.getAdapter().getCount());
        for (int i = 0; i < stations.size(); i++)
            assertEquals(name(stations.get(i)), text(list.getAdapter().getView(i, null, list), R.id.stationName));

        help.findViewById(R.id.button).performClick();
        Intent whatToDo = nextStarted(help);
        assertEquals(TextHelpActivity.class.getName(), whatToDo.getComponent().getClassName());
        String directions = text(((Activity) open(whatToDo)).getWindow().getDecorView(), R.id.textTV);
        assertTrue(directions, directions.contains(PersianReshape.reshape("در ایستگاه " + name(changeAt)
                + " پیاده شوید و وارد خط " + newLine + " (به سمت ایستگاه " + name(toward) + ") شوید.")));
        assertTrue(directions.endsWith(PersianReshape.reshape("در ایستگاه " + name(to) + " پیاده شوید.")));

        // Returning RESULT_OK is what should take the map out of route mode.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(City.isNormalState);
        assertEquals(View.VISIBLE, main.findViewById(R.id.locationButton).getVisibility());
        assertNull(main.findViewById(R.id.popupPathFinding));
    }

    @Test
    public void tehranRouteWithOneChange() {
        // line 1 from pid 1 to interchange 11/29, then line 2 to pid 30: 26 + 8 (change) + 2 minutes
        route(routeMode(1), 1, 30, "36 دقیقه", range(1, 11, 29, 30), 11, 2, 39);
    }

    @Test
    public void mashhadRouteUsesFindPath() {
        // line 1 to interchange 135/148, line 2 on to 150
        MainActivity main = routeMode(3);
        // Mashhad shows the time as hh:mm, so only its format is checked here.
        route(main, 128, 150, "\\d\\d:\\d\\d", range(128, 135, 149, 150), 135, 2, 153);
        // back along line 1 from 133 to 128, each segment timed toward the lower index: 3+3+2+4+4
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        tapStation(main, 133);
        tapStation(main, 128);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Activity help = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("حداقل فاصله زمانی : 00:16", text(help.getWindow().getDecorView(), R.id.textView));
    }

    @Test
    public void closedSourceIsRefusedCancelClearsOnlyTheDestinationAndButtonsClearTheRest() {
        MainActivity main = routeMode(1);
        // The panel is kept now, so its text can still be read after later steps change it.
        View panel = main.findViewById(R.id.popupPathFinding);
        tapStation(main, 66);
        assertEquals(PersianReshape.reshape("این ایستگاه افتتاح نشده است"), ShadowToast.getTextOfLatestToast());
        // The closed source is refused and is not put into the source field.
        assertEquals("", text(panel, R.id.textView12));

        tapStation(main, 1);
        tapStation(main, 5);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancelBtn).performClick();
        assertFalse(confirm.isShowing());
        // Cancel keeps the source, clears only the destination and stays in route mode.
        assertEquals(PersianReshape.reshape(name(1)), text(panel, R.id.textView12));
        assertEquals("", text(panel, R.id.textView13));
        assertFalse(City.isNormalState);

        tapStation(main, 6);
        // A new destination opens a new confirmation dialog and does not reuse the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PersianReshape.reshape(name(6)), text(panel, R.id.textView13));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();

        // the labelled remove button clears the source and hides; the labelled back button leaves route mode
        View remove = panel.findViewById(R.id.imageButton2);
        assertEquals(PersianReshape.reshape("حذف"), text(panel, R.id.imageButton2));
        remove.performClick();
        assertEquals("", text(panel, R.id.textView12));
        assertEquals(View.GONE, remove.getVisibility());
        assertEquals(PersianReshape.reshape("بازگشت"), text(main.getWindow().getDecorView(), R.id.imageButton));
        main.findViewById(R.id.imageButton).performClick();
        assertTrue(City.isNormalState);
        assertNull(main.findViewById(R.id.popupPathFinding));
    }

    @Test
    public void pathRules() {
        MainActivity main = launchToMap(1);
        StationsTable t = table();
        // Tehran, same line: the sum of the segment times
        assertEquals(2 + 4 + 2 + 2, t.shortestPathTime(1, 5, main));
        // The path holds every station between the two ends, in order.
        assertEquals(range(1, 5), pids(t.shortestPath(1, 5, main)));
        // the fixed edge pid 65 -> pid 70 (positions 64 -> 69) skips the closed 66-69: 8 minutes
        // (12 back) instead of 14 along the line
        assertEquals(8, t.shortestPathTime(65, 70, main));
        // The reverse of the fixed edge costs more than the forward one, so times depend on
        // direction.
        assertEquals(12, t.shortestPathTime(70, 65, main));
        assertEquals(Arrays.asList(65, 70), pids(t.shortestPath(65, 70, main)));

        // findPath works on the city chosen in preferences, so writing 3 switches it to Mashhad.
        prefs.edit().putInt("selectedCityId", 3).commit();
        // findPath takes station ids: same line both ways, and from an interchange along its other line
        assertEquals(range(128, 133), pids(t.findPath(301, 306)));
        assertEquals(Arrays.asList(133, 132, 131, 130, 129, 128), pids(t.findPath(306, 301)));
        // From interchange id 308 the path follows the other line, to pids 148 and 147.
        assertEquals(Arrays.asList(148, 147), pids(t.findPath(308, 320)));

        // An empty path gives the no-route message.
        assertEquals(PersianReshape.reshape("مسیری یافت نشد."), t.getTextHelp(new ArrayList<StationRecord>()));
        // A path from a station to itself gives the you-are-at-the-destination message.
        assertEquals(PersianReshape.reshape("شما در مقصد حضور دارید!"),
                t.getTextHelp(new ArrayList<>(t.findPath(301, 301))));
    }
}
