/*
 * Shows one metro station's departure timetable in a list, with two tabs for travel direction and
 * up to three tabs for day type. onCreate picks one of three layouts from the "State" extra and
 * works out the starting day. It then sets up and styles the views in initialize, fills the list,
 * labels the direction buttons from the line's first and last stations, and adds a custom action
 * bar showing the station name. Tab clicks change the shared toEnd and workDay fields and rebuild
 * the list adapter from them. On each resume an interstitial ad is prepared, unless one was
 * already shown or the gold preference is set.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import ir.adad.client.Adad;
import ir.adad.client.InterstitialAdListener;
import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.DateTime;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.TimesListViewAdapter;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.database.TimeTable;

import org.json.JSONObject;

public class TimesActivity extends ActionBarActivity {


    /**
     * Tab layout of the station, one of the Constants day-set values. It chooses the layout file
     * and decides which day buttons initialize looks up; fridayBtn is the only day button looked
     * up in every state.
     */
    private int state;
    private ListView listView;
    private Button toEndBtn, toStartBtn;
    //day tab buttons
    private Button fridayBtn, thursdayBtn, normalDayBtn;
    private StationsTable.StationRecord stationRecord;
    /**
     * Direction passed to the timetable adapter: true for the button labelled with the last
     * station, false for the one labelled with the first. It starts on the end direction.
     */
    private boolean toEnd = true;
    /**
     * Day-type value from DateTime passed to the adapter. It is set in onCreate before initialize,
     * which highlights the day tab that matches it.
     */
    private int workDay;
    private View action_bar;
    /**
     * Station key from the "stationPid" extra. It is -1 when the extra is absent, and that value
     * is then used as-is for the adapter and every table lookup.
     */
    private int stationPid;
    /**
     * Read from the default shared preferences in initialize, which runs in onCreate before
     * onResume. While it is true, no interstitial is requested.
     */
    private boolean isUserGold = false;
    /**
     * Set once an interstitial is shown or reported as displayed, so later resumes and later load
     * callbacks skip it.
     */
    private boolean hasFullAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // With no "State" extra, the four-tab layout is used.
        state = getIntent().getIntExtra("State", Constants.Saturday_Wednesday_Thursday_Friday);
        stationPid = getIntent().getIntExtra("stationPid", -1);
        // Both steps must happen before initialize. Its findViewById calls read from the layout
        // set here, and it colors the day tab from workDay.
        if (state == Constants.Saturday_Wednesday_Thursday_Friday) {
            setContentView(R.layout.times_activity_layout_one);
            workDay = TimeTable.getCurrentWorkday();

        } else if (state == Constants.Saturday_Thursday_Friday) {
            setContentView(R.layout.times_activity_layout_two);
            workDay = TimeTable.getCurrentWorkday();
            if (workDay == DateTime.WORK_DAY_THURSDAY)//this layout has no thursday tab
                workDay = DateTime.WORK_DAY_NORMAL;
        } else {
            setContentView(R.layout.times_activity_layout_three);
            // The Friday-only layout always starts on the normal-day timetable, whatever day it is
            // today.
            workDay = DateTime.WORK_DAY_NORMAL;
        }
        // initialize must come first because setListViewData uses the listView it finds.
        initialize();
        setListViewData();
        //set text
        //get first station and last station name to set button text
        StationsTable stationsTable = DatabaseEngine.getInstance().stationsTable;
        // set_action_bar reads this record's name, so the lookup must happen before that call.
        stationRecord = stationsTable.getStationRecordByPid(stationPid);
        if (stationsTable.getLastStation(stationPid).getLine_number() == 8) {
            toEndBtn.setText(PersianReshape.reshape("به سمت فرودگاه"));
            toStartBtn.setText(PersianReshape.reshape("به سمت " + stationsTable.getFirstStation(stationPid).getStation_name()));
        } else {
            toEndBtn.setText(PersianReshape.reshape("به سمت " +
                    stationsTable.getLastStation(stationPid).getStation_name()));
            toStartBtn.setText(PersianReshape.reshape("به سمت " +
                    stationsTable.getFirstStation(stationPid).getStation_name()));
        }
        set_action_bar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unless an ad was already shown or the user is gold, each resume prepares a new request.
        if (! hasFullAdShown && !isUserGold)
        Adad.prepareInterstitialAd(new InterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                try {
                    // Checked again here because several prepares from repeated resumes can each
                    // report a load. The flag is set before showing, so any later load does
                    // nothing. Any exception from showing is discarded.
                    if (!hasFullAdShown) {
                        hasFullAdShown = true;
                        Adad.showInterstitialAd(TimesActivity.this);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onMessageReceive(JSONObject message) {
            }

            @Override
            public void onRemoveAdsRequested() {

            }

            @Override
            public void onInterstitialAdDisplayed() {
                hasFullAdShown = true;

            }

            @Override
            public void onInterstitialClosed() {

            }
        });

    }

    /**
     * Finds the list and the direction buttons and reads the gold flag. For the current state it
     * then finds only the day buttons that layout has, reshapes their Persian captions and applies
     * the bundled byekan font. The tab matching workDay gets subTabTime and the others get
     * subTabTimeAlpha.
     */
    private void initialize() {
        Typeface typeface;

        listView = (ListView) findViewById(R.id.timesListView);
        // Loaded from assets once per call and shared by every button below.
        typeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        toStartBtn = (Button) findViewById(R.id.toStartBtn);
        toEndBtn = (Button) findViewById(R.id.toEndBtn);
        isUserGold = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isusergoldornot", false);
        if (state == Constants.Saturday_Wednesday_Thursday_Friday) {
            fridayBtn = (Button) findViewById(R.id.fridayBtn);
            thursdayBtn = (Button) findViewById(R.id.thursdayBtn);
            normalDayBtn = (Button) findViewById(R.id.normalDayBtn);
            fridayBtn.setText(PersianReshape.reshape(fridayBtn.getText().toString()));
            thursdayBtn.setText(PersianReshape.reshape(thursdayBtn.getText().toString()));
            normalDayBtn.setText(PersianReshape.reshape(normalDayBtn.getText().toString()));
            toStartBtn.setTypeface(typeface);
            toEndBtn.setTypeface(typeface);
            fridayBtn.setTypeface(typeface);
            thursdayBtn.setTypeface(typeface);
            normalDayBtn.setTypeface(typeface);
            switch (workDay) {
                case DateTime.WORK_DAY_NORMAL:
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_THURSDAY:
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_FRIDAY:
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));

                    break;
            }
        } else if (state == Constants.Saturday_Thursday_Friday) {//layout without thursday tab
            fridayBtn = (Button) findViewById(R.id.fridayBtn);
            normalDayBtn = (Button) findViewById(R.id.normalDayBtn);
            fridayBtn.setText(PersianReshape.reshape(fridayBtn.getText().toString()));
            normalDayBtn.setText(PersianReshape.reshape(normalDayBtn.getText().toString()));
            toStartBtn.setTypeface(typeface);
            toEndBtn.setTypeface(typeface);
            fridayBtn.setTypeface(typeface);
            normalDayBtn.setTypeface(typeface);
            switch (workDay) {
                case DateTime.WORK_DAY_NORMAL:
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_THURSDAY:

                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_FRIDAY:
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    break;
            }
        } else {
            fridayBtn = (Button) findViewById(R.id.fridayBtn);
            fridayBtn.setText(PersianReshape.reshape(fridayBtn.getText().toString()));
            toStartBtn.setTypeface(typeface);
            toEndBtn.setTypeface(typeface);
            fridayBtn.setTypeface(typeface);
            // Only the Friday tab exists here, so both normal and Thursday leave it dimmed.
            switch (workDay) {
                case DateTime.WORK_DAY_NORMAL:
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_THURSDAY:
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case DateTime.WORK_DAY_FRIDAY:
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    break;
            }
        }

    }


    //setting timetable to list view
    private void setListViewData() {
        // A new adapter is built on every call from the current stationPid, toEnd and workDay. A
        // change to those fields shows in the list only after this runs.
        TimesListViewAdapter listViewAdapter = new TimesListViewAdapter(this, stationPid, toEnd, workDay);
        listView.setAdapter(listViewAdapter);
        // Scrolls so the first enabled row sits two rows below the top. Position 10 selects row 8,
        // while positions 0 to 2 select row 0, which keeps the selection from going negative.
        int firstEnablePos = listViewAdapter.getFirstEnabledPosition();
        if (firstEnablePos > 2) {
            firstEnablePos -= 2;
        } else firstEnablePos = 0;
        listView.setSelection(firstEnablePos);

    }

    /**
     * Handles every tab button by its tag. Tags "1" and "2" set the direction, and "3", "4" and
     * "5" set normal, Thursday and Friday. Any other tag gives -1, which matches no case below, so
     * only the list refresh happens.
     */
    public void tabClick(View view) {
        // Any exception from reading the tag or from recoloring is discarded, and the list is
        // still rebuilt afterwards.
        try {
            int tabIndex = 0;
            switch (view.getTag().toString()) {
                case "1":
                    tabIndex = 0;
                    break;
                case "2":
                    tabIndex = 1;
                    break;
                case "3":
                    tabIndex = 2;
                    break;
                case "4":
                    tabIndex = 3;
                    break;
                case "5":
                    tabIndex = 4;
                    break;
                default:
                    tabIndex = -1;
            }

            switch (tabIndex) {
                case 0:
                    //to end
                    toEndBtn.setBackgroundColor(getResources().getColor(R.color.tabTime));
                    toStartBtn.setBackgroundColor(getResources().getColor(R.color.tabTimeAlpha));
                    toEnd = true;
                    break;
                case 1:
                    //to start
                    toEndBtn.setBackgroundColor(getResources().getColor(R.color.tabTimeAlpha));
                    toStartBtn.setBackgroundColor(getResources().getColor(R.color.tabTime));
                    toEnd = false;
                    break;
                case 2:
                    //NORMAL DAY
                    workDay = DateTime.WORK_DAY_NORMAL;
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
                case 3:
                    //THURSDAY
                    workDay = DateTime.WORK_DAY_THURSDAY;
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    break;
                case 4:
                    //FRIDAY
                    workDay = DateTime.WORK_DAY_FRIDAY;
                    fridayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTime));
                    normalDayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    thursdayBtn.setBackgroundColor(getResources().getColor(R.color.subTabTimeAlpha));
                    break;
            }
        } catch (Exception e) {
        }

        // Runs on every click, so the list always matches the fields, even when nothing changed.
        setListViewData();
    }

    /**
     * Inflates the custom action bar with no parent and puts the station name in its text view. It
     * replaces the default title and icon with that view but keeps the up arrow. stationRecord
     * must be loaded before this is called.
     */
    private void set_action_bar() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        action_bar = inflater.inflate(R.layout.action_bar, null);

        TextViewWithFont textView = (TextViewWithFont) action_bar.findViewById(R.id.textView5);
        textView.setText(stationRecord.getStation_name());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        //set background
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in set_action_bar, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
