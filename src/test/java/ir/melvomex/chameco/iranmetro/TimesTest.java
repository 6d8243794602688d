/*
 * Robolectric tests of the metro timetable screen and of the TimeTable queries behind it, each run
 * at a local time the test sets first. Most tests reach the timetable as a user would: open a
 * city's map, open a station, press the timetable button, and check the Intent extras it sends.
 * Rows are then read straight from the ListView's adapter, and the tests check times, past and
 * coming colours, the selected row and which day and direction tabs exist. One test queries
 * TimeTable without any screen, and one reads the countdown lines of the map's station popup.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;
import ir.melvomex.chameco.iranmetro.activities.TimesActivity;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.TimeRecord;
import ir.melvomex.chameco.iranmetro.database.TimeTable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimesTest extends AppTest {

    /**
     * Missing extras read as -1, so the asserts fail if the button does not pass the station pid
     * or the State value.
     */
    private TimesActivity timesFromMap(int city, int pid, int state) {
        StationActivity station = openStation(launchToMap(city), pid);
        station.findViewById(R.id.button5).performClick();
        Intent intent = nextStarted(station);
        assertEquals(pid, intent.getIntExtra("stationPid", -1));
        assertEquals(state, intent.getIntExtra("State", -1));
        return open(intent);
    }

    private static ViewGroup row(TimesActivity times, int position) {
        ListView list = (ListView) times.findViewById(R.id.timesListView);
        // Passing a null convertView makes the adapter build a new row each time, so any position
        // can be read without scrolling the list.
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    private static String time(TimesActivity times, int position) {
        return ((TextView) row(times, position).getChildAt(0)).getText().toString();
    }

    @Test
    public void timetableShowsTimesByDirectionAndDayFromNow() {
        // The clock is set before the activity opens, because the list marks passed trains and
        // chooses its selected row by the current time.
        setLocalTime(12, 0);
        TimesActivity times = timesFromMap(1, 1, 1);
        times.findViewById(R.id.normalDayBtn).performClick();
        ListView list = (ListView) times.findViewById(R.id.timesListView);
        // pid 1 toward the end, normal day: 05:32 + 6k; 11:56 passed, 12:02 coming
        assertEquals(176, list.getAdapter().getCount());
        assertEquals("05:32", time(times, 0));
        assertEquals("11:56", time(times, 64));
        // Trains that have passed are drawn grey, and coming ones white.
        assertEquals(0xFF666666, ((TextView) row(times, 64).getChildAt(0)).getCurrentTextColor());
        assertEquals("12:02", time(times, 65));
        assertEquals(0xFFFFFFFF, ((TextView) row(times, 65).getChildAt(0)).getCurrentTextColor());
        // The selection sits two rows above row 65, the first coming train.
        assertEquals(63, list.getSelectedItemPosition());
        // Row 5 holds only its time, while row 6 has a second TextView with the reshaped label.
        assertEquals(1, row(times, 5).getChildCount());
        assertEquals(PersianReshape.reshape("تندرو"), ((TextView) row(times, 6).getChildAt(1)).getText().toString());

        // Each tab changes only its own choice, so after these clicks the last check reads Friday
        // toward the end.
        times.findViewById(R.id.toStartBtn).performClick();
        assertEquals("06:08", time(times, 0));
        times.findViewById(R.id.thursdayBtn).performClick();
        assertEquals("06:16", time(times, 1));
        times.findViewById(R.id.fridayBtn).performClick();
        assertEquals("06:18", time(times, 1));
        times.findViewById(R.id.toEndBtn).performClick();
        assertEquals("05:42", time(times, 1));
    }

    @Test
    public void dayTabsFollowTheCitysTypeOfWorkday() {
        TimesActivity karaj = timesFromMap(2, 106, 2);
        // In this city no Thursday tab is inflated, so findViewById gives null.
        assertNull(karaj.findViewById(R.id.thursdayBtn));
        karaj.findViewById(R.id.fridayBtn).performClick();
        assertEquals("05:42", time(karaj, 1));

        TimesActivity tabriz = timesFromMap(4, 162, 3);
        assertNull(tabriz.findViewById(R.id.normalDayBtn));
        assertNull(tabriz.findViewById(R.id.thursdayBtn));
        View friday = tabriz.findViewById(R.id.fridayBtn);
        // At first the Friday tab has the subTabTimeAlpha colour and row 1 reads 05:38; only the
        // click switches the list to 05:42.
        assertEquals(tabriz.getResources().getColor(R.color.subTabTimeAlpha),
                ((ColorDrawable) friday.getBackground()).getColor());
        assertEquals("05:38", time(tabriz, 1));
        friday.performClick();
        assertEquals("05:42", time(tabriz, 1));
    }

    @Test
    public void timeTableRules() {
        launchToMap(1);
        // The database is opened by hand here because TimeTable is queried outside any timetable
        // screen.
        DatabaseEngine.getInstance().open();
        TimeTable tehran = TimeTable.getTimeTableByCityId(1);
        // pid 2 (index 2 of 20): toward the end 05:34 + 6k, toward the start 06:06 + 6k on a normal day
        assertEquals("12:00", tehran.getNearestArrivingTrain(2, new DateTime(12, 0, 1), 0).getTime());
        assertEquals("12:04", tehran.getNearestArrivingTrain(2, new DateTime(12, 0, 1), 1).getTime());
        // One minute later the 12:00 train has passed, so the next one, 12:06, is given.
        assertEquals("12:06", tehran.getNearestArrivingTrain(2, new DateTime(12, 1, 1), 0).getTime());
        // Only the third DateTime value changes, and the toward-end answer moves from 12:04 to
        // 12:06.
        assertEquals("12:06", tehran.getNearestArrivingTrain(2, new DateTime(12, 0, 2), 1).getTime());
        // Late in the evening the query gives null; it does not wrap to the next morning's first
        // train.
        assertNull(tehran.getNearestArrivingTrain(2, new DateTime(23, 55, 1), 0));
        assertNull(tehran.getNearestArrivingTrain(2, new DateTime(23, 40, 1), 1));

        ArrayList<TimeRecord> records = tehran.getTimeRecords(2, false, 3);
        assertEquals(106, records.size());
        assertEquals("06:06", records.get(0).getTime());
        // Every record must match the pid, direction and work day that were asked for.
        for (TimeRecord record : records)
            assertTrue(record.getStation_pid() == 2 && !record.is_to_end() && record.getWork_day() == 3);
    }

    @Test
    public void popupWritesNoTimeOnTheEndLineWhenItsTrainIsAnHourAway() {
        // before service at pid 20, the line's last station: first-direction train at 05:30, end-direction at 06:10
        setLocalTime(5, 0);
        MainActivity main = launchToMap(1);
        tapStation(main, 20);
        View popup = main.findViewById(R.id.popup);
        TextView toFirst = (TextView) popup.findViewById(R.id.timeToFirst);
        TextView toEnd = (TextView) popup.findViewById(R.id.timeToEnd);
        // The popup's times are filled in after the tap, so the test waits for toFirst to get text
        // before it reads either line.
        waitUntil(() -> toFirst.getText().length() > 0);
        // The train toward the end is 70 minutes away, so this line shows the fixed reshaped
        // message instead of a minute count.
        assertEquals(PersianReshape.reshape("اتمام ساعت کاری"), toEnd.getText().toString());
        String prefix = "به سمت " + PersianReshape.reshape("تجریش") + " : ";
        String text = toFirst.getText().toString();
        // Either 30 or 29 minutes is accepted, so the check holds whichever way the countdown
        // counts the moment just after 05:00.
        assertTrue(text, text.equals(prefix + 30 + PersianReshape.reshape("دقیقه "))
                || text.equals(prefix + 29 + PersianReshape.reshape("دقیقه ")));
    }
}
