/*
 * Finds and shows a route between the stations given as the "S1" and "S2" extras. For the Tehran
 * city id it tries every pairing of each end station with its intersection twin, asks
 * StationsTable.shortestPathTime for each, and loads the path of the fastest. For any other city
 * it takes findPath and adds up segment times itself, with a fixed 0:05 at each open transfer
 * station. The stations fill a list whose rows open StationActivity, and the button passes the
 * same extras plus the time text to TextHelpActivity. The database engine is opened in onResume
 * and closed in onPause.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.DateTime;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.cities.Tehran;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.handlers.AnimationHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphicHelpActivity extends Activity {

	/**
	 * Running total used only by the non-Tehran branch. It starts at zero and grows through
	 * DateTime.add.
	 */
	private DateTime totalTime = new DateTime("00:00");
	/**
	 * Raw ids from the intent, -1 when an extra is missing. The Tehran lookups turn them into
	 * record ids stored in stationPId1 and stationPId2.
	 */
	private int stationId1;
	private int stationId2;
    private int stationPId1;
    private int stationPId2;
    /**
     * Stations in travel order. The list adapter and the click listener both index this list, so a
     * row position equals a path position.
     */
    private ArrayList<StationsTable.StationRecord> path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphic_help);

		ListView listView = (ListView) findViewById(R.id.graphicHelpItems);

		stationId1 = getIntent().getIntExtra("S1", -1);
		stationId2 = getIntent().getIntExtra("S2", -1);
        Log.i("trace1", stationId1 + " " + stationId2);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(GraphicHelpActivity.this);
        int cityId = sharedPreferences.getInt("selectedCityId", 1);

        if(cityId == CitiesTable.CITY_TEHRAN) {
            StationsTable.StationRecord otherStation1 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId1).get_intersection_station();
            StationsTable.StationRecord otherStation2 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId2).get_intersection_station();

            stationPId2 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId2).getId();
            stationPId1 = DatabaseEngine.getInstance().stationsTable.getStationRecord(stationId1).getId();
            Log.i("trace2", stationPId1 + " " + stationPId2);
            // Slot 0 holds the direct route, slot 1 starts from the first station's twin, slot 2
            // ends at the second station's twin, and slot 3 uses both twins. Slots that do not
            // apply keep Integer.MAX_VALUE, so they are never strictly the smallest. Every branch
            // below fills slot 0.
            int[] pathTimes = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
            if (otherStation1 != null && otherStation2 == null) {
                pathTimes[0] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, stationPId2, this);
                pathTimes[1] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(otherStation1.getId(), stationPId2, this);
            } else if (otherStation2 != null && otherStation1 == null) {
                pathTimes[0] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, stationPId2, this);
                pathTimes[2] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, otherStation2.getId(), this);
            } else if (otherStation1 != null && otherStation2 != null) {
                pathTimes[0] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, stationPId2, this);
                pathTimes[1] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(otherStation1.getId(), stationPId2, this);
                pathTimes[2] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, otherStation2.getId(), this);
                pathTimes[3] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(otherStation1.getId(), otherStation2.getId(), this);
            } else if (otherStation1 == null && otherStation2 == null) {
                Log.i("trace", stationPId1 + " " + stationPId2);
                pathTimes[0] = DatabaseEngine.getInstance().stationsTable.shortestPathTime(stationPId1, stationPId2, this);
            }
            TextView textView = (TextView) findViewById(R.id.textView);
            // The times are copied before sorting, because the sort reorders the array and the
            // meaning of each slot would be lost.
            int time0 = pathTimes[0];
            int time1 = pathTimes[1];
            int time2 = pathTimes[2];
            int time3 = pathTimes[3];
            Arrays.sort(pathTimes);
            // After sorting, pathTimes[0] is the minimum, and matching it against the copies in
            // order 0 to 3 gives ties to the lower slot. Example: times 12, 9, MAX, MAX sort with
            // 9 first; 9 differs from 12 and equals time1, so the route starts at the first
            // station's twin. Another slot can match only if its time is below time0, so that slot
            // was filled and its twin is not null.
            if (pathTimes[0] == time0) {
                path = DatabaseEngine.getInstance().stationsTable.shortestPath(stationPId1, stationPId2, this);
                textView.setText("حداقل فاصله زمانی : " + time0 + " دقیقه");
            } else if (pathTimes[0] == time1) {
                path = DatabaseEngine.getInstance().stationsTable.shortestPath(otherStation1.getId(), stationPId2, this);
                textView.setText("حداقل فاصله زمانی : " + time1 + " دقیقه");
            } else if (pathTimes[0] == time2) {
                path = DatabaseEngine.getInstance().stationsTable.shortestPath(stationPId1, otherStation2.getId(), this);
                textView.setText("حداقل فاصله زمانی : " + time2 + " دقیقه");
            } else {
                path = DatabaseEngine.getInstance().stationsTable.shortestPath(otherStation1.getId(), otherStation2.getId(), this);
                textView.setText("حداقل فاصله زمانی : " + time3 + " دقیقه");
            }
        }
        else {
            // findPath gets the raw intent ids, not record ids.
            path = DatabaseEngine.getInstance().stationsTable.findPath(stationId1, stationId2);

            // The direction of travel sets which neighbour time applies: a rising station index
            // uses time_to_next1, otherwise time_to_next2; so for every segment below.
            if (path.get(0).getStation_index() < path.get(1).getStation_index()) {
                // Needs at least two stations in the path. With A at index 4 and B at index 5, 4
                // is below 5, so A's time_to_next1 is added.
                totalTime = totalTime.add(new DateTime(path.get(0).getTime_to_next1()));
                Log.d("GraphicHelp", path.get(0).getTime_to_next1());
            } else
                totalTime = totalTime.add(new DateTime(path.get(0).getTime_to_next2()));
            // The loop covers the interior stations 1 to size-2, each adding the segment to its
            // next station; the last station starts no segment. With only two stations, the first
            // segment above is the whole trip.
            if(path.size() > 2) {
                int line = path.get(0).getLine_number();
                for (int i = 1; i < path.size() - 1; i++) {
                    if (line == path.get(i).getLine_number()) {
                        // Closed stations add no time at all. The train keeps the direction it came
                        // along this line.
                        if (path.get(i).is_open()){
                            // The direction comes from the previous station, which is on the same
                            // line. Example: A(4), B(5), C(6) on one line add A.time_to_next1 and
                            // then B.time_to_next1.
                            DateTime dateTime = new DateTime(path.get(i - 1).getStation_index() < path.get(i).getStation_index()
                                    ? path.get(i).getTime_to_next1() : path.get(i).getTime_to_next2());
                            totalTime = totalTime.add(dateTime);
                        }
                    } else {
                        // A closed transfer station adds no time and leaves line unchanged.
                        if (path.get(i).is_open()) {
                            totalTime = totalTime.add(new DateTime("0:05")); //intersection time
                            // At a transfer the previous station is on another line, so direction
                            // is judged from station i to station i+1 instead, and later stations
                            // are compared against the new line.
                            DateTime dateTime = new DateTime(path.get(i).getStation_index() < path.get(i + 1).getStation_index()
                                    ? path.get(i).getTime_to_next1() : path.get(i).getTime_to_next2());
                            line = path.get(i).getLine_number();
                            totalTime = totalTime.add(dateTime);
                        }
                    }
                }
            }
            TextView textView = (TextView) findViewById(R.id.textView);
            // Shown as DateTime text, unlike the minute count shown in the Tehran branch.
            textView.setText("حداقل فاصله زمانی : " + totalTime.toString());
        }
        listView.setAdapter(new GraphicHelpArrayAdapter(this, R.id.graphicHelpItems, path));

		Button button = (Button) findViewById(R.id.button);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"byekan.ttf");
		button.setTypeface(typeface);
		String textButton = (String) button.getText();
		// The label defined in the layout is passed through PersianReshape and set back.
		button.setText(PersianReshape.reshape(textButton));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GraphicHelpActivity.this, StationActivity.class);
                // Sends the record id, plus the intersection line when it is nonzero: the same
                // extras FacilityFilterActivity sends.
                StationsTable.StationRecord station = path.get(position);
                intent.putExtra("stationPid", station.getId());
                if (station.getIntersection_line() != 0)
                    intent.putExtra("intersection pid", station.getIntersection_line());
                startActivity(intent);
            }
        });
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the open call in onResume, so the engine is closed each time this screen
		// pauses.
		DatabaseEngine.getInstance().close();
	}

	@Override
	protected void onResume() {
		super.onResume();

		DatabaseEngine.getInstance().open();

		// The button gets a scale animation with 400 as its last argument, and it plays again on
		// every resume.
		AnimationHandler.addScaleAnimation(findViewById(R.id.button), this, 400);
		AnimationHandler.playAnimation(findViewById(R.id.button));
	}

	public void whatToDoClick(View view) {
        Intent intent = new Intent(GraphicHelpActivity.this,
                TextHelpActivity.class);
        TextView textView = (TextView) findViewById(R.id.textView);
        // Forwards the original S1 and S2 extras, not record ids, along with the time text
        // currently shown, using the Persian heading string as the key.
        intent.putExtra("S1", getIntent().getIntExtra("S1", -1));
        intent.putExtra("S2", getIntent().getIntExtra("S2", -1));
        intent.putExtra("حداقل فاصله زمانی", textView.getText());

        startActivity(intent);

	}

	/**
	 * Draws rows the same way as FacilityFilterActivity, plus a marker showing where each station
	 * sits on the route.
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
			// The last position is checked first, so a one-station list shows line_end. For three
			// stations, position 0 gets line_start, 1 gets line_middle and 2 gets line_end.
			if (position == datas.size() - 1) {
				imageView.setImageResource(R.drawable.line_end);
			} else if (position == 0) {
				imageView.setImageResource(R.drawable.line_start);
			} else {
				imageView.setImageResource(R.drawable.line_middle);
			}
			return view;
		}
	}
}
