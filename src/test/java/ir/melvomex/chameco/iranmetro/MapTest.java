package ir.melvomex.chameco.iranmetro;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    @Test
    public void tapOnStationShowsItsPopup() {
        setLocalTime(12, 0);
        MainActivity main = launchToMap(1);
        StationsTable.StationRecord record = tapStation(main, 1);
        View popup = main.findViewById(R.id.popup);
        assertEquals(record.getStation_name(), ((TextView) popup.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> ((TextView) popup.findViewById(R.id.timeToEnd)).getText().length() > 0);
        System.out.println(((TextView) popup.findViewById(R.id.timeToEnd)).getText());
        System.out.println(((TextView) popup.findViewById(R.id.timeToFirst)).getText());
    }
}
