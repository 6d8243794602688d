/*
 * Robolectric tests of the in-app purchase, reached from the map's drawer. The store is swapped
 * through Billing's static instance: a test subclass can report a paid purchase, and @After puts a
 * plain Billing back so each test starts unpaid. The tests read the outcome from the shared
 * preferences flag isusergoldornot, the Adad counters and the drawer's size.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import ir.adad.client.Adad;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.PurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTest {

    /** A store that answers paid; only tests use it. */
    private static class PaidBilling extends Billing {
        /**
         * Exposes Billing's setInstance so the test can swap in or restore the store.
         */
        static void install(Billing billing) {
            setInstance(billing);
        }

        @Override
        public void purchase(Activity activity, String sku, PurchaseListener listener) {
            // Reports success at once, without opening any store screen.
            listener.onPurchaseFinished(true);
        }
    }

    @After
    public void unpaidStore() {
        // Without this, a PaidBilling installed by one test would still be answering in later
        // tests.
        PaidBilling.install(new Billing());
    }

    private PurchaseActivity buyFromDrawer(MainActivity main) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Seven entries means the purchase entry is still shown, with position 6 as the last one.
        assertEquals(7, drawer.getCount());
        drawer.performItemClick(null, 6, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative answer must not leave the map, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        drawer.performItemClick(null, 6, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return open(nextStarted(main));
    }

    /** A station's timetable, reached from its popup and its station screen. */
    private void openTimetable(MainActivity main) {
        // Going through pid 1's popup and station screen reaches the timetable by the same path a
        // user takes, so that path is where the interstitial request is counted.
        Activity station = openStation(main, 1);
        station.findViewById(R.id.button5).performClick();
        open(nextStarted(station));
    }

    @Test
    public void storeAnswersUnpaidSoNothingUnlocks() {
        PurchaseActivity purchase = buyFromDrawer(launchToMap(1));
        assertTrue(purchase.isFinishing());
        assertEquals(PersianReshape.reshape("خریدی انجام نشد."), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isusergoldornot", false));
    }

    @Test
    public void paidPurchaseMakesTheUserGoldAndStopsTheInterstitial() {
        int requests = Adad.interstitialRequests;
        MainActivity main = launchToMap(1);
        openTimetable(main);
        // An unpaid user's timetable visit requests exactly one interstitial.
        assertEquals(requests + 1, Adad.interstitialRequests);

        PaidBilling.install(new PaidBilling());
        buyFromDrawer(main);
        assertTrue(prefs.getBoolean("isusergoldornot", false));
        openTimetable(main);
        // After paying, a second timetable visit adds no interstitial request.
        assertEquals(requests + 1, Adad.interstitialRequests);
        // Banners and the drawer are set up at launch, so a fresh MainActivity is needed to see
        // the gold state.
        main = launch();
        assertTrue(Adad.bannersDisabled);
        // The drawer shrinks from seven entries to six once the user is gold.
        assertEquals(6, ((ListView) main.findViewById(R.id.drawer_list)).getCount());
    }
}
