/*
 * Shows the metro network of the city saved under "selectedCityId" in the default preferences
 * (city 1 if none is saved) on a Google map, with one coloured polyline per line and a marker per
 * station. onCreate sets the custom action bar at once and hands the layout and map setup to the
 * UI thread after a delay. onResume opens the shared DatabaseEngine and onPause closes it, and the
 * isActive and isLayoutPending flags make sure the map is only built while that database is open.
 * Tapping a marker's info window finds the station by the record id kept in the marker's snippet
 * and opens StationActivity if the station is open.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;

public class MapActivity extends ActionBarActivity {
    /**
     * Null until setUpMapIfNeeded gets it from the fragment; once it is set, later calls skip
     * setup, so markers and lines are added only once.
     */
    private GoogleMap googleMap;
    private View action_bar;
    /**
     * True from onResume to onPause; it starts true so the delayed task can build the layout if no
     * pause came first.
     */
    private boolean isActive = true;
    /**
     * Set when a pause held back the delayed layout load, which onResume then does.
     */
    private boolean isLayoutPending;
    /**
     * Assigned and opened in onResume and closed in onPause; setUpMap and the info-window click
     * handler query it, so they only work between those two calls.
     */
    private DatabaseEngine dbEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set_Action_Bar();

        // The layout is inflated only after a 700 ms delay on a background thread, so the action
        // bar appears first; if the activity is paused by then, onResume sets it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // isActive is read on the UI thread, where onPause writes it, so the map is never
                // set up after the database was closed.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActive) {
                                isLayoutPending = true;
                                return;
                            }
                            setContentView(R.layout.map_layout);
                            setUpMapIfNeeded();
                        }
                    });
                } catch (Exception e) {
                    // Reached only if posting the UI task throws; the error toast is posted to the
                    // UI thread, and the activity is finished from the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapActivity.this, PersianReshape.reshape("خطا در برقراری ارتباط با پایگاه داده لطفا دوباره امتحان کنید"), Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        dbEngine = DatabaseEngine.getInstance();
        dbEngine.open();
        if (isLayoutPending) {
            isLayoutPending = false;
            setContentView(R.layout.map_layout);
            setUpMapIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dbEngine.close();
        isActive = false;
    }

    /**
     * Must run after map_layout is set, since the R.id.map fragment exists only then; if getMap
     * returns null a toast is shown and the activity finishes.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (googleMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (googleMap != null) {
                setUpMap();
            } else {
                Toast.makeText(this, PersianReshape.reshape("سرویس گوگل نصب نیست"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Needs dbEngine to be open; it reads the city record for the camera position and line
     * colours, then the city's stations for markers and polylines.
     */
    private void setUpMap() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int cityId = sp.getInt("selectedCityId", 1);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");

        // getInfoWindow returning null keeps the map's default window frame, so only the inner
        // contents come from getInfoContents: a TextView with the reshaped title in the asset
        // font.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                TextView tv = new TextView(MapActivity.this);
                tv.setText(PersianReshape.reshape(marker.getTitle()));
                tv.setTypeface(typeface);
                return tv;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Toast.makeText(MapActivity.this, marker.getTitle(), Toast.LENGTH_SHORT).show();
                // The snippet holds the station record id as a decimal string, set when the marker
                // is added, and it is parsed back here to look the station up.
                StationsTable.StationRecord station = dbEngine.stationsTable.getStationRecordByPid(Integer.valueOf(marker.getSnippet()));
                if (station.is_open()) {
                    Intent intent = new Intent(MapActivity.this, StationActivity.class);
                    intent.putExtra("stationPid", station.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(MapActivity.this, PersianReshape.reshape("افتتاح نشده"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        googleMap.setMyLocationEnabled(true);
        CitiesTable.CitieRecord cityRecord = dbEngine.citiesTable.getCityRecord(cityId);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(cityRecord.getLatitude(), cityRecord.getLongitude()), (float) cityRecord.getMap_zoom_level());
        googleMap.moveCamera(cameraUpdate);
        ArrayList<StationsTable.StationRecord> stationRecords = dbEngine.stationsTable.getStationsOfCity(cityId);

        String[] colorNames = cityRecord.getLine_colors().split(",");
        int[] colors = new int[colorNames.length];
        for (int i = 0; i < colorNames.length; i++) {
            colors[i] = Color.parseColor("#" + colorNames[i]);
        }
        // Station ids of intersection stations that already have a marker, so a station shared by
        // several lines is marked once.
        ArrayList<Integer> intersectionStationIds = new ArrayList<>();
        // Starts at 0, so the first station with a nonzero line number starts a new polyline.
        int lastLineNumber = 0;

        PolylineOptions polyline = new PolylineOptions();

        // Stations are taken in the order getStationsOfCity returns them, and a new polyline
        // starts on every change of line number, so each line's stations must be consecutive to be
        // drawn as one line.
        for (StationsTable.StationRecord station : stationRecords) {
            if (lastLineNumber != station.getLine_number()) {
                lastLineNumber = station.getLine_number();
                googleMap.addPolyline(polyline);// add old line
                if (lastLineNumber != 10) {
                    polyline = new PolylineOptions().width(8).color(colors[lastLineNumber - 1]);
                }
            }
            // Stations with latitude 0.0 get neither a marker nor a polyline point.
            if (station.getLatitude() != 0.0) {
                LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
                if (station.getIntersection_line() == 0 || !intersectionStationIds.contains(station.getStation_id())) {
                    googleMap.addMarker(new MarkerOptions().position(latLng)
                                    .title("  " + station.getStation_name() + "  ").draggable(false).visible(true)
                                    .snippet(station.getId() + "")
                    );
                }
                polyline.add(latLng);
                if (station.getIntersection_line() != 0 && !intersectionStationIds.contains(station.getStation_id())) {
                    intersectionStationIds.add(station.getStation_id());
                }
            }
        }
        // The loop adds a polyline only when the line number changes, so the last line is added
        // here.
        googleMap.addPolyline(polyline);// for last line
    }

    /**
     * Every menu item, including the up arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title with the inflated action_bar layout and shows the up arrow; onCreate
     * calls it before any content is set, so the bar appears during the delay.
     */
    private void set_Action_Bar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        action_bar = inflater.inflate(R.layout.action_bar, null);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(200);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }
}
