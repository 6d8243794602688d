/*
 * Shows a splash screen with one rotating tip, prepares the app's singletons, copies the database
 * out of the assets and, at most once a week, reports to the server before moving to the next
 * screen. onCreate runs these steps in a fixed order on the UI thread. Two background threads then
 * coordinate through volatile flags. The copy thread sets isDatabaseLoaded when it finishes. The
 * timer thread waits for that flag and for SPLASH_TIME before it opens SelectCityActivity or
 * MainActivity. onPause clears isAppActive so the timer thread launches nothing once the splash
 * has left the screen.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import ir.adad.client.Adad;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.handlers.ServerSideHandler;
import ir.melvomex.chameco.iranmetro.server.ServerAgent;

import java.io.IOException;

public class SplashActivity extends Activity {


    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The L suffix makes the product a
     * long.
     */
    private final static long MIN_INTERVAL_FROM_LAST_HAZERI_TO_RESUBMISSION=7*24*60*60*1000L;
    private final static int SPLASH_TIME = 2000;
    private Thread timerThread;
    /**
     * The timer thread reads this flag, and onPause writes it on the UI thread; volatile makes
     * that write visible to the other thread.
     */
    private volatile boolean isAppActive = true;
    /**
     * Set in the copy thread's finally block, so it becomes true even when the copy throws, and
     * the timer's wait loop ends either way.
     */
    private volatile boolean isDatabaseLoaded = false;
    private static String[] messages = {"ساعت دستگاهت رو با ساعت مترو تنظیم کن.", "آیا میدانید لبخند، شما را زیباتر میکند!", "سرپا ایستادن برای افراد سالمند دشوارتره...",
            "بانوی گرامی، واگن های ابتدا و انتهای قطار برای راحتی شما و مسافران دیگر است!", "احترام به حقوق دیگران، نشانه شخصیت ماست.", "چند دقیقه زودتر رسیدن ارزش هل دادن دیگران رو نداره! :)",
            "هنگام استفاده از پله برقی به نوبت دیگران اهمیت دهیم.", "با تلفن همراهمون آهسته صحبت کنیم.", "خوش اخلاقی روزی را زیاد میکند.", "هنگام استفاده از هدفون، مطمئن بشیم که صداش بیرون نمیاد!"};

    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same default preferences object is passed to every step below.
        final SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        // The stored gold flag picks between turning off banner ads and initializing the ad
        // library.
        disableAdsIfGold(sharedPreferences);
        setContentView(R.layout.splash_layout);
        setSplashMessage(sharedPreferences);
        // The timer can start before the copy thread because it only proceeds once
        // isDatabaseLoaded is set.
        startTimer(sharedPreferences);
        initialize();
        // Must come after initialize(), because the copy thread calls
        // DatabaseEngine.getInstance().
        copyDatabaseToLocalIfNeeded();
        // Must come after initialize(), because it uses ServerSideHandler.getHandler().
        hazeriOnServerIfNeeded(sharedPreferences);

    }

    private void disableAdsIfGold(SharedPreferences sharedPreferences){

        if(sharedPreferences.getBoolean("isusergoldornot",false)) {
            Adad.disableBannerAds();
        }else
        {
            Adad.initialize(getApplicationContext());
        }
    }

    private void setSplashMessage(SharedPreferences sharedPreferences){
        TextViewWithFont messageTV = (TextViewWithFont)findViewById(R.id.messageTV);
        // The index rotates one step per launch and wraps around. For example, a stored 9 shows
        // the tenth message and writes (9+1) % 10 = 0 back.
        int index = sharedPreferences.getInt
                ("culturalMessagesIndexOfArray", 0);
        messageTV.setText(messages[index]);
        index = (index+1) % messages.length;
        sharedPreferences.edit().putInt
                ("culturalMessagesIndexOfArray", index).commit();
    }

    private void startTimer(final SharedPreferences sharedPreferences){
        // Read on the UI thread before the thread starts; it is captured as a final local by the
        // Runnable. The key defaults to true when it has never been written.
        final boolean isFirstLunch = sharedPreferences.getBoolean
                ("isFirstLunchOfApplication", true);
        this.timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SPLASH_TIME);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed, and the thread still goes on to wait
                    // for the database.
                    e.printStackTrace();
                }
                //  صبر میکنیم تا بانک آماده شود
                while(!isDatabaseLoaded && isAppActive)
                    Thread.yield();

                // Checked again because onPause may have run during the sleep or the wait.
                if (isAppActive) {
                    if (isFirstLunch) {
                        startActivity(new Intent(SplashActivity.this,
                                SelectCityActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this,
                                MainActivity.class));
                    }
                }
            }
        });
        this.timerThread.start();
    }

    /**
     * DatabaseEngine and ServerSideHandler get the activity as their context; ServerAgent gets the
     * application context.
     */
    private void initialize() {
        DatabaseEngine.initialize(this);
        ServerSideHandler.initialize(this);
        ServerAgent.initialize(getApplicationContext());
    }

    private void copyDatabaseToLocalIfNeeded() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The copy runs off the UI thread so the splash stays responsive.
                    DatabaseEngine.getInstance().createDatabaseFromAssets();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    isDatabaseLoaded = true;
                }
            }
        });
        thread.start();
    }

    /**
     * Runs only when the network is available and more than seven days have passed since
     * lastHazeriDate. The key defaults to 0L, so a missing date counts as current epoch millis
     * elapsed, and the first run always qualifies. A registered device calls hazeri. An
     * unregistered one calls registerDevice and treats QUERY_OK or DEVICE_ALREADY_REGISTERED as
     * success. On success it saves the flag and the date, so later qualifying launches take the
     * hazeri branch. On failure nothing is stored, and the next launch tries again.
     */
    private void hazeriOnServerIfNeeded(final SharedPreferences sharedPreferences){
        final ServerSideHandler serverSideHandler = ServerSideHandler.getHandler();
        if (serverSideHandler.isNetAvailable() && (System.currentTimeMillis() -
                sharedPreferences.getLong("lastHazeriDate" , 0L)) >  MIN_INTERVAL_FROM_LAST_HAZERI_TO_RESUBMISSION ) {
            Thread hazeriThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor spEditor = sharedPreferences.edit();
                    if (sharedPreferences.getBoolean("isDeviceRegisteredToTheServer",false)) {
                        String response = serverSideHandler.hazeri();
                        if ("QUERY_OK".equals(response)) {
                            spEditor.putLong("lastHazeriDate",System.currentTimeMillis());
                            Log.i("emran","hazeri done");
                        }
                    } else {
                        String regResponse = serverSideHandler.registerDevice();
                        if ("QUERY_OK".equals(regResponse)||
                                "DEVICE_ALREADY_REGISTERED".equals(regResponse)){
                            Log.i("emran","Device registered.");
                            spEditor.putBoolean("isDeviceRegisteredToTheServer",true);
                            spEditor.putLong("lastHazeriDate",System.currentTimeMillis());
                        }
                    }
                    // Commits even when nothing was put, which then writes no change.
                    spEditor.commit();
                }
            });
            hazeriThread.start();
        }
    }

    /**
     * Starting the next activity also pauses the splash, so this finish() is what takes the splash
     * off the back stack after navigation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isAppActive = false;
        finish();
    }
}
