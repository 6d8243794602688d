/*
 * Supplies the rows of a list of departure times for one station, direction and work-day type. The
 * constructor opens the shared database, loads the matching TimeRecords through the city's
 * TimeTable, copies their time strings into a sorted list, and then colours each position against
 * the current time. That order matters, because setTimeColors and getView index the sorted strings
 * while isFast searches the unsorted records by value.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.database.TimeRecord;
import ir.melvomex.chameco.iranmetro.database.TimeTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The superclass receives no items, so getCount is overridden to report the loaded records.
 */
public class TimesListViewAdapter extends ArrayAdapter {

    private DatabaseEngine dbEngine;
    private Context context;
    private ArrayList<TimeRecord> times;
    private ArrayList<String> timesString;
    private int firstEnabledPosition;
    private int[] timeColors;
    private Typeface typeface;

    /**
     * The database is opened here and left open for the adapter's lifetime.
     */
    public TimesListViewAdapter(Context context, int pid, boolean isHeadingToEnd,int workDay) {
        super(context, R.layout.times_list_view);
        typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
        dbEngine=DatabaseEngine.getInstance();
        dbEngine.open();

        times=getTimeRecords(pid,isHeadingToEnd,workDay);

        timesString=new ArrayList<>();
        for (TimeRecord t:times) {
            timesString.add(t.getTime());
        }

        // Sorting the strings is chronological only for zero-padded "HH:mm" values; "9:05" would
        // sort after "10:00". After this, the indices of times and timesString no longer
        // correspond.
        Collections.sort(timesString);
        this.context=context;

        // This must run after the sort, because it relies on the strings being in ascending order.
        firstEnabledPosition = setTimeColors();
    }

    private ArrayList<TimeRecord> getTimeRecords(int pid,boolean isHeadingToEnd,int workDay) {
        StationsTable.StationRecord stationRecord = dbEngine.stationsTable.getStationRecordByPid(pid);

        // The timetable is chosen by the city id stored on the station's record.
        TimeTable timeTable = TimeTable.getTimeTableByCityId(stationRecord.getCity_id());

        return timeTable.getTimeRecords(pid, isHeadingToEnd, workDay);
    }

    /**
     * Matching is by string value, not by index. If several records share a time, the result is
     * true when any of them is fast.
     */
    private boolean isFast(String time) {
        for (TimeRecord t:times){
            if (t.is_fast() && t.getTime().equals(time))
                return true;
        }
        return false;
    }

    /**
     * Builds the current time as zero-padded "HH:mm" so it compares lexicographically with the
     * list. Entries strictly later are white and the rest grey. It returns the first later index,
     * or -1 when none is later or the list is empty. For example, at 08:30 the list 08:15, 08:30,
     * 08:45 gives grey, grey, white and returns 2.
     */
    private int setTimeColors() {
        int result = -1;
        timeColors = new int[times.size()];
        Calendar now = Calendar.getInstance();
        String hour = ""+now.get(Calendar.HOUR_OF_DAY);
        String minute = ""+now.get(Calendar.MINUTE);
        if (hour.length() == 1)
            hour = "0" + hour;
        if (minute.length() == 1)
            minute = "0" + minute;
        String nowString = hour + ":" + minute;

        boolean found = false;
        for (int i = 0; i < timeColors.length; i++) {
            if (timesString.get(i).compareTo(nowString) > 0) {
                if (!found) {
                    result = i;
                    found = true;
                }
                timeColors[i] = Color.parseColor("#FFFFFF");
            } else
                timeColors[i] = Color.parseColor("#666666");
        }

        return result;
    }

    /**
     * A new row is built on every call and convertView is ignored. The time sits on the right, and
     * a fast label is added on the left when isFast matches.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row = new RelativeLayout(context);
        row.setBackgroundColor(Color.BLACK);
        TextView timeTV = new TextView(context);
        timeTV.setText(timesString.get(position));
        timeTV.setTextColor(timeColors[position]);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        timeTV.setLayoutParams(timeParams);
        timeTV.setGravity(Gravity.RIGHT);
        timeTV.setTypeface(typeface);
        timeTV.setTextSize(26);
        row.addView(timeTV);

        if (isFast(timesString.get(position))) {
            TextView fast = new TextView(context);
            fast.setText(PersianReshape.reshape("تندرو"));
            fast.setTextColor(timeColors[position]);
            RelativeLayout.LayoutParams fastParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fastParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            fastParams.addRule(RelativeLayout.CENTER_VERTICAL);
            fast.setLayoutParams(fastParams);
            fast.setGravity(Gravity.RIGHT);
            fast.setTypeface(typeface);
            fast.setTextSize(24);
            row.addView(fast);
        }

        // setPadding takes raw pixels, not density-scaled units.
        row.setPadding(16, 0, 16, 10);

        return row;

    }

    /**
     * Holds -1 when no departure is later than the current time.
     */
    public int getFirstEnabledPosition() {
        return firstEnabledPosition;
    }

    /**
     * Uses times.size(), which equals the length of timesString and timeColors.
     */
    @Override
    public int getCount() {
        return times.size();
    }
}
