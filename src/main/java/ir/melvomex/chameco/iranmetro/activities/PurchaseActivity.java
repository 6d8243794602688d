/*
 * Starts a store purchase of the gold product as soon as this screen is created and finishes once
 * the billing callback answers. The screen sets no content view of its own, so the purchase flow
 * is all the user sees. A paid result is stored in the default shared preferences under
 * Constants.PREF_IS_GOLD. DrawerHandler reads that same preference when it builds its list.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import billing.Billing;
import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.PersianReshape;

/**
 * Buys the full version from the app store. Only a paid purchase makes the user gold, which
 * removes the ads and the buy entry.
 */
public class PurchaseActivity extends Activity {

    /**
     * The product id passed to Billing for the full version.
     */
    private static final String SKU_GOLD = "gold";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is called once with whether the purchase was paid; both branches end by
        // finishing this screen.
        Billing.getInstance().purchase(this, SKU_GOLD, new Billing.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean paid) {
                if (paid) {
                    // commit writes at once, before the screen finishes, so a drawer built after
                    // this already sees the gold flag and drops its buy entry.
                    PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this).edit()
                            .putBoolean(Constants.PREF_IS_GOLD, true).commit();
                    // The message is reshaped into presentation forms because the toast is not
                    // trusted to join Persian letters itself.
                    Toast.makeText(PurchaseActivity.this, PersianReshape.reshape("خرید انجام شد. ممنون!"),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PurchaseActivity.this, PersianReshape.reshape("خریدی انجام نشد."),
                            Toast.LENGTH_LONG).show();
                }
                // Finishing in both cases returns the user to the screen that opened this one.
                finish();
            }
        });
    }
}
