/*
 * Declares an IntentService whose onHandleIntent body is empty, so any intent it receives has no
 * effect.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.IntentService;
import android.content.Intent;

public class AdsStatusService extends IntentService{

    public AdsStatusService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
