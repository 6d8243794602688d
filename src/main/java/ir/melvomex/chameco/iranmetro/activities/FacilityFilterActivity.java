/*
 * Lists the stations that match one facility. The column name comes from the "filtercolumn" extra
 * and the city from the saved "selectedCityId" preference. The query runs once in onCreate,
 * between open and close of the DatabaseEngine instance. Each row is coloured by its line, and
 * tapping a row opens StationActivity for that station. The action bar shows the
 * "filtercolumnpersianname" extra as its title, and any menu item closes the screen.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.cities.Tehran;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;
import java.util.List;

public class FacilityFilterActivity extends ActionBarActivity{
    /**
     * Name of the station column to filter on, taken unchanged from the intent; getStringExtra
     * gives null if the extra is absent.
     */
    private String filterColumn;
    private View action_bar;
    /**
     * Query result. The adapter and the click listener both index this same list, so a row
     * position maps straight to its station.
     */
    private ArrayList<StationsTable.StationRecord> matches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        set_Action_bar();
        setContentView(R.layout.facility_filter_layout);
        ListView listView = (ListView) findViewById(R.id.graphicHelpItems);

        filterColumn = getIntent().getStringExtra("filtercolumn");
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(FacilityFilterActivity.this);
        // -1 when no city has been stored yet; it is passed as is to getStationsByFilter.
        int cityId = sharedPreferences.getInt("selectedCityId", -1);

        DatabaseEngine dbEngine = DatabaseEngine.getInstance();
        // The engine comes from getInstance, and it is opened only for this one query and closed
        // again at once.
        dbEngine.open();
        matches = dbEngine.stationsTable.getStationsByFilter(filterColumn,
                cityId);
        dbEngine.close();

        listView.setAdapter(new GraphicHelpArrayAdapter(this,
                R.id.graphicHelpItems, matches));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FacilityFilterActivity.this, StationActivity.class);
                StationsTable.StationRecord station = matches.get(position);
                intent.putExtra("stationPid", station.getId());
                // The intersection line is added only when it is nonzero; 0 is the value this code
                // treats as no intersection.
                if (station.getIntersection_line() != 0)
                    intent.putExtra("intersection pid", station.getIntersection_line());
                startActivity(intent);
            }
        });
    }
    /**
     * Draws each station as a rounded box filled with its line colour, with the station name in
     * the bundled font.
     */
    public class GraphicHelpArrayAdapter extends
            ArrayAdapter<StationsTable.StationRecord> {
        private List<StationsTable.StationRecord> datas;
        private Activity context;

        public GraphicHelpArrayAdapter(Activity context, int resource,
                                       List<StationsTable.StationRecord> objects) {
            super(context, resource, objects);
            datas = objects;
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView.
            View view = context.getLayoutInflater().inflate(
                    R.layout.graphic_help_item, null);

            TextView stationName = (TextView) view
                    .findViewById(R.id.stationName);
            Typeface type = Typeface.createFromAsset(context.getAssets(),
                    "byekan.ttf");

            StationsTable.StationRecord station = datas.get(position);
            int[] colors = {
                    Color.parseColor("#"
                            + Tehran.colors.get(station.getLine_number() - 1)),
                    Color.parseColor("#"
                            + Tehran.colors.get(station.getLine_number() - 1)) };
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setCornerRadius(15f);
            view.setBackgroundDrawable(gd);

            stationName.setText(datas.get(position).getStation_name());
            stationName.setTypeface(type);

            ImageView imageView = (ImageView) view
                    .findViewById(R.id.lineStatus);

            // This list has no start, middle or end marker, unlike the route list, so the status
            // image is left empty.
            imageView.setImageDrawable(null);
            return view;
        }
    }

    /**
     * Replaces the default title with a custom view inflated from action_bar, keeping only the up
     * arrow and the custom background.
     */
    private void set_Action_bar() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        action_bar = inflator.inflate(R.layout.action_bar, null);

        TextViewWithFont textViewWithFont = (TextViewWithFont) action_bar
                .findViewById(R.id.textView5);
        String facility = getIntent().getStringExtra("filtercolumnpersianname");
        textViewWithFont.setText(facility);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.action_bar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled above, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
