/*
 * Builds and fills the station popup inflated from popup_content. setStation stores the station,
 * colours the two line circles from the city's colors list and wires their clicks, and each click
 * calls setTime for the matching station record. For an open station, setTime clears both texts
 * and starts a background thread. The thread works out the current time under the city's workday
 * scheme and asks the city's TimeTable for the nearest train in directions 1 and 0. It then posts
 * a UI task that writes countdowns toward the line's last and first station. The
 * nearestArrivingTrain* and diffTo* fields are written by that thread and read by the UI task.
 */
package ir.melvomex.chameco.iranmetro.customViews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.DateTime;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.Station;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.cities.City;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.database.TimeRecord;
import ir.melvomex.chameco.iranmetro.database.TimeTable;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class StationPopup {

	/**
	 * Set by setStation; setLineColor and the second circle's listener read its record, so
	 * setStation must run before either.
	 */
	private Station station;

	/**
	 * Latest lookup result for direction 1 (End) and direction 0 (First), or null when the
	 * timetable returns no train; written on the worker thread and read in the UI task.
	 */
	TimeRecord nearestArrivingTrainEnd;
	TimeRecord nearestArrivingTrainFirst;

	private DatabaseEngine databaseEngine;

	/**
	 * Train time minus current time for each direction, assigned only when the matching record is
	 * not null.
	 */
	private DateTime diffToEnd;
	private DateTime diffToFirst;

	private StationsTable.StationRecord record;

	private boolean isShown;

	/**
	 * firstLine is the station's own line and secondLine the intersecting line; alpha 1.0 marks
	 * the selected circle and 0.3 the other.
	 */
	private ImageView firstLine, secondLine;

	private final float stationWidth = 1.0f;
	private final float stationHeight = 0.5f;

	private RelativeLayout layout;
	private RelativeLayout.LayoutParams params;
	private Activity context;
	private City city;

	/**
	 * Inflates popup_content without a parent and keeps only the inner view with id popup; its
	 * layout params are what setPosition edits. The first circle starts selected.
	 */
	public StationPopup(Activity context, City city) {
		isShown = false;
		this.context = context;
		this.city = city;

		GraphicHandler.getGraphicHandler(context);

		layout = (RelativeLayout) ((RelativeLayout) context.getLayoutInflater()
		                                 .inflate(R.layout.popup_content, null)).findViewById(R.id.popup);
		params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		firstLine = (ImageView) layout.findViewById(R.id.lineColor);
		secondLine = (ImageView) layout.findViewById(R.id.lineColor2);

		firstLine.setAlpha(1.0f);
		secondLine.setAlpha(0.3f);
	}

	public RelativeLayout getView() {
		return layout;
	}

	/**
	 * params are the popup's own layout parameters, which it keeps when it is added to main_layout.
	 */
	public void setPosition(int x, int y) {
		params.setMargins(x, y, 0, 0);
	}

	/**
	 * Pins the popup to the bottom-left of main_layout, e.g. a 1000 px layout and a 200 px popup
	 * give top margin 1000 - 200 - 8 = 792 and left margin 5; main_layout reports height 0 until
	 * it has been laid out.
	 */
	private void setPosition() {
		int x, y;
		RelativeLayout relativeLayout = (RelativeLayout) context.findViewById(R.id.main_layout);
		y = relativeLayout.getHeight() - params.height - 8;
		x = 5;

		params.setMargins(x, y, 0, 0);

	}

	/**
	 * Each of these setters creates the font from assets on every call and applies it with the
	 * text to one TextView of the popup.
	 */
	public void setTitle(String title) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
		TextView textView = (TextView) layout.findViewById(R.id.title);
		textView.setText(title);
		textView.setTypeface(typeface);
	}

	public void setTimeToFirst(String time) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
		TextView textView = (TextView) layout.findViewById(R.id.timeToFirst);
		textView.setText(time);
		textView.setTypeface(typeface);
	}

	public void setTimeToEnd(String time) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
		TextView textView = (TextView) layout.findViewById(R.id.timeToEnd);
		textView.setText(time);
		textView.setTypeface(typeface);
	}

	public void setTime(final StationsTable.StationRecord currentStation) {

		// Open station: texts are cleared at once, the detail button is shown and the report
		// button hidden, and the texts stay empty until the posted UI task runs.
		if (currentStation.is_open()) {
			setTimeToEnd("");
			setTimeToFirst("");
			Runnable fetchTimesTask = new Runnable() {
				@Override
				public void run() {

					DateTime currentTime = null;
					// The day category from getWorkDayType decides which schedule is passed as the
					// third DateTime argument. With workday type 2, categories 1 and 2 share
					// schedule 1. For any other type, schedule 1 is always used.
					final int currentWorkDay = DateTime.getWorkDayType(Calendar.getInstance()
							.get(Calendar.DAY_OF_WEEK));
					final int typeOfWorkday = City.getInstance().getTypeOfWorkDay();
					// Text shown when no train is due within the hour; CITY_TABRIZ gets its own
					// message.
					String noTimeStatement;
					if(City.getInstance().getCityId() == CitiesTable.CITY_TABRIZ) {
						noTimeStatement = PersianReshape.reshape("زمان موجود نیست (باغشلین!)");
					}
					else {
						noTimeStatement = PersianReshape.reshape("اتمام ساعت کاری");
					}

					if (typeOfWorkday == Constants.Saturday_Wednesday_Thursday_Friday) {
						switch (currentWorkDay) {
							case DateTime.WORK_DAY_NORMAL:
								currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
								                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_NORMAL);
								break;
							case DateTime.WORK_DAY_THURSDAY:
								currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
								                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_THURSDAY);
								break;
							case DateTime.WORK_DAY_FRIDAY:
								currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
								                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_FRIDAY);
								break;
						}
					}
					else if (typeOfWorkday == Constants.Saturday_Thursday_Friday) {
						switch (currentWorkDay) {
							case DateTime.WORK_DAY_NORMAL:
							case DateTime.WORK_DAY_THURSDAY:
								currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
								                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_NORMAL);
								break;
							case DateTime.WORK_DAY_FRIDAY:
								currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
								                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_FRIDAY);
								break;
						}
					}
					else {
						currentTime = new DateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
						                           Calendar.getInstance().get(Calendar.MINUTE), DateTime.WORK_DAY_NORMAL);
					}

					// The timetable is looked up with the city given to the constructor, while the
					// workday type and message come from City.getInstance().
					nearestArrivingTrainEnd = TimeTable.getTimeTableByCityId(city.getCityId())
					                                   .getNearestArrivingTrain(currentStation.getId(),
					                                                            currentTime, 1);
					nearestArrivingTrainFirst = TimeTable.getTimeTableByCityId(city.getCityId())
					                                     .getNearestArrivingTrain(currentStation.getId(),
					                                                              currentTime, 0);

					if (nearestArrivingTrainEnd != null) {
						DateTime timeToEnd = new DateTime(nearestArrivingTrainEnd.getTime());
						diffToEnd = timeToEnd.subtract(currentTime);
					}

					if (nearestArrivingTrainFirst != null) {
						DateTime timeToFirst = new DateTime(nearestArrivingTrainFirst.getTime());
						diffToFirst = timeToFirst.subtract(currentTime);
					}


					// All station records of the current line in this city; the UI task labels
					// direction 0 with the first record and direction 1 with the last.
					final ArrayList<StationsTable.StationRecord> stationRecords = DatabaseEngine.getInstance()
							.stationsTable.getStationRecords(currentStation.getLine_number(), city.getCityId());

					// Copied into a final local so the inner Runnable can capture it.
					final String noTimeText = noTimeStatement;
					// Runs through runOnUiThread because it changes views.
					Runnable updateViewsTask = new Runnable() {
						@Override
						public void run() {
							if (nearestArrivingTrainFirst != null) {
								// A difference of 0 h 0 min shows a fixed arriving text instead of
								// a count; e.g. 0 h 7 min shows 7 followed by the minute word, and
								// 1 h 5 min shows noTimeText.
								if (diffToFirst.getMinute() == 0 && diffToFirst.getHour() == 0) {
									setTimeToFirst("به سمت " + PersianReshape.reshape(stationRecords.get(0)
									                                                                .getStation_name()) + " : "
									               + PersianReshape.reshape(" در حال ورود "));
								}
								else {
									try {
										if (diffToFirst.getHour() < 1) {
											setTimeToFirst("به سمت " + PersianReshape.reshape(stationRecords.get(0).getStation_name()) +
													  " : " + diffToFirst.getMinute() +
													  PersianReshape.reshape("دقیقه "));
										}
										else {
											setTimeToFirst(noTimeText);
										}
									}
									catch (Exception e) {

									}
								}
							}

							if (nearestArrivingTrainEnd != null) {
								if (diffToEnd.getMinute() == 0 && diffToEnd.getHour() == 0) {
									if (stationRecords.get(0).getLine_number() == 8
											&& stationRecords.get(0).getCity_id() == CitiesTable.CITY_TEHRAN)
										setTimeToEnd("به سمت " + PersianReshape.reshape("فرودگاه") + " : "
												+ PersianReshape.reshape(" در حال ورود "));
									else
										setTimeToEnd("به سمت " + PersianReshape.reshape(stationRecords.get(stationRecords.size() - 1)
												.getStation_name()) + " : "
												+ PersianReshape.reshape(" در حال ورود "));

								}
								else {
									try {
										if (diffToEnd.getHour() < 1) {
											if (stationRecords.get(0).getLine_number() == 8
													&& stationRecords.get(0).getCity_id() == CitiesTable.CITY_TEHRAN)
												setTimeToEnd("به سمت " + PersianReshape.reshape("فرودگاه") + " : "
														+ diffToEnd.getMinute() + PersianReshape.reshape(" دقیقه "));
											else
												setTimeToEnd("به سمت " + PersianReshape.reshape(stationRecords.get(stationRecords.size() - 1)
														.getStation_name()) + " : " + diffToEnd.getMinute() +
													PersianReshape.reshape(" دقیقه "));
										}
										else {
											setTimeToEnd(noTimeText);
										}
									}
									catch (Exception e) {

									}
								}
							}

							// With no train in either direction, only the first text gets the
							// message; the second stays as cleared before the thread started.
							if (nearestArrivingTrainEnd == null && nearestArrivingTrainFirst == null) {
								setTimeToFirst(noTimeText);
							}
						}
					};
					context.runOnUiThread(updateViewsTask);
				}
			};
			// Button visibility and font are set on the calling thread before the lookup thread
			// starts.
			Button detailButton = (Button) layout.findViewById(R.id.button);
			Button reportButton = (Button) layout.findViewById(R.id.button2);

			detailButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.INVISIBLE);

			Typeface tf = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
			detailButton.setTypeface(tf);

			new Thread(fetchTimesTask).start();
		}

		else {
			// Closed station: a fixed message goes in the first text, the second is cleared, the
			// report button replaces the detail button, and no lookup runs.
			setTimeToFirst(PersianReshape.reshape("ایستگاه هنوز افتتاح نشده است."));
			setTimeToEnd("");

			Button detailButton = (Button) layout.findViewById(R.id.button);
			Button reportButton = (Button) layout.findViewById(R.id.button2);
			detailButton.setVisibility(View.INVISIBLE);
			reportButton.setVisibility(View.VISIBLE);

			Typeface tf = Typeface.createFromAsset(context.getAssets(), "byekan.ttf");
			reportButton.setTypeface(tf);
		}

	}

	private void setLineColor() {
		Class<?> cls;
		try {
			cls = Class.forName("ir.melvomex.chameco.iranmetro.cities." + city.getClass()
			                                                                  .getSimpleName());
			Field field;
			field = cls.getField("colors");
			ArrayList<String> hexColors = (ArrayList<String>) field.get(city);

			GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(context);

			firstLine.setBackgroundDrawable(graphicHandler.createShapeDrawable(Color.parseColor("#" + hexColors.get(station.getRecord().getLine_number() - 1)), 20, 20));

			if (station.getRecord().getIntersection_line() != 0) {
				secondLine.setBackgroundDrawable(graphicHandler.createShapeDrawable(Color.parseColor("#" + hexColors.get(station.getRecord().getIntersection_line() - 1)), 20, 20));
			}
			else {
				ShapeDrawable shape = graphicHandler.createShapeDrawable(Color.parseColor("#000000"), 20, 20);
				shape.setAlpha(0);
				secondLine.setBackgroundDrawable(shape);
			}
		}
		catch (ClassNotFoundException e) {
			Log.i("Colors", "class");
			e.printStackTrace();
		}
		catch (NoSuchFieldException e) {
			Log.i("Colors", "suchField");
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			Log.i("Colors", "Illegal");
			e.printStackTrace();
		}
	}

	public void setStation(Station station) {
		this.station = station;
		this.databaseEngine = DatabaseEngine.getInstance();
		record = station.getRecord();

		Button detailButton = (Button) layout.findViewById(R.id.button);
		detailButton.setVisibility(View.VISIBLE);

		// Resets the selection so each newly set station starts with its own line selected.
		firstLine.setAlpha(1.0f);
		secondLine.setAlpha(0.3f);

		setLineColor();

		// Selects the first circle, notifies MainActivity (context must be one) and refreshes
		// times for the station's own record.
		firstLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstLine.setAlpha(1.0f);
				secondLine.setAlpha(0.3f);
				((MainActivity) context).firstCircleOfPopupClicked();
				setTime(record);
			}
		});

		if (station.getRecord().getIntersection_line() != 0) {
			secondLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstLine.setAlpha(0.3f);
					secondLine.setAlpha(1.0f);

					Log.i("sala", DatabaseEngine.getInstance().stationsTable.getStationRecord(StationPopup.this.station.getRecord()
							    .getStation_id()).getStation_name());
					// The intersecting station's record is found from this station's id through
					// get_intersection_station; times are then shown for that record.
					StationsTable.StationRecord otherStation = DatabaseEngine
							.getInstance().stationsTable
							.getStationRecord(StationPopup.this.station.getRecord().getStation_id())
							.get_intersection_station();

					((MainActivity) context).secondCircleOfPopupClicked();
					setTime(otherStation);
				}
			});
		}


		// Together these two checks make the second circle's visibility and clickability follow
		// the current station's intersection line.
		if (station.getRecord().getIntersection_line() == 0) {
			secondLine.setClickable(false);
			secondLine.setVisibility(View.INVISIBLE);
		}
		if(station.getRecord().getIntersection_line() != 0){
			secondLine.setClickable(true);
			secondLine.setVisibility(View.VISIBLE);
		}
	}

	public boolean getIsShown() {
		return isShown;
	}

	public void setIsShown(boolean state) {
		isShown = state;
	}
}
