/*
 * Shows one city's metro map on screen and handles taps on its stations in two modes, switched by
 * the static isNormalState flag. execute sizes an 18-tile map grid to the screen width, loads
 * stations through the subclass's setDataForStations, wraps the map in a ZoomView and attaches the
 * touch and click listeners. In normal mode a tap shows a station popup and a marker square over
 * the station; pathFindingClicked switches to a mode where two taps pick source and destination
 * into source_dest, then a confirm dialog starts GraphicHelpActivity. execute reads view, zoomView
 * and stations, so these must be set before it runs.
 */
package ir.melvomex.chameco.iranmetro.cities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.adad.client.AdView;
import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.Dimension;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.Station;
import ir.melvomex.chameco.iranmetro.activities.GraphicHelpActivity;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.StationActivity;
import ir.melvomex.chameco.iranmetro.customViews.ReactionView;
import ir.melvomex.chameco.iranmetro.customViews.StationPopup;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.customViews.ZoomView;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.handlers.AnimationHandler;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;
import ir.melvomex.chameco.iranmetro.server.ResponseListener;
import ir.melvomex.chameco.iranmetro.server.ServerAgent;
import ir.melvomex.chameco.iranmetro.server.requests.Request;
import ir.melvomex.chameco.iranmetro.server.responses.Response;
import ir.melvomex.chameco.iranmetro.server.responses.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public abstract class City {
    /**
     * Activity used to find views, inflate layouts, show toasts and start activities.
     */
    protected Activity context;
    protected ArrayList<Station> stations;
    /**
     * Together with numOfColumns this gives a 3 x 6 grid of 18 tiles, matching the 18 ids in
     * imageViewsOrder.
     */
    protected final int numOfRows = 3;
    protected final int numOfColumns = 6;
    /**
     * Root of the map layout, searched for the tile ids, row layouts, baseLayout and
     * zoomView_layout.
     */
    protected View view;
    protected ZoomView zoomView;
    /**
     * Created only in pathFindingClicked, so deleteSource and the path-finding branch of the touch
     * listener rely on that call having run first.
     */
    private RelativeLayout popUpForPathFinding;
    /**
     * Two popups are alternated so one can play its exit animation while the other enters for the
     * next station.
     */
    private StationPopup popup1;
    private StationPopup popup2;
    /**
     * The single marker view placed over the selected station; it is removed before being placed
     * again, so it marks at most one station at a time.
     */
    private ReactionView reactionSquare;
    /**
     * Static and shared by all cities; decodeColors only appends, so it must be non-null first and
     * repeated calls accumulate entries.
     */
    public static ArrayList<String> colors;
    /**
     * Returned by getInstance; nothing in this class assigns it.
     */
    protected static City instance;
    protected String name;
    private int typeOfWorkDay;
    /**
     * Static, so the mode is shared by every City object: true shows popups on tap, false collects
     * path-finding stations.
     */
    public static boolean isNormalState = true;
    /**
     * Stations under the last tap: slot 0 is the first match and slot 1 the second station at an
     * intersection, or null.
     */
    private Station[] stationsClicked;
    /**
     * Path-finding choice: slot 0 is the source and slot 1 the destination; the destination is
     * only taken once a source is set.
     */
    public Station[] source_dest;
    private RelativeLayout backButton;

    /**
     * Calls the abstract getCityId from the constructor, so a subclass override runs before the
     * subclass's own fields are initialised and must not depend on them.
     */
    public City(final Activity context){
        this.context = context;
        stationsClicked = new Station[2];
        source_dest = new Station[2];
        popup1 = new StationPopup(context, this);
        popup2 = new StationPopup(context, this);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reactionSquare = new ReactionView(layoutInflater.inflate(R.layout.square, null));

        // obtain type of workDay
        DatabaseEngine dbEngine = DatabaseEngine.getInstance();
        // First tries with the database as it is; on any exception it opens it, retries and closes
        // it again. A failure in the retry propagates out of the constructor.
        try {
            this.typeOfWorkDay = dbEngine.citiesTable.getCityRecord(getCityId()).getType_of_workday();
        } catch (Exception e){
            dbEngine.open();
            this.typeOfWorkDay = dbEngine.citiesTable.getCityRecord(getCityId()).getType_of_workday();
            dbEngine.close();
        }
    }

    public static City getInstance(){
        return instance;
    }

    public int getTypeOfWorkDay(){
        return typeOfWorkDay;
    }

	/**
	 * Order matters: tiles are sized before stations load, zoomView wraps the layout, and the
	 * later prepare steps re-add views after zoomView so they draw above it. Listeners are
	 * attached last.
	 */
	public void execute() {

		setSizeForElementOfMaps();

		setDataForStations();


        prepareZoomView();

        prepareLocationButton();

        prepareProgressBar();

        prepareAdadService();

		setListenerForMap();

	}

    /**
     * Removing and re-adding the bar with its own params moves it to the end of main_layout's
     * children, so it draws above the zoomView added just before.
     */
    private void prepareProgressBar() {
        RelativeLayout mainLayout = (RelativeLayout) context.findViewById(R.id.main_layout);
        final LinearLayout progressBar = (LinearLayout) mainLayout.findViewById(R.id.progressBarLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        mainLayout.removeView(progressBar);
        mainLayout.addView(progressBar, params);
    }

    /**
     * Same remove and re-add step as the progress bar, keeping the location button above the map.
     */
    private void prepareLocationButton() {
        RelativeLayout mainLayout = (RelativeLayout) context.findViewById(R.id.main_layout);

        final ImageButton imageButton = (ImageButton) mainLayout.findViewById(R.id.locationButton);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        mainLayout.removeView(imageButton);
        mainLayout.addView(imageButton, params);
    }

    /**
     * Same remove and re-add step for the banner ad view; as the last one moved in execute, it
     * draws above the button and bar.
     */
    private void prepareAdadService() {
        RelativeLayout mainLayout = (RelativeLayout) context.findViewById(R.id.main_layout);

        final AdView banner_ad = (AdView) mainLayout.findViewById(R.id.banner_ad_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner_ad.getLayoutParams();
        mainLayout.removeView(banner_ad);
        mainLayout.addView(banner_ad, params);
    }

    /**
     * Moves zoomView_layout out of firstLayout into zoomView, then appends zoomView to
     * main_layout; index -1 adds at the end.
     */
    private void prepareZoomView() {
		zoomView.setBackgroundColor(context.getResources().getColor(R.color.gray));
		RelativeLayout relativeLayout_for_zoomView = (RelativeLayout) view.findViewById(R.id.zoomView_layout);
		RelativeLayout mainLayout = (RelativeLayout) context.findViewById(R.id.main_layout);
		RelativeLayout first = (RelativeLayout) view.findViewById(R.id.firstLayout);
		first.removeView(relativeLayout_for_zoomView);
		zoomView.addView(relativeLayout_for_zoomView, -1);
		mainLayout.addView(zoomView, -1);
	}

    /**
     * Reads six-character chunks spaced seven apart, skipping one separator character. For
     * "AAAAAA,BBBBBB" (13 chars) i = 0 takes 0 to 6, i = 7 takes 7 to 13, and i = 14 stops. An
     * empty string or an incomplete last chunk adds nothing.
     */
    protected void decodeColors(String line_colors){
		String new_color;
		for(int i = 0; i + 6 <= line_colors.length(); i += 7){
			new_color = line_colors.substring(i, i + 6);
			colors.add(new_color);
		}
	}

	/**
	 * Sets a touch listener on the map for station hits and a click listener on its parent that
	 * closes the open popup on a second click.
	 */
	protected void setListenerForMap() {

        final RelativeLayout mapLayout = (RelativeLayout) context.findViewById(R.id.baseLayout);

        final RelativeLayout main_layout = (RelativeLayout) context.findViewById(R.id.main_layout);

        final RelativeLayout parentOfMap = (RelativeLayout) context.findViewById(R.id.zoomView_layout);

        mapLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-touch events skip station matching and fall through to closing the popup
                // in normal mode.
                if (event.getPointerCount() < 2) {
                    final int X = (int) event.getX();
                    final int Y = (int) event.getY();
                    Dimension touch_point = new Dimension(X, Y);
                    // Counts the stations matched by this one touch. Only the first match opens a
                    // popup and clears the second slot, which the second match then fills.
                    int matchCount = 0;
                    // Every station is tested against the touch point; the check after each match
                    // decides whether to keep looking.
                    for (int i = 0; i < stations.size(); i++) {
                        if (stations.get(i).doesMatchLocation(touch_point)) {
                            if (isNormalState) {
                                if (matchCount == 0) {
                                    addPopup(i, main_layout, mapLayout);
                                    stationsClicked[1] = null;
                                }
                                // At most two slots are filled, because after a second match the
                                // intersection check below no longer continues the loop.
                                stationsClicked[matchCount++] = stations.get(i);
                                // One fixed station name also shows a long toast when tapped.
                                if (stations.get(i).getRecord().getStation_name().equals("شهید همت"))
                                    Toast.makeText(context, "دسترسی به همت شرقی مسدود است", Toast.LENGTH_LONG).show();
                                ((MainActivity) context).setStateForCirclesOfPopup(true);
                            } else {
                                // The first open station tapped becomes the source and shows
                                // imageButton2, which deleteSource hides again.
                                if (source_dest[0] == null) {
                                    try {
                                        if (stations.get(i).getRecord().is_open()) {
                                            source_dest[0] = stations.get(i);
                                            popUpForPathFinding.findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
                                            ((TextViewWithFont) popUpForPathFinding.findViewById(R.id.textView12)).setText(PersianReshape.reshape(stations.get(i).getRecord().getStation_name()));
                                            react(mapLayout, i);
                                        } else {
                                            Toast.makeText(context, PersianReshape.reshape("این ایستگاه افتتاح نشده است"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (source_dest[1] == null && !(source_dest[0].getRecord().getStation_id() == stations.get(i).getRecord().getStation_id())) {
                                    try {
                                        if (stations.get(i).getRecord().is_open()) {
                                            source_dest[1] = stations.get(i);
                                            ((TextViewWithFont) popUpForPathFinding.findViewById(R.id.textView13)).setText(PersianReshape.reshape(stations.get(i).getRecord().getStation_name()));
                                            // The marker is moved from the source to the
                                            // destination before the confirm dialog opens.
                                            mapLayout.removeView(reactionSquare.getView());
                                            react(mapLayout, i);
                                            createWarnDialog();
                                        } else {
                                            Toast.makeText(context, PersianReshape.reshape("این ایستگاه افتتاح نشده است"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Only in normal mode, and only while the first match is on an
                            // intersection and its twin is not yet found, does the loop go on;
                            // otherwise one match ends the scan.
                            if (isNormalState && (stationsClicked[0].getRecord().getIntersection_line() != 0 && stationsClicked[1] == null)) {
                                continue;
                            }
                            // Returning false leaves the event unconsumed so parent views can
                            // still handle it.
                            return false;
                        }
                    }
                }
                // A touch that hit no station, or one with two or more pointers, closes the open
                // popup in normal mode.
                if (isNormalState)
                    removePopup(main_layout, mapLayout);
                return false;
            }
        });
        parentOfMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNormalState) {
                    if (!popup1.getIsShown() && popup2.getIsShown()) {
                        // addPopup tags a new popup "0"; the first click after that only changes
                        // the tag to "1", and a later click closes the popup and clears the
                        // selection.
                        if (popup2.getView().getTag().equals("0")) {
                            popup2.getView().setTag("1");
                        } else {
                            AnimationHandler.addExitAnimation(popup2.getView(), context);
                            main_layout.removeView(popup2.getView());
                            popup2.setIsShown(false);
                            stationsClicked[0] = null;
                            stationsClicked[1] = null;
                            mapLayout.removeView(reactionSquare.getView());
                        }
                    } else if (popup1.getIsShown() && !popup2.getIsShown()) {
                        if (popup1.getView().getTag().equals("0")) {
                            popup1.getView().setTag("1");
                        } else {
                            AnimationHandler.addExitAnimation(popup1.getView(), context);
                            main_layout.removeView(popup1.getView());
                            popup1.setIsShown(false);
                            stationsClicked[0] = null;
                            stationsClicked[1] = null;
                            mapLayout.removeView(reactionSquare.getView());
                        }
                    }
                }
            }
        });

	}

	/**
	 * Makes the map 16:9 from the screen width (ratio 0.5625) and splits it into rows and columns.
	 * For width 1080: each row is (1080 * 0.5625) / 3 = 202 pixels high, each tile 1080 / 6 = 180
	 * wide, and baseLayout 607 high.
	 */
	protected void setSizeForElementOfMaps() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        final double ratio = 0.5625;
        final LinearLayout[] rowLayouts = new LinearLayout[this.numOfRows];
        final int[] imageViewsOrder = {R.id.element1, R.id.element2, R.id.element3, R.id.element4, R.id.element5,
                R.id.element6, R.id.element7, R.id.element8, R.id.element9, R.id.element10, R.id.element11, R.id.element12, R.id.element13,
                R.id.element14, R.id.element15, R.id.element16, R.id.element17, R.id.element18};
		int[] linearLayoutOrder = {R.id.firstLinearLayout, R.id.secondLinearLayout,
				R.id.thirdLinearLayout};

		ImageView element;
		int linearLayoutIndex = 0;
		for (int i = 0; i < numOfRows; i++) {
			// get the size of linear layout by using ratio
			rowLayouts[i] = (LinearLayout) view.findViewById(linearLayoutOrder[linearLayoutIndex++]);
			rowLayouts[i].getLayoutParams().width = width;

			rowLayouts[i].getLayoutParams().height = (int) ((rowLayouts[i]
							.getLayoutParams().width * ratio) / numOfRows);


			// get the size of imageViews by using linearLayout's size
			int j = 0;
			while (j < numOfColumns) {
				// Tile ids are laid out row-major: row i, column j uses index i * numOfColumns + j.
				element = (ImageView) view.findViewById(imageViewsOrder[i * numOfColumns + j]);
				element.getLayoutParams().width = width / numOfColumns;
				element.getLayoutParams().height = rowLayouts[i].getLayoutParams().height;
				j++;
			}
		}

		RelativeLayout mapLayout = (RelativeLayout) view.findViewById(R.id.baseLayout);
		mapLayout.getLayoutParams().width = width;
		mapLayout.getLayoutParams().height = (int) (mapLayout.getLayoutParams().width * ratio);

	}

	/**
	 * Removes only zoomView; the views re-added in execute stay in main_layout.
	 */
	public void endUse() {
        RelativeLayout mainLayout = (RelativeLayout) context.findViewById(R.id.main_layout);
		mainLayout.removeView(zoomView);
	}

	public ArrayList<Station> getAllStations() {
		return this.stations;
	}

	public ArrayList<String> getColors() {
		return colors;
	}

	/**
	 * Picks by which popup is shown: if popup1 is up, it exits and popup2 shows the new station;
	 * otherwise popup1 does. If both were shown, nothing happens. Each case tags the new popup "0"
	 * and moves the marker.
	 */
	private void addPopup(int index, RelativeLayout main_layout, RelativeLayout map_layout) {
        if (!popup1.getIsShown() && popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(popup2.getView(), context);
            main_layout.removeView(popup2.getView());
            popup2.setIsShown(false);

            popup1.setStation(stations.get(index));
            popup1.setTitle(stations.get(index).getRecord().getStation_name());
            popup1.getView().setTag("0");
            popup1.setTime(DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(
                    this.stations.get(index).getRecord().getId()));
            AnimationHandler.addEntranceAnimation(popup1.getView(), context);

            // A view that still has a parent cannot be added again, so it is detached first.
            final RelativeLayout parentOfPopup = (RelativeLayout) popup1.getView().getParent();
            if(parentOfPopup != null)
                parentOfPopup.removeView(popup1.getView());
            main_layout.addView(popup1.getView());
            popup1.setIsShown(true);
            map_layout.removeView(reactionSquare.getView());
            reactionSquare.setIsShown(false);
            react(map_layout, index);
        } else if (!popup1.getIsShown() && !popup2.getIsShown()) {
            popup1.setStation(stations.get(index));
            popup1.setTitle(stations.get(index).getRecord().getStation_name());
            popup1.getView().setTag("0");
            popup1.setTime(DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(
                    this.stations.get(index).getRecord().getId()));
            AnimationHandler.addEntranceAnimation(popup1.getView(), context);

            final RelativeLayout parentOfPopup = (RelativeLayout) popup1.getView().getParent();
            if(parentOfPopup != null)
                parentOfPopup.removeView(popup1.getView());
            main_layout.addView(popup1.getView());
            popup1.setIsShown(true);
            react(map_layout, index);
        } else if (popup1.getIsShown() && !popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(popup1.getView(), context);
            main_layout.removeView(popup1.getView());
            popup1.setIsShown(false);

            popup2.setStation(stations.get(index));
            popup2.setTitle(stations.get(index).getRecord().getStation_name());
            popup2.getView().setTag("0");
            popup2.setTime(DatabaseEngine.getInstance().stationsTable.getStationRecordByPid(
                    this.stations.get(index).getRecord().getId()));
            AnimationHandler.addEntranceAnimation(popup2.getView(), context);

            final RelativeLayout parentOfPopup = (RelativeLayout) popup2.getView().getParent();
            if(parentOfPopup != null)
                parentOfPopup.removeView(popup2.getView());

            main_layout.addView(popup2.getView());
            popup2.setIsShown(true);
            map_layout.removeView(reactionSquare.getView());
            reactionSquare.setIsShown(false);
            react(map_layout, index);
        }
    }

    /**
     * Sizes the marker at 20 pixels per 1080 of screen width, e.g. 13 on a 720-wide screen, and
     * offsets it from the station's map position before converting to screen coordinates. For a
     * station at (100, 200) with size 10 the point is (100 - 15 + 7, 200 - 5 + 14) = (92, 209).
     */
    private void react(RelativeLayout mapLayout, int indexOfStation) {
        final GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(context);
        final int size = 20 * graphicHandler.getWidthOfScreen() / 1080;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        Dimension dim = new Dimension(this.stations.get(indexOfStation).getDimension().getX(),
                this.stations.get(indexOfStation).getDimension().getY());
        dim.setX((int) (dim.getX() - 1.5 * this.stations.get(indexOfStation).getSize() + 7));
        dim.setY((int) (dim.getY() - 0.5 * this.stations.get(indexOfStation).getSize() + 14));
        final Dimension dimension = GraphicHandler.getGraphicHandler(context).getRealDimension(dim);
        params.setMargins(dimension.getX(), dimension.getY(), 0, 0);
        reactionSquare.setIsShown(true);
        mapLayout.addView(reactionSquare.getView(), params);
    }
    public abstract String getName();

	public abstract int getCityId();

	/**
	 * The first circle opens slot 0's station and adds slot 1's pid as "intersection pid" when
	 * slot 0 lies on an intersection; the second circle opens slot 1. The slots used must be
	 * non-null.
	 */
	public void handleStationDetailsBtn(boolean isFirstCircleOfPopupClicked) {
		final Intent intent = new Intent(context, StationActivity.class);
		if (isFirstCircleOfPopupClicked) {
			intent.putExtra("stationPid", stationsClicked[0].getRecord().getId());
			if (stationsClicked[0].getRecord().getIntersection_line() != 0)
				intent.putExtra("intersection pid", stationsClicked[1].getRecord().getId());
		} else {
			intent.putExtra("stationPid", stationsClicked[1].getRecord().getId());

		}
		context.startActivity(intent);
	}

	protected abstract void setDataForStations();

	/**
	 * Converts each record to a Station and appends it to stations, which must be non-null;
	 * location values are cast to int, dropping any fraction.
	 */
	protected void setData(ArrayList<StationsTable.StationRecord> stationsRecord) {
		// full information of database used in stationsRecord
		for (int i = 0; i < stationsRecord.size(); i++) {
			Dimension dimension = new Dimension((int) stationsRecord.get(i).getLocation_x(), (int) stationsRecord
					.get(i).getLocation_y());
			this.stations.add(new Station(stationsRecord.get(i).getId(), dimension, stationsRecord.get(i)
					.getLine_number(), stationsRecord.get(i).getStation_name(),
					stationsRecord.get(i).getIntersection_line(), context, stationsRecord.get(i).getCity_id(),
					stationsRecord.get(i).getStation_id()));
		}

	}

    /**
     * Enters path-finding mode: hides the location button and action bar, clears the tap
     * selection, adds the path-finding panel and back button, and closes any open popup with its
     * marker.
     */
    public void pathFindingClicked() {
        isNormalState = false;
        final ImageButton imageButton = (ImageButton) context.findViewById(R.id.locationButton);
        AnimationHandler.addExitAnimation(imageButton, context, 400);
        imageButton.setVisibility(View.INVISIBLE);
        final FrameLayout actionBar = (FrameLayout) context.findViewById(R.id.actionBar);
        AnimationHandler.addExitToTopAnimation(actionBar, context);
        actionBar.setVisibility(View.INVISIBLE);
        GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(context);
        final RelativeLayout main_layout = (RelativeLayout) context.findViewById(R.id.main_layout);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (stationsClicked[0] != null) {
            stationsClicked[0] = null;
            stationsClicked[1] = null;
        }
        // The panel is taken out of its inflated parent so it can be added to main_layout; the
        // back button below is handled the same way.
        popUpForPathFinding = (RelativeLayout) ((RelativeLayout) layoutInflater.inflate(R.layout.path_finding, null)).findViewById(R.id.popupPathFinding);
        ((RelativeLayout)popUpForPathFinding.getParent()).removeView(popUpForPathFinding);
        AnimationHandler.addEntranceFromBottomAnimation(popUpForPathFinding, context, 800);
        main_layout.addView(popUpForPathFinding);


        // Kept hidden until a source is chosen in the touch listener.
        popUpForPathFinding.findViewById(R.id.imageButton2).setVisibility(View.GONE);

        backButton = (RelativeLayout) ((RelativeLayout) layoutInflater.inflate(R.layout.back_button, null)).findViewById(R.id.backButton);
        ((RelativeLayout)backButton.getParent()).removeView(backButton);
        // One listener serves both the back button's image and its container, so a tap on either
        // leaves path-finding mode.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClicked(main_layout);
            }
        };
        AnimationHandler.addEntranceAnimation(backButton,context,1200);
        main_layout.addView(backButton);
        backButton.findViewById(R.id.imageButton).setOnClickListener(listener);
        backButton.setOnClickListener(listener);

        if (!popup1.getIsShown() && popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(
                    popup2.getView(), context);
            main_layout.removeView(popup2.getView());
            popup2.setIsShown(false);
            final RelativeLayout mapLayout = (RelativeLayout) context.findViewById(R.id.baseLayout);
            mapLayout.removeView(reactionSquare.getView());
            reactionSquare.setIsShown(false);
        } else if (popup1.getIsShown() && !popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(popup1.getView(), context);
            main_layout.removeView(popup1.getView());
            popup1.setIsShown(false);

            final RelativeLayout mapLayout = (RelativeLayout) context.findViewById(R.id.baseLayout);
            mapLayout.removeView(reactionSquare.getView());
            reactionSquare.setIsShown(false);
        }
    }


    /**
     * Clears only the source and its marker; a chosen destination is left in place.
     */
    public void deleteSource() {
        source_dest[0] = null;
        ((TextViewWithFont) popUpForPathFinding.findViewById(R.id.textView12)).setText(null);
        popUpForPathFinding.findViewById(R.id.imageButton2).setVisibility(View.GONE);
        final RelativeLayout map = (RelativeLayout) context.findViewById(R.id.baseLayout);
        map.removeView(reactionSquare.getView());
    }


    /**
     * Builds a confirm dialog for the chosen pair, sized 4/5 of screen width by 1/4 of its height
     * (864 x 480 on 1080 x 1920).
     */
    private void createWarnDialog() {
        final Dialog dialog = new Dialog(context);
        final GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key, together with disabling outside touches, means only the
                // two buttons close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                4 * graphicHandler.getWidthOfScreen() / 5, graphicHandler.getHeightOfScreen() / 4);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backgroundView = layoutInflater.inflate(R.layout.path_finding_dialog, null);
        dialog.setContentView(backgroundView, params);
        TextViewWithFont textTV = (TextViewWithFont) dialog.findViewById(R.id.textTV);
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        String question = "می خوای از ایستگاه " + source_dest[0].getRecord().getStation_name() + " به ایستگاه " + source_dest[1].getRecord().getStation_name() + " بری ؟";
        textTV.setText(PersianReshape.reshape(question));
        okBtn.setText(PersianReshape.reshape(okBtn.getText().toString()));
        cancelBtn.setText(PersianReshape.reshape(cancelBtn.getText().toString()));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
        okBtn.setTypeface(typeface);
        cancelBtn.setTypeface(typeface);
        // OK passes both station ids as S1 and S2 and waits for a result under
        // Constants.Graphic_activity_request_code; source_dest stays set.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(context, GraphicHelpActivity.class);
                intent.putExtra("S1", source_dest[0].getRecord().getStation_id());
                intent.putExtra("S2", source_dest[1].getRecord().getStation_id());
                context.startActivityForResult(intent, Constants.Graphic_activity_request_code);
            }
        });
        // Cancel clears only the destination and removes the marker, so the source stays chosen
        // and the next tap picks a new destination.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_dest[1] = null;
                ((TextViewWithFont) popUpForPathFinding.findViewById(R.id.textView13)).setText(null);
                final RelativeLayout map = (RelativeLayout) context.findViewById(R.id.baseLayout);
                map.removeView(reactionSquare.getView());
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns to normal mode, clears both path-finding slots and the marker, and plays staggered
     * animations at 0, 400, 800 and 1200 ms before restoring the action bar and location button.
     */
    public void backButtonClicked(final RelativeLayout main_layout){
        isNormalState = true;
        final RelativeLayout mapLayout = (RelativeLayout) context.findViewById(R.id.baseLayout);
        mapLayout.removeView(reactionSquare.getView());
        source_dest[0] = null;
        source_dest[1] = null;
        AnimationHandler.addExitToBottomAnimation(popUpForPathFinding, context,0);
        AnimationHandler.addExitToLeftAnimation(backButton,context,400);
        AnimationHandler.addEntranceFromTopShortAnimation(context.findViewById(R.id.actionBar),context,800);
        AnimationHandler.addEntranceFromRightAnimation(context.findViewById(R.id.locationButton),context,1200);
        main_layout.removeView(popUpForPathFinding);
        main_layout.removeView(backButton);
        context.findViewById(R.id.locationButton).setVisibility(View.VISIBLE);
        context.findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
    }

    public boolean isInNormalState() {
        return isNormalState;
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    /**
     * Closes whichever single popup is shown, clears the tap selection and removes the marker; if
     * neither or both are shown it does nothing.
     */
    public void removePopup(RelativeLayout main_layout, RelativeLayout mapLayout) {
        if (!popup1.getIsShown() && popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(popup2.getView(), context);
            main_layout.removeView(popup2.getView());
            popup2.setIsShown(false);
            stationsClicked[0] = null;
            stationsClicked[1] = null;
            mapLayout.removeView(reactionSquare.getView());
        } else if (popup1.getIsShown() && !popup2.getIsShown()) {
            AnimationHandler.addExitAnimation(popup1.getView(), context);
            main_layout.removeView(popup1.getView());
            popup1.setIsShown(false);
            stationsClicked[0] = null;
            stationsClicked[1] = null;
            mapLayout.removeView(reactionSquare.getView());
        }
    }

    /**
     * Reports the tapped not-yet-open station to the app's server and toasts its answer.
     */
    public void handleReportClosedStationBtn()
    {
        // Uses slot 0 of the tap selection, so a station must have been tapped first.
        StationsTable.StationRecord record = stationsClicked[0].getRecord();
        JSONObject body = new JSONObject();
        try {
            body.put("city_id", record.getCity_id());
            body.put("station_id", record.getStation_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerAgent.getInstance().sendRequest(new Request("report_closed_station", body), new ResponseListener() {
            @Override
            public void onResponse(final Response response) {
                // The answer comes on the service's worker thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than OK shows the failure message.
                        String message = response.getStatus() == ResponseStatus.OK
                                ? "گزارش شما ثبت شد" : "ارسال گزارش ناموفق بود";
                        Toast.makeText(context, PersianReshape.reshape(message), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
