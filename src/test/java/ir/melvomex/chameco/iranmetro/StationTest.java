/*
 * Robolectric tests of StationActivity and the facility filter it leads to. A station screen shows
 * the address and a panel in the station's line colour. Its badge uses the colour of the other
 * line at an interchange and opens that line's record. Each facility row is dimmed when the
 * station lacks it, and a click opens FacilityFilterActivity for that row's column. The facility
 * checks compare every row with the station's row in the stations table.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.melvomex.chameco.iranmetro.activities.FacilityFilterActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationTest extends AppTest {

    private static int badgeColor(Activity station) {
        // The badge's colour is read from its GradientDrawable background.
        return ((GradientDrawable) station.findViewById(R.id.imageView9).getBackground()).getColor().getDefaultColor();
    }

    private static int alphaOf(Activity station, int row) {
        ViewGroup group = station.findViewById(row);
        // The icon and label of a row must share one alpha; a delta of 0 demands an exact match.
        assertEquals(group.getChildAt(0).getAlpha(), group.getChildAt(1).getAlpha(), 0);
        // The alpha is scaled to a whole number: 1.0 gives 10 and 0.2 gives 2.
        return Math.round(group.getChildAt(0).getAlpha() * 10);
    }

    @Test
    public void stationScreenShowsTheStationAndLeadsToItsFacilitiesAndOtherLine() {
        // pid 11 (line 1, red) crosses line 2 (blue) as pid 29; it has an address and cold food, no parking
        StationActivity station = openStation(launchToMap(1), 11);
        assertEquals("تهران، خیابان ولیعصر، نبش کوچه سوم، پلاک ۲۹۳",
                ((TextView) station.findViewById(R.id.address)).getText().toString());
        assertEquals(0xFFE0001F, ((ColorDrawable) station.findViewById(R.id.infoPanel).getBackground()).getColor());
        assertEquals(0xFF2F4389, badgeColor(station));
        // Lacking parking leaves its row dimmed at 0.2.
        assertEquals(2, alphaOf(station, R.id.has_parking));
        assertEquals(10, alphaOf(station, R.id.has_cold_food));

        View coldFood = station.findViewById(R.id.has_cold_food);
        coldFood.performClick();
        Intent filter = nextStarted(station);
        // The filter screen is keyed by the column name of the row that was clicked.
        assertEquals("has_cold_food", filter.getStringExtra("filtercolumn"));
        FacilityFilterActivity list = open(filter);
        ListView items = (ListView) list.findViewById(R.id.graphicHelpItems);
        // the 37 Tehran stations (one row per station) with cold food: 1, 7, 9, 10, ...
        assertEquals(37, items.getAdapter().getCount());
        // Position 3 of the list is pid 10.
        assertEquals("فاطمی", ((TextView) items.getAdapter().getView(3, null, items)
                .findViewById(R.id.stationName)).getText().toString());
        items.performItemClick(null, 3, 3);
        Intent fatemi = nextStarted(list);
        assertEquals(10, fatemi.getIntExtra("stationPid", -1));

        // a single-line station without an address: badge in its own line's colour, no click
        StationActivity other = open(fatemi);
        assertEquals("آدرس موجود نیست", ((TextView) other.findViewById(R.id.address)).getText().toString());
        assertEquals(0xFFE0001F, badgeColor(other));
        // Without a second line the badge has no click listener, so tapping it goes nowhere.
        assertFalse(other.findViewById(R.id.imageView9).hasOnClickListeners());

        station.findViewById(R.id.imageView9).performClick();
        Intent line2 = nextStarted(station);
        assertEquals(StationActivity.class.getName(), line2.getComponent().getClassName());
        assertEquals(29, line2.getIntExtra("stationPid", -1));
        // The first station screen is closed, so it is replaced rather than stacked.
        assertTrue(station.isFinishing());
    }

    @Test
    public void everyFacilityRowIsDimmedAndFilteredByItsOwnColumn() {
        StationActivity station = openStation(launchToMap(1), 8);
        String[] columns = {"has_parking", "has_minisuper", "has_cold_food", "has_newspaper", "has_perfumes",
                "has_coffee_shop", "has_coffee_net", "has_mobile_shop", "has_irancell", "has_atm", "has_water",
                "has_praying_room", "has_police", "has_bts", "has_taxi_station", "has_bus_station", "has_wc",
                "has_bicycle_station"};
        // The record with id 8 is the one shown for pid 8, so its flags give the expected dimming.
        Cursor has = DatabaseEngine.getDatabase().rawQuery("SELECT * FROM stations WHERE id = 8", null);
        has.moveToFirst();
        for (String column : columns) {
            // Only the mobile shop row's view id differs from its column name.
            int id = station.getResources().getIdentifier(column.equals("has_mobile_shop") ? "has_mobileshop" : column,
                    "id", station.getPackageName());
            boolean present = has.getInt(has.getColumnIndexOrThrow(column)) == 1;
            // Present facilities are drawn at full alpha, missing ones dimmed.
            assertEquals(column, present ? 10 : 2, alphaOf(station, id));
            ViewGroup row = station.findViewById(id);
            row.performClick();
            Intent filter = shadowOf(station).getNextStartedActivity();
            assertEquals(column, filter.getStringExtra("filtercolumn"));
            // The filter screen's title is the row's label, taken from its first child.
            assertEquals(((TextView) row.getChildAt(0)).getText().toString(),
                    filter.getStringExtra("filtercolumnpersianname"));
        }
        has.close();
    }
}
