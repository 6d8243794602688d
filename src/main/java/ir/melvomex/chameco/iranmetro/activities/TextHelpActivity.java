/*
 * Shows text directions between two stations passed as the "S1" and "S2" station-id extras.
 * onCreate opens the database, looks up each station's record id and builds the route at once. For
 * the Tehran city id it uses shortestPath on record ids and merges consecutive entries for the
 * same station. For other cities it uses findPath on the station ids. The route is then turned
 * into text by getTextHelp. The database is opened again in onResume and closed in onPause, and
 * any action bar item closes the screen.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;

public class TextHelpActivity extends ActionBarActivity {


    private DatabaseEngine dbEngine;
    private TextViewWithFont textTV;
    /**
     * Station ids from the intent, or -1 when an extra is missing.
     */
    private int stationId1 , stationId2;
    /**
     * Record id of the second station, found through its station id; used only by shortestPath.
     */
    private int stationPId2;
    private int stationPId1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_help_layout);
        set_action_bar();
        initialize();
        // Opened here because makeHelp runs in onCreate, before onResume opens the database.
        dbEngine.open();
        stationId1 = getIntent().getIntExtra("S1", -1);
        stationId2 = getIntent().getIntExtra("S2", -1);
        stationPId2 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId2).getId();
        stationPId1 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId1).getId();
        TextView textView = (TextView) findViewById(R.id.textView);
        // Sets the text from an extra keyed by a Persian string.
        textView.setText(getIntent().getStringExtra("حداقل فاصله زمانی"));

        makeHelp();


    }

    private void initialize() {
        textTV = (TextViewWithFont) findViewById(R.id.textTV);
        dbEngine = DatabaseEngine.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dbEngine.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dbEngine.close();
    }

    private void makeHelp() {
        StationsTable stationsTable = dbEngine.stationsTable;
        ArrayList<StationsTable.StationRecord> path;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // selectedCityId defaults to 1 when it is unset and decides which path method is used.
        if (sharedPreferences.getInt("selectedCityId", 1) == CitiesTable.CITY_TEHRAN) {
            path = stationsTable.shortestPath(stationPId1, stationPId2, this);
            // consecutive entries of the same station are collapsed into one
            for (int i = path.size() - 2; i >= 0; i--) {
                if (path.get(i).getStation_id() == path.get(i + 1).getStation_id()) {
                    path.remove(i + 1);
                }
            }
        } else {
            path = stationsTable.findPath(stationId1, stationId2);
        }
        textTV.setText(stationsTable.getTextHelp(path));
    }

    /**
     * Hides the default icon and title, shows an inflated custom view with a Persian title, and
     * enables the up arrow.
     */
    private void set_action_bar() {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View action_bar = layoutInflater.inflate(R.layout.action_bar, null);
        TextViewWithFont title = (TextViewWithFont) action_bar.findViewById(R.id.textView5);
        title.setText("راهنما");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the up arrow, finishes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
