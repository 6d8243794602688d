/*
 * Builds the Shiraz map screen. The constructor inflates the shared city layout, reads the city's
 * name and line colours from the database singleton, and starts loading the map tiles. A worker
 * thread walks 18 ImageViews in a fixed order and posts a MyRunnable to the UI thread every 200
 * ms. Each MyRunnable loads the drawable "shiraz" plus a 1-based index into one view through
 * Picasso. Station records are fetched only when the base class calls setDataForStations.
 */
package ir.melvomex.chameco.iranmetro.cities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.ZoomView;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;

/*
 * Contains all informations about shiraz city and stations.
 */

public class Shiraz extends City {

    public Shiraz(Activity activity) {
        super(activity);
        zoomView = new ZoomView(activity);
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = null;
        // Inflation is retried for as long as it throws; if it threw on every attempt, the
        // constructor would never return.
        while (inflatedView == null) {
            try {
                inflatedView = layoutInflater.inflate(R.layout.city_layout, null);
            }
            catch (Exception e) {
                // retry until the layout inflates
            }
        }
        view = inflatedView;
        stations = new ArrayList<>();

        colors = new ArrayList<>();
        DatabaseEngine databaseEngine = DatabaseEngine.getInstance();
        // The record's line colours go to decodeColors, and its name is cached in name, which
        // getName returns.
        CitiesTable.CitieRecord cityRecord = databaseEngine.citiesTable.getCityRecord(CitiesTable.CITY_SHIRAZ);
        decodeColors(cityRecord.getLine_colors());
        name = cityRecord.getCity_name();
        // view must already be assigned, since the tiles are looked up inside it; the call returns
        // at once while the worker keeps posting loads.
        setBackgroundForLayout();
        // instance is assigned last, after view, stations, colors and name are set.
        instance = this;
    }

    @Override
    public int getCityId() {
        return CitiesTable.CITY_SHIRAZ;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void setDataForStations() {
        DatabaseEngine databaseEngine = DatabaseEngine.getInstance();
        ArrayList<StationsTable.StationRecord> stationRecords = databaseEngine.stationsTable.getStationsOfCity(CitiesTable.CITY_SHIRAZ);
        super.setData(stationRecords);
    }

    private void setBackgroundForLayout() {
        final ImageView[] imageViews;
        ImageView e1 = (ImageView)view.findViewById(R.id.element1);
        ImageView e2 = (ImageView)view.findViewById(R.id.element2);
        ImageView e3 = (ImageView)view.findViewById(R.id.element3);
        ImageView e4 = (ImageView)view.findViewById(R.id.element4);
        ImageView e13 = (ImageView)view.findViewById(R.id.element13);
        ImageView e14 = (ImageView)view.findViewById(R.id.element14);
        ImageView e5 = (ImageView)view.findViewById(R.id.element5);
        ImageView e6 = (ImageView)view.findViewById(R.id.element6);
        ImageView e7 = (ImageView)view.findViewById(R.id.element7);
        ImageView e8 = (ImageView)view.findViewById(R.id.element8);
        ImageView e15 = (ImageView)view.findViewById(R.id.element15);
        ImageView e16 = (ImageView)view.findViewById(R.id.element16);
        ImageView e9 = (ImageView)view.findViewById(R.id.element9);
        ImageView e10 = (ImageView)view.findViewById(R.id.element10);
        ImageView e11 = (ImageView)view.findViewById(R.id.element11);
        ImageView e12 = (ImageView)view.findViewById(R.id.element12);
        ImageView e17 = (ImageView)view.findViewById(R.id.element17);
        ImageView e18 = (ImageView)view.findViewById(R.id.element18);

        // Array order decides which drawable each view gets: the index is the position here plus
        // one, so element13 in fifth place gets shiraz5 and element17 gets shiraz17.
        imageViews = new ImageView[] {e1, e2, e3, e4, e13, e14, e5, e6, e7, e8, e15, e16, e9, e10, e11, e12, e17, e18};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 1;
                for (ImageView imageView : imageViews) {
                    // Picasso's into must run on the main thread, so each load is posted through
                    // runOnUiThread rather than made from this worker.
                    context.runOnUiThread(new MyRunnable(imageView, i));
                    i++;
                    try {
                        // The pauses spread the 18 posts over about 3.4 seconds (17 gaps of 200
                        // ms) instead of queueing every load at once.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts one pause short; the loop still posts every
                        // remaining view.
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private class MyRunnable implements Runnable {
        private ImageView imageView;
        private int index;

        MyRunnable(ImageView imageView, int index) {
            this.imageView = imageView;
            this.index = index;
        }

        @Override
        public void run() {
            // getIdentifier finds the drawable by name at run time and returns 0 when none
            // matches, so indexes 1 to 18 rely on drawables named shiraz1 to shiraz18.
            Picasso.with(context)
                    .load(context.getResources()
                            .getIdentifier("shiraz" + index,"drawable", context.getPackageName()))
                    .into(imageView);
        }
    }
}
