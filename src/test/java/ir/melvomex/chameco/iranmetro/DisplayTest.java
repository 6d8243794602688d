package ir.melvomex.chameco.iranmetro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    @Test
    public void persianLettersTakeTheirJoinedForms() {
        // پ initial, ی medial, ا final; د and ه after a right-joining letter stand alone.
        assertEquals("\uFB58\uFBFF\uFE8E\uFEA9\uFEE9", PersianReshape.reshape("پیاده"));
        // ک initial, ر final, ج alone; گ and ژ alone; چ final after a joining letter.
        assertEquals("\uFB90\uFEAE\uFE9D \uFB92 \uFB8A \uFE91\uFB7B", PersianReshape.reshape("کرج گ ژ بچ"));
        assertEquals("Line 3: \uFEA7\uFEC2", PersianReshape.reshape("Line 3: خط"));
        String shaped = PersianReshape.reshape("ایستگاه هنوز افتتاح نشده است.");
        assertEquals(shaped, PersianReshape.reshape(shaped));
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void tapMatchesStationAtItsScaledPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Station station = new Station(1, new Dimension(540, 300), 1, "", 0, activity, 1, 1);
        // On a 540 px wide screen the station drawn at map point (540, 300) is at (270, 150).
        assertTrue(station.doesMatchLocation(new Dimension(260, 160)));
        assertTrue(station.doesMatchLocation(new Dimension(245, 175)));
        assertFalse(station.doesMatchLocation(new Dimension(290, 160)));
        assertFalse(station.doesMatchLocation(new Dimension(540, 300)));
    }
}
