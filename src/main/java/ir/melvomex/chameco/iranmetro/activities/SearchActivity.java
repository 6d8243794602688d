/*
 * Lets the user search the stations of the city stored under "selectedCityId" in the default
 * preferences, or city 1 if none is stored. A SearchView takes suggestions from
 * SearchSuggestionsAdapter, whose background filter builds a new SuggestionsCursor for each query.
 * That cursor loads the city's stations, drops any record whose intersection line is greater than
 * its line number, and keeps the stations that have a space-separated word starting with the
 * query. Clicking a suggestion, or submitting an exact station name, starts StationActivity with
 * the station id in the "stationPid" extra. The DatabaseEngine singleton is opened in onCreate and
 * onResume and closed in onPause.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Activity for searching the stations of the selected city.
 */
public class SearchActivity extends ActionBarActivity {

    /**
     * Custom title view inflated in set_Action_bar and handed to the support ActionBar.
     */
    private View action_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened before the adapter or listeners can run a query; onPause closes it and onResume
        // opens it again.
        DatabaseEngine.getInstance().open();

        setContentView(R.layout.activity_search);

        final SearchView searchView = (SearchView)findViewById(R.id.search_view);
        // The adapter starts with no cursor; each filter pass on the typed text swaps in a
        // SuggestionsCursor from runQueryOnBackgroundThread.
        searchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this));


        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {

                // Returning false leaves the SearchView's default handling of a selected
                // suggestion in place.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                Intent stationIntent = new Intent(SearchActivity.this,StationActivity.class);
                // Position is a row of the suggestions cursor on display, so its own list picks the
                // station, whatever a newer filter run is building.
                SearchSuggestionsAdapter.SuggestionsCursor shown = (SearchSuggestionsAdapter.SuggestionsCursor) searchView.getSuggestionsAdapter().getCursor();
                // getLong(0) returns the row position rather than a station id, so the id is read
                // from the row's StationRecord.
                stationIntent.putExtra("stationPid",shown.stationRecords.get(position).getId());
                startActivity(stationIntent);
                // True marks the click as handled, so the SearchView does not also apply its
                // default suggestion action.
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // This list is local; submitting a query does not change what the suggestions or
                // clicks use.
                ArrayList<StationsTable.StationRecord> stationRecords = DatabaseEngine.getInstance().stationsTable.getStationsOfCity(PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getInt("selectedCityId",1));
                // Walks backwards so that removing index i never shifts an element that is still
                // to be checked. This is the same filter as in SuggestionsCursor, and the two must
                // stay in step.
                for(int i=stationRecords.size()-1;i>=0;i--){
                    if(stationRecords.get(i).getIntersection_line()>stationRecords.get(i).getLine_number()){
                        stationRecords.remove(i);
                    }
                }

                boolean exist=false;
                for (StationsTable.StationRecord record : stationRecords) {
                    // The match is exact and case-sensitive, unlike the prefix match behind the
                    // suggestions, so a partial name ends in the toast. Only the first matching
                    // station is opened.
                    if (record.getStation_name().equals(query)) {
                        exist = true;
                        Intent stationIntent = new Intent(SearchActivity.this,StationActivity.class);
                        stationIntent.putExtra("stationPid",record.getId());
                        startActivity(stationIntent);

                        break;
                    }

                }

                if(!exist){
                    // Looks up the city name with the same preference key and default as the
                    // station list, so the message names the city that was searched.
                    Toast.makeText(SearchActivity.this,query+" در "+DatabaseEngine.getInstance().citiesTable.getCityRecord(PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getInt("selectedCityId",1)).getCity_name()+" موجود نیست.",Toast.LENGTH_SHORT).show();
                }

                // False lets the SearchView perform its default submit action after the toast.
                return exist;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False keeps the default action of showing any suggestions for the new text.
                return false;
            }
        });

        set_Action_bar();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the database that onPause closed.
        DatabaseEngine.getInstance().open();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the open in onResume.
        DatabaseEngine.getInstance().close();
    }

    private void set_Action_bar(){


        /*Set Action bar*/

        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setCustomView then supplies the layout for it.
        action_bar = inflator.inflate(R.layout.action_bar, null);
        TextViewWithFont textView = (TextViewWithFont)action_bar.findViewById(R.id.textView5);

        textView.setText("جست و جو");


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        // The Up arrow arrives as a menu item in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item finishes the activity, not only Up.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the "result" column of each row to text1 of a one-line list item. It is an inner
     * class, so the station list a cursor filters is built per query from the stored city.
     */
    public class SearchSuggestionsAdapter extends SimpleCursorAdapter{

        private Context context;
        /**
         * Column 0 is the _id that CursorAdapter requires; column 1 is "result", the column named
         * in the constructor's from array.
         */
        private String[] mFields = new String[] {
                BaseColumns._ID, "result"
        };

        public SearchSuggestionsAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, null,
                  new String[] {"result"}, new int[] {android.R.id.text1}, 0);
            this.context=context;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Called off the UI thread on each text change; every call builds a cursor with its own
            // list.
            return new SuggestionsCursor(constraint);
        }

        /**
         * Rows are positions in stationRecords; AbstractCursor keeps the current row in mPos,
         * which the getters index by.
         */
        private class SuggestionsCursor extends AbstractCursor{

            /**
             * The stations this cursor shows, one per row.
             */
            private final ArrayList<StationsTable.StationRecord> stationRecords;

            public SuggestionsCursor(CharSequence constraint) {

                stationRecords = DatabaseEngine.getInstance().stationsTable.getStationsOfCity(PreferenceManager.getDefaultSharedPreferences(context).getInt("selectedCityId",1));
                for(int i=stationRecords.size()-1;i>=0;i--){
                    if(stationRecords.get(i).getIntersection_line()>stationRecords.get(i).getLine_number()){
                        stationRecords.remove(i);
                    }
                }

                // An empty constraint keeps every remaining station, so an empty box suggests the
                // whole city.
                if(!TextUtils.isEmpty(constraint)) {
                    // Only the query is lowercased; name tokens are compared as stored.
                    String constraintString = constraint.toString().toLowerCase(Locale.ROOT);
                    Iterator<StationsTable.StationRecord> iter=stationRecords.iterator();
                    while(iter.hasNext()){
                        // Splits on single spaces. For example, the name "meydan azadi" with the
                        // query "aza" matches its second token and stays, while the query "zad"
                        // matches no token and the station is removed.
                        String []tokens=iter.next().getStation_name().split(" ");
                        boolean remove=true;
                        for (String token : tokens) {
                            if (token.startsWith(constraintString)) {
                                remove=false;
                                break;
                            }
                        }

                        if(remove){
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException from the for-each style walk.
                            iter.remove();
                        }
                    }
                }
            }

            @Override
            public String [] getColumnNames() {
                return mFields;
            }

            @Override
            public int getCount() {
                 // The row count bounds mPos to 0..size-1 for the getters below.
                 return stationRecords.size();
            }

            @Override
            public double getDouble(int column) {
                throw new UnsupportedOperationException("unimplemented");
            }

            @Override
            public float getFloat(int column) {
                throw new UnsupportedOperationException("unimplemented");
            }

            @Override
            public int getInt(int column) {
                throw new UnsupportedOperationException("unimplemented");
            }

            @Override
            public long getLong(int column) {
                if (column == 0) {
                    // The _id of each row is its position, 0..n-1, not the station's database id.
                    return mPos;
                } else {
                    throw new UnsupportedOperationException("unimplemented");
                }
            }

            @Override
            public short getShort(int column) {
                throw new UnsupportedOperationException("unimplemented");
            }

            @Override
            public String getString(int column) {
                if (column == 1) {
                    // The text shown for each row, read from the record at the cursor's current
                    // position.
                    return stationRecords.get(mPos).getStation_name();
                } else {
                    throw new UnsupportedOperationException("unimplemented");
                }
            }

            @Override
            public boolean isNull(int column) {
                // No column ever reports null.
                return false;
            }
        }
    }

}
