/*
 * Builds the Esfahan map view as a City. The constructor creates a ZoomView and inflates the
 * shared city layout. It reads the city record for the encoded line colors and the name, starts
 * loading the map tiles, and registers itself as instance. setDataForStations passes the city's
 * station records to City.setData, and getAllStations returns the stations list created in the
 * constructor. Tiles load on a background thread that posts one Picasso load to the UI thread
 * every 200 ms.
 */
package ir.melvomex.chameco.iranmetro.cities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.Station;
import ir.melvomex.chameco.iranmetro.customViews.ZoomView;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;

public class Esfahan extends City {

    public Esfahan(Activity context) {
        super(context);
        zoomView = new ZoomView(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //retry until the layout inflates
        while (true) {
            try {
                view = inflater.inflate(R.layout.city_layout, null);
                break;
            } catch (Exception e) {

            }


        }
        // Both lists are created empty here; colors must exist before decodeColors runs below.
        stations = new ArrayList<>();
        colors = new ArrayList<>();
        DatabaseEngine db = DatabaseEngine.getInstance();
        CitiesTable.CitieRecord cityRecord = db.citiesTable.getCityRecord(CitiesTable.CITY_ESFEHAN);
        decodeColors(cityRecord.getLine_colors());

        name = cityRecord.getCity_name();

        setBackgroundForLayout();
        // Assigned last, after the view, colors and name are in place.
        instance = this;
    }

    @Override
    public int getCityId() {
        return CitiesTable.CITY_ESFEHAN;
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    protected void setDataForStations() {
        DatabaseEngine db = DatabaseEngine.getInstance();
        ArrayList<StationsTable.StationRecord> stationRecords = db.stationsTable.getStationsOfCity(CitiesTable.CITY_ESFEHAN);
        super.setData(stationRecords);
    }


    @Override
    public ArrayList<Station> getAllStations() {
        return stations;
    }

    private void setBackgroundForLayout() {
        // Array order sets each tile's number, because the counter starts at 1 and follows this
        // order. element13, fifth in the array, gets drawable esfahan5, and element5, seventh,
        // gets esfahan7.
        final ImageView[] imageViews = new ImageView[]{
                (ImageView) view.findViewById(R.id.element1),
                (ImageView) view.findViewById(R.id.element2),
                (ImageView) view.findViewById(R.id.element3),
                (ImageView) view.findViewById(R.id.element4),
                (ImageView) view.findViewById(R.id.element13),
                (ImageView) view.findViewById(R.id.element14),
                (ImageView) view.findViewById(R.id.element5),
                (ImageView) view.findViewById(R.id.element6),
                (ImageView) view.findViewById(R.id.element7),
                (ImageView) view.findViewById(R.id.element8),
                (ImageView) view.findViewById(R.id.element15),
                (ImageView) view.findViewById(R.id.element16),
                (ImageView) view.findViewById(R.id.element9),
                (ImageView) view.findViewById(R.id.element10),
                (ImageView) view.findViewById(R.id.element11),
                (ImageView) view.findViewById(R.id.element12),
                (ImageView) view.findViewById(R.id.element17),
                (ImageView) view.findViewById(R.id.element18)
        };
        //load map tiles one by one
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The first tile is posted at once and the eighteenth after 17 pauses, about 3.4
                // seconds later. An interrupted sleep is logged and the loop moves on to the next
                // tile.
                int i = 1;
                for (ImageView imageView : imageViews) {
                    context.runOnUiThread(new MyRunnable(imageView, i++));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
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
            // The drawable is looked up by name at run time, so resources named esfahan1 to
            // esfahan18 are expected. getIdentifier returns 0 for a name it cannot find.
            Picasso.with(context).load(context.getResources().getIdentifier("esfahan" + index, "drawable", context.getPackageName())).into(imageView);
        }
    }
}
