/*
 * Builds the Tabriz map screen on the shared city layout, taking its name and line colours from
 * the city record for CITY_TABRIZ. Map tiles are filled in the background: a worker thread visits
 * 18 ImageViews in a fixed order and, with 200 ms between steps, hands each one to the UI thread.
 * On the UI thread, Picasso loads the drawable "tabriz" plus the view's 1-based position into it.
 * Station data comes later, through setDataForStations, which the base class calls and which
 * passes the city's rows to setData.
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
 * Contains all informations about tabriz city and stations.
 */

public class Tabriz extends City {

    public Tabriz(Activity activity) {
        super(activity);
        zoomView = new ZoomView(activity);
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = null;
        // If inflate throws, the loop tries again with no limit, so a layout that always failed
        // would keep the constructor here forever.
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
        // The city record supplies two things: the colour string handed to decodeColors and the
        // display name stored for getName.
        CitiesTable.CitieRecord cityRecord = databaseEngine.citiesTable.getCityRecord(CitiesTable.CITY_TABRIZ);
        decodeColors(cityRecord.getLine_colors());
        name = cityRecord.getCity_name();
        // Requires view to be set, because the tiles are found inside it; this only starts the
        // worker thread and does not wait for any image.
        setBackgroundForLayout();
        // Stored as instance only after every other field has been assigned.
        instance = this;
    }

    @Override
    public int getCityId() {
        return CitiesTable.CITY_TABRIZ;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void setDataForStations() {
        DatabaseEngine databaseEngine = DatabaseEngine.getInstance();
        // The rows for CITY_TABRIZ are passed unchanged to the base class's setData.
        ArrayList<StationsTable.StationRecord> stationRecords = databaseEngine.stationsTable.getStationsOfCity(CitiesTable.CITY_TABRIZ);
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

        // Position in this array, counting from 1, picks the drawable: element13 is fifth and gets
        // tabriz5, and element18 is last and gets tabriz18.
        imageViews = new ImageView[] {e1, e2, e3, e4, e13, e14, e5, e6, e7, e8, e15, e16, e9, e10, e11, e12, e17, e18};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 1;
                for (ImageView imageView : imageViews) {
                    // Each load is posted to the UI thread because Picasso's into has to be called
                    // on the main thread.
                    context.runOnUiThread(new MyRunnable(imageView, i));
                    i++;
                    try {
                        // After each post the worker sleeps 200 ms, so the last of the 18 tiles is
                        // posted about 3.4 seconds after the first.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // The exception is only printed; the loop goes on to the next view without
                        // that pause.
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Carries one ImageView and its 1-based tile number from the worker thread to the UI thread.
     */
    private class MyRunnable implements Runnable {
        private ImageView imageView;
        private int index;

        MyRunnable(ImageView imageView, int index) {
            this.imageView = imageView;
            this.index = index;
        }

        @Override
        public void run() {
            Picasso.with(context)
                    .load(context.getResources()
                            .getIdentifier("tabriz" + index,"drawable", context.getPackageName()))
                    .into(imageView);
        }
    }
}
