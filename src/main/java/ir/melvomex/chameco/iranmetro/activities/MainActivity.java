/*
 * Runs the metro map screen for the city chosen in preferences, and finds the stations nearest to
 * the user. onCreate loads a font, starts a background service, builds the side drawer, opens the
 * shared database and builds the City object. That object is kept in a static field that getCity
 * exposes, and the back key, the menu key and the popup buttons hand work to it. A nearest-station
 * search reconnects the Google API client, so onConnected uses a recent last-known fix, a fresh
 * fused update or, failing those, a single GPS update. Each accepted location ends in a database
 * query and a dialog listing three stations. Results from other screens come back through
 * onActivityResult, keyed by request code.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.cities.Esfahan;
import ir.melvomex.chameco.iranmetro.cities.Karaj;
import ir.melvomex.chameco.iranmetro.cities.Mashhad;
import ir.melvomex.chameco.iranmetro.cities.Shiraz;
import ir.melvomex.chameco.iranmetro.cities.Tabriz;
import ir.melvomex.chameco.iranmetro.cities.Tehran;
import ir.melvomex.chameco.iranmetro.customViews.DrawerArrowDrawable;
import ir.melvomex.chameco.iranmetro.customViews.DrawerArrowSample;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.customViews.ZoomView;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.handlers.AnimationHandler;
import ir.melvomex.chameco.iranmetro.handlers.DrawerHandler;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;
import ir.melvomex.chameco.iranmetro.services.Recaller;

public class MainActivity extends Activity {

    /**
     * The request codes share one switch in onActivityResult with 2001 and
     * Constants.Graphic_activity_request_code, so every value must differ from all the others.
     */
    public static final int SELECT_CITY_REQUEST_CODE = 525212;
    public static final int SEARCH_REQUEST_CODE = 12345;
    private static final int GPS_ON_OFF_REQUEST_CODE = 123312;
    /**
     * Static, so it is shared by every instance and read through getCity; setCity replaces it each
     * time a city is selected, and it is null before the first setCity.
     */
    private static City city;
    /**
     * Which of the popup's two circles was picked last; detailsStationBtnHandler hands it to the
     * city, and the three setters below change it.
     */
    private boolean isFirstCircleOfPopupClicked = false;
    private ZoomView zoomView;
    private String[] menuItems;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawer;
    /**
     * The latest drawer slide fraction and whether the arrow is drawn flipped; both are written
     * only by the drawer slide listener.
     */
    private float offset;
    private boolean flipped;
    private DrawerArrowDrawable drawerArrowDrawable;
    private DatabaseEngine dbEngine;
    private LocationManager locationManager;
    private LocationListener gpsListener;
    private GoogleApiClient googleApiClient;
    /**
     * Written by the fused-location listener and read by the watchdog thread after its sleep;
     * volatile makes that write visible across the two threads.
     */
    volatile boolean gotUpdate;

    private Typeface typeface;


    /**
     * Returns the shared city, which is null until an onCreate has reached setCity.
     */
    public static City getCity() {
        return city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_view);
        typeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        startService(new Intent(this, Recaller.class));
        initializeDrawer();
        // The database engine is a shared singleton: getInstance throws IllegalStateException
        // until initialize has run, so the first activity to get here creates it with itself as
        // the context.
        try {
            dbEngine = DatabaseEngine.getInstance();
        } catch (IllegalStateException e) {
            dbEngine = DatabaseEngine.initialize(this);
        }
        // The database is opened here and again in onResume and before the reads in
        // onActivityResult.
        dbEngine.open();
        // Used only for the single GPS updates that handleGpsLocationing requests; if the provider
        // is turned off, the listener unregisters itself.
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handleAccurateLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                locationManager.removeUpdates(this);
            }
        };
        buildGoogleApiClient();
        // The progress bar and its button show only while a search runs, so both start hidden.
        setStateForProgressBar(false);
        setCity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dbEngine.open();
        // The entrance animations play only when the city is not in one of its non-normal states.
        if (city.isInNormalState()) {
            AnimationHandler.addEntranceFromTopShortAnimation(findViewById(R.id.actionBar), this, 400);
            AnimationHandler.playAnimation(findViewById(R.id.actionBar));
            AnimationHandler.addScaleAnimation(findViewById(R.id.locationButton), this, 650);
            AnimationHandler.playAnimation(findViewById(R.id.locationButton));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the city leave its non-normal state, and
        // only then falls through to the default behaviour.
        if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT))
            drawer.closeDrawer(Gravity.START | Gravity.LEFT);
        else if (!city.isInNormalState())
            city.backButtonClicked((RelativeLayout) findViewById(R.id.main_layout));
        else
            super.onBackPressed();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wires the drawer's arrow indicator to follow the slide, makes the indicator toggle the
     * drawer, and lets DrawerHandler build the drawer content.
     */
    private void initializeDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ImageView imageView = (ImageView) findViewById(R.id.drawer_indicator);
        final Resources resources = getResources();
        drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.light_gray));
        imageView.setImageDrawable(drawerArrowDrawable);

        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;
                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    // The flip changes only near the ends, so the arrow points one way through the
                    // whole slide. For example, 0.997 sets flipped to true, and 0.5 keeps whatever
                    // flip was set last.
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }
                // The parameter is updated on every slide event, so the arrow morphs smoothly
                // between its two shapes.
                drawerArrowDrawable.setParameter(offset);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT))
                    drawer.closeDrawer(Gravity.START | Gravity.LEFT);
                else
                    drawer.openDrawer(Gravity.START | Gravity.LEFT);
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
                RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.baseLayout);
                // Toggling the drawer also removes any station popup from the map.
                city.removePopup(mainLayout, mapLayout);
            }
        });
        DrawerHandler drawerHandler = DrawerHandler.initialize(this, drawer);
        drawerHandler.makeDrawer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // The menu key toggles the drawer only in the normal state, and super is still called
        // either way, so the default key handling runs too.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && city.isInNormalState()) {
            if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT))
                drawer.closeDrawer(Gravity.START | Gravity.LEFT);
            else
                drawer.openDrawer(Gravity.START | Gravity.LEFT);
        }
        return super.onKeyDown(keyCode, ev);
    }

    public void aboutMenuClicked(View v) {
        startActivity(new Intent(this, AboutActivity.class));
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
    }

    /**
     * Starts a nearest-station search: the progress bar shows and the location button is disabled
     * until a result arrives or the search is cancelled, and reconnecting fires onConnected, which
     * does the lookup.
     */
    public void nearestBtnClick(View view) {
        Toast.makeText(this, PersianReshape.reshape("در حال اتصال..."), Toast.LENGTH_SHORT).show();
        setStateForProgressBar(true);
        setStateForLocationButton(false);
        googleApiClient.reconnect();

    }

    /**
     * Builds the client once, without connecting it; each later connection triggers onConnected,
     * so each reconnect starts exactly one search.
     */
    private synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        // A cached fix is used only if its accuracy is below 750 m and it is under
                        // 15 minutes (900000 ms) old. For example, a 300 m fix that is 10 minutes
                        // old is used at once, while an 800 m fix leads to a fresh request.
                        if (lastLocation != null && lastLocation.getAccuracy() < 750 && System.currentTimeMillis() - lastLocation.getTime() < 15 * 60 * 1000)
                            handleAccurateLocation(lastLocation);
                        else {
                            final com.google.android.gms.location.LocationListener locationListener = new com.google.android.gms.location.LocationListener() {

                                @Override
                                public void onLocationChanged(Location location) {
                                    // Fused updates that are 750 m or worse send the search to the
                                    // GPS provider instead of to the nearest-station lookup. Either
                                    // way the search is answered, so the watchdog does not start GPS
                                    // a second time, and the first update ends the fused request.
                                    gotUpdate = true;
                                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                                    if (location.getAccuracy() < 750) {
                                        handleAccurateLocation(location);
                                    } else
                                        handleGpsLocationing();
                                }
                            };
                            // The flag is reset before the watchdog and the request start, so a
                            // flag left over from an earlier search cannot stop the fallback.
                            gotUpdate = false;
                            // Fall back to GPS if the fused provider gives no update within a second
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the sleep is interrupted, the stack trace is printed
                                        // and the flag is checked early.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // When no fused update has come within the second, the
                                        // pending request is removed and GPS is started on the UI
                                        // thread, because handleGpsLocationing may show a dialog.
                                        if (!gotUpdate) {
                                            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handleGpsLocationing();
                                                }
                                            });

                                        }
                                    } catch (Exception e) {}
                                }
                            });
                            thread.start();
                            // A default request; the listener removes itself after its first
                            // update, so this acts as a one-shot request.
                            LocationRequest request = LocationRequest.create();
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, locationListener);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // On failure the user gets a toast, and the code clicks the button that is
                        // shown beside the progress bar during a search.
                        Toast.makeText(MainActivity.this, PersianReshape.reshape("خطا در اتصال به سرویس موقعیت یاب"), Toast.LENGTH_LONG).show();
                        findViewById(R.id.imageButton2).callOnClick();
                    }
                })
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks the stations table for the stations of the current city nearest to the location, then
     * ends the search with them.
     */
    private void handleAccurateLocation(Location location) {
        StationsTable.StationRecord[] nearestStations = dbEngine.stationsTable.getNearestStation(city.getCityId(), location);
        nearestStationsFoundListener(nearestStations);
    }

    private void handleGpsLocationing() {
        // Kept in the field so that cancelSearchLocation can remove the GPS listener later.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS off, the warning dialog offers the location settings; the answer comes back
            // to onActivityResult as GPS_ON_OFF_REQUEST_CODE.
            createWarnDialog();
        } else {
            // With a null looper, the single fix is delivered on the calling thread's looper, and
            // it arrives in gpsListener.onLocationChanged.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gpsListener, null);
        }
    }

    /**
     * Ends the search UI before the result dialog opens: the progress is hidden and the location
     * button is enabled again.
     */
    private void nearestStationsFoundListener(StationsTable.StationRecord[] nearestStations) {
        setStateForProgressBar(false);
        setStateForLocationButton(true);
        createNearestDialog(nearestStations);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CITY_REQUEST_CODE:
                // After a city is selected, the database is reopened, the old city is released,
                // the code waits 300 ms, and the new city is built from preferences.
                dbEngine.open();
                city.endUse();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setCity();
                break;
            case 2001:
                // Opens the route help screen with the station ids of the current city's source
                // and destination pair; its result comes back to the Graphic_activity_request_code
                // case, which leaves the route through backButtonClicked.
                Intent intent = new Intent(this, GraphicHelpActivity.class);
                intent.putExtra("S1", city.source_dest[0].getRecord().getStation_id());
                intent.putExtra("S2", city.source_dest[1].getRecord().getStation_id());
                startActivityForResult(intent, Constants.Graphic_activity_request_code);
                break;
            case Constants.Graphic_activity_request_code:
                city.backButtonClicked((RelativeLayout) findViewById(R.id.main_layout));
                break;
            case SEARCH_REQUEST_CODE:
                // A search left with back is cancelled and brings no station.
                if (resultCode != RESULT_OK)
                    break;
                dbEngine.open();
                // The search result carries the station's pid under "stationPid", with -1 as the
                // default when it is missing; the map then zooms to level 2 centred on the
                // station's map coordinates.
                StationsTable.StationRecord record = dbEngine.stationsTable.getStationRecordByPid(data.getIntExtra("stationPid", -1));
                this.city.getZoomView().smoothZoomTo(2, (float) record.getLocation_x(), (float) record.getLocation_y());
                break;
            case GPS_ON_OFF_REQUEST_CODE:
                // On return from the location settings, the search is retried only if the GPS
                // provider is now on.
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    googleApiClient.reconnect();
        }
    }

    public void settingsHandler(MenuItem item) {
        Intent intent = new Intent(this, DrawerArrowSample.class);
        startActivity(intent);


    }

    /**
     * Tells the city which popup circle was chosen last, for its station details action.
     */
    public void detailsStationBtnHandler(View view) {
        city.handleStationDetailsBtn(isFirstCircleOfPopupClicked);
    }


    /**
     * Builds a dialog with one coloured button for each of the first three nearest stations, so
     * the array must hold at least three records. Each button opens StationActivity for that
     * station's id, and the dialog stays open.
     */
    private void createNearestDialog(final StationsTable.StationRecord[] nearestStations) {
		//create dialog
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(this);
        View backgroundView = inflater.inflate(R.layout.nearest_station, null);
        TextView title = (TextView) backgroundView.findViewById(R.id.textView4);
        title.setTypeface(typeface);
        CitiesTable.CitieRecord cityRecord = dbEngine.citiesTable.getCityRecord(city.getCityId());
        String[] colorsInText = cityRecord.getLine_colors().split(",");
        final int[] colors = new int[colorsInText.length];
        for (int i = 0; i < colorsInText.length; i++)
            colors[i] = Color.parseColor("#" + colorsInText[i]);
        Button button = (Button) backgroundView.findViewById(R.id.button2);
        button.setTypeface(typeface);
        button.setText(PersianReshape.reshape(nearestStations[0].getStation_name()));
        button.setBackgroundColor(colors[nearestStations[0].getLine_number() - 1]);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, StationActivity.class);
                intent.putExtra("stationPid", nearestStations[0].getId());
                MainActivity.this.startActivity(intent);
            }
        });
        Button button1 = (Button) backgroundView.findViewById(R.id.button3);
        button1.setTypeface(typeface);
        button1.setText(PersianReshape.reshape(nearestStations[1].getStation_name()));
        button1.setBackgroundColor(colors[nearestStations[1].getLine_number() - 1]);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, StationActivity.class);
                intent.putExtra("stationPid", nearestStations[1].getId());
                MainActivity.this.startActivity(intent);
            }
        });
        Button button2 = (Button) backgroundView.findViewById(R.id.button4);
        button2.setTypeface(typeface);
        button2.setText(PersianReshape.reshape(nearestStations[2].getStation_name()));
        button2.setBackgroundColor(colors[nearestStations[2].getLine_number() - 1]);
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, StationActivity.class);
                intent.putExtra("stationPid", nearestStations[2].getId());
                MainActivity.this.startActivity(intent);
            }
        });
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        // The back key is consumed, so this dialog closes only when the user touches outside it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        // The content takes 4/5 of the screen width and 1/3 of its height; on a 1080x1920 screen
        // that is 864x640, centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                graphicHandler.getWidthOfScreen() * 4 / 5, graphicHandler.getHeightOfScreen() / 3);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A fully transparent window background, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(backgroundView, params);
        dialog.show();
    }


    /**
     * Asks the user to turn on GPS. Back and outside touches are blocked, so only OK, which opens
     * the location settings for a result, or cancel, which restores the search UI, can close the
     * dialog.
     */
    private void createWarnDialog() {
		//create dialog
        final Dialog dialog = new Dialog(this);
        GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                graphicHandler.getWidthOfScreen() * 4 / 5, graphicHandler.getHeightOfScreen() / 3);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backgroundView = inflater.inflate(R.layout.gps_warn_layout, null);
        // The content is set first, because the views below are looked up through the dialog.
        dialog.setContentView(backgroundView, params);
        TextViewWithFont titleTV = (TextViewWithFont) dialog.findViewById(R.id.titleTV);
        TextViewWithFont textTV = (TextViewWithFont) dialog.findViewById(R.id.textTV);
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        // The texts come from the layout and are reshaped in place for display.
        titleTV.setText(PersianReshape.reshape(titleTV.getText().toString()));
        textTV.setText(PersianReshape.reshape(textTV.getText().toString()));
        okBtn.setText(PersianReshape.reshape(okBtn.getText().toString()));
        cancelBtn.setText(PersianReshape.reshape(cancelBtn.getText().toString()));
        okBtn.setTypeface(typeface);
        cancelBtn.setTypeface(typeface);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dialog.cancel();
                MainActivity.this.startActivityForResult(gpsOptionsIntent, GPS_ON_OFF_REQUEST_CODE);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setStateForLocationButton(true);
                setStateForProgressBar(false);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void setCity() {
        // Reads the saved city id, defaulting to 1, and builds the matching City subclass; execute
        // then starts it, and the title shows the city's name.
        int selectedId = PreferenceManager.getDefaultSharedPreferences(this).getInt("selectedCityId", 1);
        switch (selectedId) {
            case CitiesTable.CITY_TEHRAN:
                city = new Tehran(this);
                break;
            case CitiesTable.CITY_KARAJ:
                city = new Karaj(this);
                break;
            case CitiesTable.CITY_MASHHAD:
                city = new Mashhad(this);
                break;
            case CitiesTable.CITY_TABRIZ:
                city = new Tabriz(this);
                break;
            case CitiesTable.CITY_ESFEHAN:
                city = new Esfahan(this);
                break;
            case CitiesTable.CITY_SHIRAZ:
                city = new Shiraz(this);
                break;
            default:
                break;
        }
        // The city is started only after it has been assigned.
        city.execute();
        TextView textView = (TextView) findViewById(R.id.textView6);
        textView.setText("نقشه " + city.getName());
    }

    public void firstCircleOfPopupClicked() {
        isFirstCircleOfPopupClicked = true;
    }

    public void secondCircleOfPopupClicked() {
        isFirstCircleOfPopupClicked = false;
    }

    public void setStateForCirclesOfPopup(boolean isFirstCircleClicked) {
        isFirstCircleOfPopupClicked = isFirstCircleClicked;
    }

    /**
     * The progress bar and the button beside it are always shown or hidden together.
     */
    private void setStateForProgressBar(boolean state) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton2);
        if (!state) {
            progressBar.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    private void setStateForLocationButton(boolean state) {
        ImageButton button = (ImageButton) findViewById(R.id.locationButton);
        if (!state)
            button.setEnabled(false);
        else
            button.setEnabled(true);
    }

    public void deleteSource(View v) {
        city.deleteSource();
    }

    /**
     * Stops a running search: the UI is restored, any pending GPS single update is removed, and
     * the client is disconnected, so the next press of the location button connects it again.
     */
    public void cancelSearchLocation(View view) {
        setStateForProgressBar(false);
        setStateForLocationButton(true);
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public void reportClosedStationHandler(View view) {
        // Goes through the static accessor to the shared city.
        MainActivity.getCity().handleReportClosedStationBtn();
    }


}
