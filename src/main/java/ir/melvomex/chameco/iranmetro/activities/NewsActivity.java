/*
 * Shows the next openings for the city saved under "selectedCityId" (city 1 if none): a title with
 * the city name, the opening station and the opening date, all read from the city's record. The
 * action bar with its fixed title is set at once, and the content is loaded on the UI thread after
 * 400 ms, or in onResume if the activity was paused by then. The database is opened and closed
 * inside makeContent, not tied to the activity's lifecycle.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;

public class NewsActivity extends ActionBarActivity {
    private View action_bar;
    private TextView titleTV;
    private TextView stationTV;
    private TextView dateTV;
    private TextView hintTV;
    private int selectedCityId;
    /**
     * True from onResume to onPause; it starts true so the delayed task loads content if no pause
     * came first.
     */
    private boolean isActive = true;
    /**
     * Set when a pause held back the delayed content load, which onResume then does.
     */
    private boolean isLayoutPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set_Action_bar();

        // Content is loaded after a 400 ms delay on a background thread; if the activity is paused
        // by then, onResume loads it. isActive is read on the UI thread, where onPause writes it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive) {
                            isLayoutPending = true;
                            return;
                        }
                        loadContent();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Sets the news layout and fills it for the selected city.
     */
    private void loadContent() {
        // The layout must be set before initializeWidgets, because findViewById finds the text
        // views only after that, and makeContent writes into them.
        setContentView(R.layout.news_layout);
        initializeWidgets();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewsActivity.this);
        selectedCityId = sp.getInt("selectedCityId", 1);
        makeContent(selectedCityId);
    }

    private void initializeWidgets() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        stationTV = (TextView) findViewById(R.id.stationsTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        hintTV = (TextView) findViewById(R.id.hintTV);

        // The hint keeps the text given in the layout; it is only reshaped and shown in the asset
        // font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        titleTV.setTypeface(typeface);
        stationTV.setTypeface(typeface);
        dateTV.setTypeface(typeface);
        hintTV.setTypeface(typeface);
        hintTV.setText(PersianReshape.reshape(hintTV.getText().toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (isLayoutPending) {
            isLayoutPending = false;
            loadContent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * All three fields are read before the database is closed, so the views are filled with no
     * database open. A null station or date becomes an empty string, so the date line shows its
     * label with nothing after it instead of the word null.
     */
    private void makeContent(int cityId) {
        DatabaseEngine db = DatabaseEngine.getInstance();
        db.open();
        CitiesTable.CitieRecord cityRecord = db.citiesTable.getCityRecord(cityId);
        String cityName = cityRecord.getCity_name();
        String openingStation = cityRecord.getOpening_station();
        String openingDate = cityRecord.getOpening_date();
        db.close();

        if (openingStation == null)
            openingStation = "";
        if (openingDate == null)
            openingDate = "";

        titleTV.setText(PersianReshape.reshape("نزدیک ترین افتتاح های " + cityName));
        stationTV.setText(PersianReshape.reshape(openingStation));
        dateTV.setText(PersianReshape.reshape("تاریخ افتتاح: " + openingDate));
    }

    /**
     * Puts a fixed title into the textView5 view of the custom bar, then hides the default title
     * and shows the up arrow.
     */
    private void set_Action_bar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        action_bar = inflater.inflate(R.layout.action_bar, null);
        TextViewWithFont titleTextView = (TextViewWithFont) action_bar.findViewById(R.id.textView5);
        titleTextView.setText("اخبار");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }

    /**
     * Every menu item, including the up arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
