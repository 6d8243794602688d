/*
 * Checks the screens reached from the map's drawer: news, general help and about. Each is started
 * from the map of a chosen city, and the test waits for its views to fill in. fromDrawer clicks a
 * drawer position and opens the screen that click started, so its city argument decides whose news
 * appears.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.melvomex.chameco.iranmetro.activities.AboutActivity;
import ir.melvomex.chameco.iranmetro.activities.GeneralHelpActivity;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.NewsActivity;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTest {

    private <T extends Activity> T fromDrawer(int city, int position) {
        MainActivity main = launchToMap(city);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, position, position);
        return open(nextStarted(main));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsShowsTheSelectedCitysComingOpenings() {
        // City 2 at position 4 gives Karaj's news screen. All three texts are compared with
        // reshaped Persian, so the screen must shape its strings before display.
        NewsActivity news = fromDrawer(2, 4);
        waitUntil(() -> news.findViewById(R.id.stationsTV) != null);
        assertEquals(PersianReshape.reshape("شهرک جهازی و شهرک اندیشه"), text(news, R.id.stationsTV));
        assertEquals(PersianReshape.reshape("تاریخ افتتاح: ۱۴۰۶/۰۷/۰۱"), text(news, R.id.dateTV));
        assertEquals(PersianReshape.reshape("نزدیک ترین افتتاح های کرج"), text(news, R.id.titleTV));
    }

    @Test
    public void generalHelpShowsItsText() {
        GeneralHelpActivity help = fromDrawer(1, 5);
        ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
        // The content view is filled later. Once it is filled, its first child must be a
        // ScrollView whose first child holds the body text.
        waitUntil(() -> content.getChildCount() > 0);
        TextView body = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        assertTrue(body.getText().toString().contains(PersianReshape.reshape("دکمه جزئیات")));
    }

    @Test
    public void aboutOffersTheContactMailInAChooser() {
        MainActivity main = launchToMap(1);
        // The about entry is a sibling of the drawer list, reached as its parent's second child.
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.drawer_list).getParent();
        drawer.getChildAt(1).performClick();
        AboutActivity about = open(nextStarted(main));
        waitUntil(() -> about.findViewById(R.id.textView3) != null);
        about.findViewById(R.id.textView3).performClick();
        // Clicking the contact text wraps a mailto VIEW intent inside a chooser, where it is
        // carried in EXTRA_INTENT.
        Intent chooser = nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
