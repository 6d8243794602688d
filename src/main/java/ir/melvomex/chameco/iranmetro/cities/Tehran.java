/*
 * Builds the Tehran map screen: it inflates the shared city layout, caches the city's name and
 * line colours from the CITY_TEHRAN record, and starts loading 18 map tiles. A worker thread posts
 * one MyRunnable per ImageView to the UI thread, 200 ms apart, and each runnable has Picasso load
 * "tehran" plus the view's 1-based position. setDataForStations fills the stations list from the
 * database through the base class's setData. getAllStations then hands that same list back to
 * callers.
 */
package ir.melvomex.chameco.iranmetro.cities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.Station;
import ir.melvomex.chameco.iranmetro.customViews.ZoomView;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;

/*
 * Contains all informations about Tehran city and stations.
 */

public class Tehran extends City {

    public Tehran(Activity activity) {
        super(activity);
        zoomView = new ZoomView(activity);
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = null;
        // The loop keeps calling inflate until it returns without throwing; there is no retry
        // limit, so persistent failure would block the constructor.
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
        // Here name is cached before decodeColors runs; the record's name feeds getName and its
        // colour string feeds decodeColors.
        CitiesTable.CitieRecord cityRecord = databaseEngine.citiesTable.getCityRecord(CitiesTable.CITY_TEHRAN);
        name = cityRecord.getCity_name();
        decodeColors(cityRecord.getLine_colors());
        // view must be set before this call, because the tiles are looked up in it; loading then
        // carries on in the background after the constructor returns.
        setBackgroundForLayout();
        // instance becomes this object only as the constructor's last step.
        instance = this;
    }

    @Override
    public int getCityId() {
        return CitiesTable.CITY_TEHRAN;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void setDataForStations() {
        DatabaseEngine databaseEngine = DatabaseEngine.getInstance();
        ArrayList<StationsTable.StationRecord> stationRecords = databaseEngine.stationsTable.getStationsOfCity(CitiesTable.CITY_TEHRAN);
        // The station rows for CITY_TEHRAN go unchanged to the base class's setData.
        super.setData(stationRecords);
    }

    @Override
    public ArrayList<Station> getAllStations() {
        // Returns the stations field itself, so a caller sees, and can change, the very list the
        // constructor created.
        return stations;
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

        // Array order sets each view's index, starting at 1: element13 sits fifth and gets
        // tehran5, and element17 sits seventeenth and gets tehran17.
        imageViews = new ImageView[] {e1, e2, e3, e4, e13, e14, e5, e6, e7, e8, e15, e16, e9, e10, e11, e12, e17, e18};
        Thread tehranImagesThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 1;
                for (ImageView imageView : imageViews) {
                    // Picasso's into must be called on the main thread, so the worker posts each
                    // load instead of running it directly.
                    context.runOnUiThread(new MyRunnable(imageView, i));
                    i++;
                    try {
                        // With 200 ms after each post, the 18 posts span about 3.4 seconds, so the
                        // tiles appear one after another.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt shortens just this pause; the remaining views are still
                        // posted.
                        e.printStackTrace();
                    }
                }
            }
        });
        tehranImagesThread.start();
    }

    /**
     * Holds one target ImageView and its 1-based tile number for the UI thread.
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
                            .getIdentifier("tehran" + index,"drawable", context.getPackageName()))
                    .into(imageView);
        }
    }
}
