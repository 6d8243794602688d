/*
 * Checks the Google Maps screen reached from drawer position 3. It verifies which station markers
 * are placed, which line polylines are drawn, and what clicking a marker's info window does.
 * Markers are keyed by their snippet, which holds the station pid, so one map serves both the set
 * comparison and the clicks. The second test pauses the screen in its first second and expects the
 * map only after resume.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.MapActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapOfStationsTest extends AppTest {

    @Test
    public void drawerMapShowsStationsAndLinesAndOpensOpenStations() {
        MainActivity main = launchToMap(1);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
        Intent intent = nextStarted(main);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity screen = open(intent);
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.map) != null);
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        // every Tehran station but 59 and 104 (no position) and the second record of each interchange
        TreeSet<Integer> expected = new TreeSet<>();
        for (int pid = 1; pid <= 105; pid++)
            expected.add(pid);
        // Pids 1 to 105 minus these 11 leave 94 markers, the same count the second test expects
        // after resume.
        for (int pid : new int[]{59, 104, 70, 29, 98, 54, 49, 90, 81, 73, 95})
            expected.remove(pid);
        Map<Integer, Marker> markers = new HashMap<>();
        // Keying by snippet exposes duplicate pids. Two markers with one pid collapse to one key,
        // and the size check below then fails.
        for (Marker marker : map.getMarkers())
            markers.put(Integer.valueOf(marker.getSnippet()), marker);
        assertEquals(expected, new TreeSet<>(markers.keySet()));
        assertEquals(expected.size(), map.getMarkers().size());

        // one line per polyline with points: its colour and its stations with a position
        List<String> lines = new ArrayList<>();
        // Polylines with no points are skipped. The rest must come in line order, each with its
        // listed colour and number of points.
        for (PolylineOptions line : map.getPolylines())
            if (!line.getPoints().isEmpty())
                lines.add(line.getColor() + "/" + line.getPoints().size());
        String[] colors = {"E0001F", "2F4389", "67C5F5", "F8E100", "007E46"};
        int[] points = {20, 19, 21, 24, 19};
        List<String> expectedLines = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            expectedLines.add(Color.parseColor("#" + colors[i]) + "/" + points[i]);
        assertEquals(expectedLines, lines);

        // An opened station's info window starts StationActivity with its pid in stationPid. Pid
        // 66 instead gets the not-opened toast and starts nothing.
        map.clickInfoWindow(markers.get(1));
        Intent station = shadowOf(screen).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(1, station.getIntExtra("stationPid", -1));

        map.clickInfoWindow(markers.get(66));
        assertEquals(PersianReshape.reshape("افتتاح نشده"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mapLeftInItsFirstMomentLoadsOnReturn() {
        MainActivity main = launchToMap(1);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
        // Built through a controller so pause and resume can be called by hand after setup.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, nextStarted(main)).setup();
        screen.pause();
        // After a second spent paused there is no map view yet. Only after resume does the
        // fragment's map appear, holding all 94 markers.
        pause(1000);
        assertNull(screen.get().findViewById(R.id.map));
        screen.resume();
        GoogleMap map = ((SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(94, map.getMarkers().size());
    }
}
