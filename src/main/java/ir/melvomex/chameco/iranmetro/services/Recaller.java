package ir.melvomex.chameco.iranmetro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MainActivity starts; it binds to nothing.
 */
public class Recaller extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
