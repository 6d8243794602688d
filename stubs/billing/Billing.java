// Stand-in for the app store's in-app billing service, which cannot be reached here: a purchase
// always answers unpaid.
package billing;

import android.app.Activity;

public class Billing {
    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    private static Billing instance = new Billing();

    public static Billing getInstance() {
        return instance;
    }

    /** Lets another billing service take over (used by code outside the app only). */
    protected static void setInstance(Billing billing) {
        instance = billing;
    }

    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(false);
    }
}
