/*
 * Robolectric tests of station search, opened from drawer position 2 of a city's map. The
 * SearchView's suggestions adapter is queried directly with runQueryOnBackgroundThread, and
 * suggestions are read from cursor column 1. Picking a suggestion or submitting a name must start
 * StationActivity with the station's pid. A name from another city instead gives a toast and
 * starts nothing.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.SearchActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    private SearchActivity searchOf(int city) {
        MainActivity main = launchToMap(city);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        Intent intent = nextStarted(main);
        return open(intent);
    }

    /**
     * Searches the view tree depth first, because SearchView keeps its text field inside its own
     * layout; it returns null if none is found.
     */
    private static AutoCompleteTextView textField(View view) {
        if (view instanceof AutoCompleteTextView)
            return (AutoCompleteTextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = textField(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Consumes the cursor from its current position, so each cursor is read once.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext())
            names.add(cursor.getString(1));
        return names;
    }

    private static int openedPid(SearchActivity search) {
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("stationPid", -1);
    }

    @Test
    public void searchSuggestsAndOpensStationsOrSaysNotInCity() {
        SearchActivity search = searchOf(1);
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        CursorAdapter suggestions = searchView.getSuggestionsAdapter();
        // false only types the text, so suggestions update without a submit.
        searchView.setQuery("آباد", false);
        // The adapter filters off the main thread, so the test waits for a non-empty cursor before
        // it queries directly.
        waitUntil(() -> suggestions.getCursor() != null && suggestions.getCursor().getCount() > 0);
        // a word of the name starts with the text; مهرآباد only contains it
        assertEquals(Arrays.asList("یوسف آباد", "علی آباد", "حسن آباد", "حسین آباد", "عبدل آباد", "نعمت آباد"),
                names(suggestions.runQueryOnBackgroundThread("آباد")));
        suggestions.runQueryOnBackgroundThread("میدان"); // typing on starts a newer filter run
        // The listener is called directly at position 1, and that row opens pid 15.
        textField(searchView).getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(15, openedPid(search));

        // true submits the query, and an exact name opens that station.
        searchView.setQuery("میدان ونک", true);
        assertEquals(70, openedPid(search));

        searchView.setQuery("ماهدشت", true);
        assertNull(shadowOf(search).getNextStartedActivity());
        // Only the city name is reshaped in the toast; the typed text appears as it was entered.
        assertEquals("ماهدشت در " + PersianReshape.reshape("تهران") + " موجود نیست.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionsAreTheSelectedCitysStationsOncePerInterchange() {
        SearchActivity search = searchOf(2);
        CursorAdapter suggestions = ((SearchView) search.findViewById(R.id.search_view)).getSuggestionsAdapter();
        // Only Karaj stations are suggested, in this order.
        assertEquals(Arrays.asList("میدان سپاه", "میدان شهدا", "میدان امام"),
                names(suggestions.runQueryOnBackgroundThread("مید")));
        // The interchange has two records but is suggested once.
        assertEquals(Arrays.asList("میدان شهدا"), names(suggestions.runQueryOnBackgroundThread("شهدا")));
        // 22 records in Karaj, one of them the second record of the interchange میدان شهدا
        assertEquals(21, suggestions.runQueryOnBackgroundThread("").getCount());
    }
}
