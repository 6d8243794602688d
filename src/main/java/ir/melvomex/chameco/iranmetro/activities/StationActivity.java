/*
 * Shows one station's details. The station is given by the "stationPid" extra, and the screen
 * shows its address, its name on a panel in its line's color, a badge and a set of facility rows.
 * The database is opened in onResume and closed in onPause. Every lookup runs between those calls,
 * and the record is read again on each resume. setInfoPanel loads stationRecord, and setFacilities
 * and the badge's click listener depend on it, so setInfoPanel must run first. For an interchange,
 * the badge takes the other line's color and reopens this screen for the connected station.
 * Tapping a facility row opens FacilityFilterActivity for that facility's database column. The
 * times button opens TimesActivity.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;

public class StationActivity extends Activity {
    /**
     * Loaded once from assets in onCreate and applied to the button on every resume.
     */
    private Typeface bYekanTypeFace;
    /**
     * Set by setInfoPanel; setFacilities and the badge's click listener read it.
     */
    private StationsTable.StationRecord stationRecord;
    /**
     * -1 when the intent has no "stationPid" extra; also forwarded to TimesActivity.
     */
    private int stationPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        bYekanTypeFace = Typeface.createFromAsset(getAssets(), "byekan.ttf");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened before any query in setInfoPanel and setFacilities, and paired with the close in
        // onPause.
        DatabaseEngine.getInstance().open();
        setInfoPanel();
        setButtonFace();
        setFacilities();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DatabaseEngine.getInstance().close();
    }
    private void setInfoPanel(){

        TextView stationAddress = (TextView)findViewById(R.id.address);
        // Read again on each resume; it stays the same because this screen replaces itself rather
        // than changing its intent.
        stationPid = getIntent().getIntExtra("stationPid",-1);
        stationRecord = DatabaseEngine.getInstance().stationsTable.
                getStationRecordByPid(stationPid);
        // A null address shows a Persian fallback text instead.
        if(stationRecord.getAddress() == null){
            stationAddress.setText("آدرس موجود نیست");
        }
        else
            stationAddress.setText(stationRecord.getAddress());


        RelativeLayout infopanel = (RelativeLayout)findViewById(R.id.infoPanel);
        infopanel.setBackgroundColor(Color.parseColor("#"+ MainActivity.getCity().getColors()
                .get(stationRecord.getLine_number()-1)));

        TextViewWithFont stationName = (TextViewWithFont)findViewById(R.id.stationName);
        stationName.setText(stationRecord.getStation_name());

        // A nonzero intersection_line marks an interchange and 0 marks none.
        if(stationRecord.getIntersection_line() != 0){
            ImageView imageView = (ImageView)findViewById(R.id.imageView9);

            // The badge's background must be a GradientDrawable for this cast; it is recolored to
            // the other line's color.
            GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
            gradientDrawable.setColor(Color.parseColor("#"+MainActivity.getCity().getColors()
                    .get(stationRecord.getIntersection_line() - 1)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new instance of this screen for the connected station and finishes
                    // the current one, so hopping between lines does not pile up screens.
                    Intent intent = new Intent(StationActivity.this,StationActivity.class);
                    intent.putExtra("stationPid",
                            stationRecord.get_intersection_station().getId());
                    startActivity(intent);
                    finish();
                }
            });
        }
        else {
            // Not an interchange: the badge takes the station's own line color.
            ImageView imageView = (ImageView)findViewById(R.id.imageView9);

            GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
            gradientDrawable.setColor(Color.parseColor("#"+MainActivity.getCity().getColors()
                    .get(stationRecord.getLine_number() - 1)));
        }
    }

    private void setButtonFace(){
        Button button = (Button)findViewById(R.id.button5);

        button.setTypeface(bYekanTypeFace);
    }

    /**
     * Sends the station pid and the city's current work-day type, under "State", to TimesActivity.
     */
    public void timesBtnClick(View v){
        Intent intent = new Intent(this,TimesActivity.class);
        intent.putExtra("stationPid", stationPid);
        intent.putExtra("State",City.getInstance().getTypeOfWorkDay());
        startActivity(intent);
    }

    /**
     * Each facility the station lacks has its row's label (child 0) and icon (child 1) dimmed to
     * 20% opacity. Rows for facilities it has are left unchanged, and nothing here restores alpha.
     */
    private void setFacilities() {  final float alpha = 0.2f;
        // Every facility row must hold its label at index 0 and its icon at index 1.
        final int labelChildIndex=0 , iconChildIndex=1;
        if(!stationRecord.isHas_atm()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_atm);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_bts()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_bts);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_bus_station()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_bus_station);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_coffee_net()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_coffee_net);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_coffee_shop()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_coffee_shop);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_cold_food()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_cold_food);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_irancell()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_irancell);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_minisuper()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_minisuper);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_mobile_shop()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_mobileshop);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_newspaper()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_newspaper);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_parking()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_parking);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_police()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_police);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_praying_room()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_praying_room);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_taxi_station()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_taxi_station);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_water()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_water);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_perfumes()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_perfumes);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_wc()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_wc);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }if(!stationRecord.isHas_bicycle_station()){
            LinearLayout facilityRow = (LinearLayout)findViewById(R.id.has_bicycle_station);
            facilityRow.getChildAt(labelChildIndex).setAlpha(alpha);
            facilityRow.getChildAt(iconChildIndex).setAlpha(alpha);
        }

    }

    /**
     * Maps the tapped row's view id to a stations column name. The names match the ids except for
     * has_mobileshop, which maps to the column has_mobile_shop. An id not listed leaves
     * filterColumn null, and nothing is launched.
     */
    public void onFacilityClicked(View view) {
        String filterColumn = null;
        switch (view.getId()) {
            case R.id.has_taxi_station:
                filterColumn = "has_taxi_station";
                break;
            case R.id.has_bus_station:
                filterColumn = "has_bus_station";
                break;
            case R.id.has_parking:
                filterColumn = "has_parking";
                break;
            case R.id.has_bicycle_station:
                filterColumn = "has_bicycle_station";
                break;
            case R.id.has_minisuper:
                filterColumn = "has_minisuper";
                break;
            case R.id.has_perfumes:
                filterColumn = "has_perfumes";
                break;
            case R.id.has_coffee_net:
                filterColumn = "has_coffee_net";
                break;
            case R.id.has_mobileshop:
                // The view id and the column name differ here.
                filterColumn = "has_mobile_shop";
                break;
            case R.id.has_irancell:
                filterColumn = "has_irancell";
                break;
            case R.id.has_atm:
                filterColumn = "has_atm";
                break;
            case R.id.has_wc:
                filterColumn = "has_wc";
                break;
            case R.id.has_praying_room:
                filterColumn = "has_praying_room";
                break;
            case R.id.has_police:
                filterColumn = "has_police";
                break;
            case R.id.has_bts:
                filterColumn = "has_bts";
                break;
            case R.id.has_cold_food:
                filterColumn = "has_cold_food";
                break;
            case R.id.has_newspaper:
                filterColumn = "has_newspaper";
                break;
            case R.id.has_water:
                filterColumn = "has_water";
                break;
            case R.id.has_coffee_shop:
                filterColumn = "has_coffee_shop";
                break;
        }
        if (filterColumn != null) {
            Intent intent = new Intent(this, FacilityFilterActivity.class);
            intent.putExtra("filtercolumn", filterColumn);
            // The display name comes from the row's first child, so the view must be a
            // LinearLayout whose child 0 is a TextView.
            intent.putExtra("filtercolumnpersianname",
                    ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString());
            startActivity(intent);
        }
    }
}
