/*
 * Reads metro station rows from the stations table and answers lookup and route questions over
 * them. The code treats each row as one station on one line. An interchange has one row per line,
 * all with the same station_id, and intersection_line names the other line, with 0 meaning none.
 * Most lookups build a where clause and go through the private getStationRecords(String), which
 * runs a Query ordered by SORT_ORDER. findPath builds routes from per-line index walks with at
 * most two transfers, while shortestPath and shortestPathTime run Dijkstra over a cost matrix
 * built by initialize. getTextHelp and getLastStation turn a path into step-by-step Persian
 * instructions.
 */
package ir.melvomex.chameco.iranmetro.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import ir.melvomex.chameco.iranmetro.PersianReshape;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instances come through the protected constructor with a Context, which is used only to read the
 * selectedCityId preference. Queries otherwise go through Query or DatabaseEngine's shared
 * database.
 */
public class StationsTable
{
	public static final String TABLE_NAME = "stations";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CITY_ID = "city_id";
	public static final String COLUMN_STATION_ID = "station_id";
	public static final String COLUMN_STATION_INDEX = "station_index";
	public static final String COLUMN_STATION_NAME = "station_name";
	public static final String COLUMN_LINE_NUMBER = "line_number";
	public static final String COLUMN_IS_OPEN = "is_open";
	public static final String COLUMN_TIME_TO_NEXT_1 = "time_to_next_1";
	public static final String COLUMN_TIME_TO_NEXT_2 = "time_to_next_2";
	public static final String COLUMN_INTERSECTION_LINE = "intersection_line";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_LOCATION_X = "location_x";
	public static final String COLUMN_LOCATION_Y = "location_y";
	public static final String COLUMN_HAS_PARKING = "has_parking";
	public static final String COLUMN_HAS_MINISUPER = "has_minisuper";
	public static final String COLUMN_HAS_COLD_FOOD = "has_cold_food";
	public static final String COLUMN_HAS_NEWSPAPER = "has_newspaper";
	public static final String COLUMN_HAS_PERFUMES = "has_perfumes";
	public static final String COLUMN_HAS_COFFEE_SHOP = "has_coffee_shop";
	public static final String COLUMN_HAS_COFFEE_NET = "has_coffee_net";
	public static final String COLUMN_HAS_MOBILE_SHOP = "has_mobile_shop";
	public static final String COLUMN_HAS_IRANCELL = "has_irancell";
	public static final String COLUMN_HAS_ATM = "has_atm";
	public static final String COLUMN_HAS_WATER = "has_water";
	public static final String COLUMN_HAS_PRAYING_ROOM = "has_praying_room";
	public static final String COLUMN_HAS_POLICE = "has_police";
	public static final String COLUMN_HAS_BTS = "has_bts";
	public static final String COLUMN_HAS_TAXI_STATION = "has_taxi_station";
	public static final String COLUMN_HAS_BUS_STATION = "has_bus_station";
	public static final String COLUMN_HAS_WC = "has_wc";
	public static final String COLUMN_HAS_BICYCLE_STATION = "has_bicycle_station";
	public static final String COLUMN_ADDRESS = "address";

	/**
	 * The ordering handed to Query.execute by getStationRecords(String): line_number first, then
	 * station_index.
	 */
	public static final String[] SORT_ORDER = new String[] { COLUMN_LINE_NUMBER, COLUMN_STATION_INDEX };

	/**
	 * Column names in the same order as the parameters of the full StationRecord constructor.
	 * getCursorOfStationsOfCity projects exactly this list.
	 */
	public static final String[] columns =
	{ COLUMN_ID, COLUMN_CITY_ID, COLUMN_STATION_ID, COLUMN_STATION_INDEX,
			COLUMN_STATION_NAME, COLUMN_LINE_NUMBER, COLUMN_IS_OPEN, COLUMN_TIME_TO_NEXT_1,
			COLUMN_TIME_TO_NEXT_2, COLUMN_INTERSECTION_LINE, COLUMN_LATITUDE, COLUMN_LONGITUDE,
			COLUMN_LOCATION_X, COLUMN_LOCATION_Y, COLUMN_HAS_PARKING,
			COLUMN_HAS_MINISUPER, COLUMN_HAS_COLD_FOOD, COLUMN_HAS_NEWSPAPER,
			COLUMN_HAS_PERFUMES, COLUMN_HAS_COFFEE_SHOP, COLUMN_HAS_COFFEE_NET,
			COLUMN_HAS_MOBILE_SHOP, COLUMN_HAS_IRANCELL, COLUMN_HAS_ATM, COLUMN_HAS_WATER,
			COLUMN_HAS_PRAYING_ROOM, COLUMN_HAS_POLICE, COLUMN_HAS_BTS,
			COLUMN_HAS_TAXI_STATION, COLUMN_HAS_BUS_STATION, COLUMN_HAS_WC,
			COLUMN_HAS_BICYCLE_STATION, COLUMN_ADDRESS };

	/**
	 * Holds the type for each entry of columns, position by position, 33 each. station_name is
	 * byte[] because the full StationRecord constructor Base64-decodes it, and the time_to_next
	 * columns are strings that getIntegerTime parses later.
	 */
	public static final Class[] types =
	{ int.class, int.class, int.class, int.class, byte[].class, int.class,
			boolean.class, String.class, String.class, int.class, double.class,
			double.class, double.class, double.class, boolean.class, boolean.class,
			boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
			boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
			boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
			boolean.class, String.class };

	private Context	context;

	protected StationsTable(Context context)
	{
		this.context = context;
	}

	/**
	 * Nearly every lookup goes through here. The where text is inserted as given, so callers build
	 * it by concatenation, and only getStationRecord(String, int) escapes a value. The double cast
	 * turns Query's untyped list into a StationRecord list without checking the elements.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<StationRecord>
			getStationRecords(String whereStatement)
	{
		Query query = new Query(TABLE_NAME);
		query.where(whereStatement);
		return (ArrayList<StationRecord>) (ArrayList) query.execute(SORT_ORDER, null);
	}

	/**
	 * Finds the row at one position of one line in one city. It returns null both when nothing
	 * matches and when duplicates match, so getLastStation and getPathInSpecificLine treat a gap
	 * and a duplicate alike.
	 */
	public StationRecord getStationRecord(int stationIndex, int lineNumber,
			int city)
	{
		ArrayList<StationRecord> temp = getStationRecords(COLUMN_STATION_INDEX
				+ " = " + stationIndex + " AND " + COLUMN_LINE_NUMBER + " = "
				+ lineNumber + " AND " + COLUMN_CITY_ID + " = " + city);

		if (temp.size() != 1)
		{
			return null;
		}

		return temp.get(0);
	}

	/**
	 * Looks up by station_id, not by the id column, in the city stored under the selectedCityId
	 * preference (1 when unset). An interchange has several rows with this station_id; the first
	 * under SORT_ORDER is returned, and null when there are none.
	 */
	public StationRecord getStationRecord(int stationId)
	{

		int city = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"selectedCityId", 1);
		ArrayList<StationRecord> temp = getStationRecords(COLUMN_STATION_ID
				+ " = " + stationId + " and " + COLUMN_CITY_ID + " = " + city);

		if (temp.size() == 0)
		{
			return null;
		}

		return temp.get(0);
	}

	/**
	 * Compares station_name with the escaped text, and String.valueOf turns a null name into the
	 * text null. get(0) throws IndexOutOfBoundsException when nothing matches; with several
	 * matches the first under SORT_ORDER wins.
	 */
	public StationRecord getStationRecord(String stationName, int city)
	{
		return getStationRecords(
				COLUMN_STATION_NAME + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(stationName)) + " AND "
						+ COLUMN_CITY_ID + " = " + city).get(0);
	}

	/**
	 * Looks up by the id primary column. An unknown id throws IndexOutOfBoundsException instead of
	 * returning null.
	 */
	public StationRecord getStationRecordByPid(int stationPid)
	{
		return getStationRecords(COLUMN_ID + " = " + stationPid).get(0);
	}

	/**
	 * Returns all rows of one line in one city. getLastStation and getFirstStation scan this list
	 * for the extreme index.
	 */
	public ArrayList<StationRecord> getStationRecords(int lineNumber, int city)
	{
		return getStationRecords(COLUMN_LINE_NUMBER + " = " + lineNumber
				+ " AND " + COLUMN_CITY_ID + " = " + city);
	}

	/**
	 * Picks the row of a station on a given line, which is how the code here switches between an
	 * interchange's per-line rows. It returns null unless exactly one row matches.
	 */
	public StationRecord getStationRecordByStationId(int stationId, int lineNumber,
			int city)
	{

		ArrayList<StationRecord> results = getStationRecords(COLUMN_STATION_ID
				+ " = " + stationId + " AND " + COLUMN_LINE_NUMBER + " = "
				+ lineNumber
				+ " AND " + COLUMN_CITY_ID + " = " + city);
		if (results.size() != 1)
		{
			return null;
		}

		return results.get(0);
	}

	/**
	 * column is inserted unescaped, so it must be one of the has_ column names. GROUP BY
	 * station_id folds an interchange's per-line rows into one result.
	 */
	public ArrayList<StationRecord> getStationsByFilter(String column, int city)
	{
		return getStationRecords(column + " = 1 AND " + COLUMN_CITY_ID + " = " + city
				+ " GROUP BY " + COLUMN_STATION_ID);
	}

	public ArrayList<StationRecord> getStationsOfCity(int city)
	{
		return getStationRecords(COLUMN_CITY_ID + " = " + city);
	}

	/**
	 * Unlike the list methods, this returns a raw cursor with no ordering, projected onto columns.
	 * The caller owns the cursor and must close it.
	 */
	public Cursor getCursorOfStationsOfCity(int city)
	{
		SQLiteDatabase db = DatabaseEngine.getDatabase();
		return db.query(TABLE_NAME,
				DatabaseEngine.getInstance().stationsTable.columns,
				COLUMN_CITY_ID + " = " + city, null, null, null, null);
	}

	/**
	 * getNearestStation uses this, so closed stations are never offered as nearest.
	 */
	public ArrayList<StationRecord> getOpenStationsOfCity(int city)
	{
		return getStationRecords(COLUMN_CITY_ID + " = " + city + " AND "
				+ COLUMN_IS_OPEN + " = 1");
	}

	/**
	 * Matches station_id in every city, not in one city. It is true only when more than one row
	 * shares the id and the first row names a nonzero intersection_line; a lone row with a nonzero
	 * intersection_line gives false.
	 */
	public boolean isIntersection(int stationId)
	{
		ArrayList<StationRecord> stationRecords = getStationRecords(
				COLUMN_STATION_ID + " = " + stationId);
		if (stationRecords.size() > 1
				&& stationRecords.get(0).getIntersection_line() != 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Both values go through getStationRecord(int), so they are station_id values in the selected
	 * city. Each must exist, because the records are dereferenced. For an interchange, only its
	 * first row under SORT_ORDER is compared.
	 */
	public boolean isInSameLine(int sourcePid, int destinationPid)
	{
		StationRecord sourceRecord = getStationRecord(sourcePid);
		StationRecord destinationRecord = getStationRecord(destinationPid);

		if (sourceRecord.getLine_number() == destinationRecord.getLine_number())
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns rows of one line whose intersection_line is nonzero, that is, the transfer points
	 * leaving that line.
	 */
	public ArrayList<StationRecord> getIntersectionsFromLine(int lineNumber, int city)
	{
		return getStationRecords(COLUMN_LINE_NUMBER + " = " + lineNumber + " AND "
				+ COLUMN_CITY_ID + " = " + city + " AND " + COLUMN_INTERSECTION_LINE
				+ " != 0");
	}

	/**
	 * Takes station_id values and picks one of five cases from the line and intersection_line of
	 * the two endpoints' first rows. Routes are chains of getPathInSpecificLine walks, joined so
	 * each shared transfer station appears once. When both a one-transfer and a two-transfer route
	 * exist, the shorter by station count wins, not by travel time.
	 */
	public ArrayList<StationRecord> findPath(int sourceStationId,
			int destinationStationId)
	{
		StationRecord sourceRecord = getStationRecord(sourceStationId);
		StationRecord destinationRecord = getStationRecord(destinationStationId);
		int city = sourceRecord.getCity_id();

		if (sourceRecord.getLine_number() == destinationRecord.getLine_number())
		{
			return getPathInSpecificLine(sourceStationId, destinationStationId,
					sourceRecord.getLine_number(), city);
		}
		else if (sourceRecord.getLine_number() == destinationRecord
				.getIntersection_line())
		{
			// The destination is an interchange whose other line is the source's line, so it also
			// has a row there and one walk along the source line reaches it.
			return getPathInSpecificLine(sourceStationId, destinationStationId,
					sourceRecord.getLine_number(), city);
		}
		else if (sourceRecord.getIntersection_line() == destinationRecord
				.getLine_number())
		{
			// The source is an interchange onto the destination's line, so the walk runs along
			// that line, starting from the source's row on it.
			return getPathInSpecificLine(sourceStationId, destinationStationId,
					sourceRecord.getIntersection_line(), city);
		}
		else if (sourceRecord.getIntersection_line() == 0
				|| sourceRecord.getIntersection_line() != destinationRecord
				.getIntersection_line())
		{
			// Reached when the endpoints share no line and do not share one intersection line. It
			// first looks for a single transfer from the source line straight onto the destination
			// line.
			StationRecord transferStation = null;
			ArrayList<StationRecord> sourceLineIntersections = getIntersectionsFromLine(
					sourceRecord.getLine_number(), city);
			// Takes the first matching intersection in list order, not the one nearest the source.
			for (StationRecord intersection : sourceLineIntersections)
			{
				if (intersection.getIntersection_line() == destinationRecord.getLine_number())
				{
					transferStation = intersection;
					break;
				}
			}
			if (transferStation != null)
			{
				if (transferStation.getLine_number() != sourceRecord.getLine_number())
				{
					transferStation = getStationRecordByStationId(transferStation.getStation_id(),
							sourceRecord.getLine_number(), city);
				}
				// path1 runs from the source to the transfer on the source line; the transfer's
				// row on the other line then starts the second leg.
				ArrayList<StationRecord> path1 = getPathInSpecificLine(
						sourceRecord.getStation_id(), transferStation.getStation_id(),
						sourceRecord.getLine_number(), city);

				int line2 = transferStation.getIntersection_line();
				StationRecord sourceRecord2 = getStationRecordByStationId(
						transferStation.getStation_id(), line2, city);
				ArrayList<StationRecord> path2 = getPathInSpecificLine(
						sourceRecord2.getStation_id(), destinationRecord.getStation_id(),
						line2, city);

				// Starts at 1 because path2's first entry is the transfer station, which is
				// already last in path1.
				for (int i = 1; i < path2.size(); i++)
				{
					path1.add(path2.get(i));
				}

				// Also tries a route with two transfers through a third line, so a long
				// one-transfer ride can lose to a shorter detour.
				ArrayList<StationRecord> sourceIntersections = getIntersectionsFromLine(
						sourceRecord.getLine_number(), city);
				ArrayList<StationRecord> destinationIntersections = getIntersectionsFromLine(
						destinationRecord.getLine_number(), city);

				StationRecord sourceTransfer = null;
				StationRecord destinationTransfer = null;

				int lineNumber = -1;
				outer: for (int i = 0; i < sourceIntersections.size(); i++)
				{
					for (int j = 0; j < destinationIntersections.size(); j++)
					{
						int line11 = sourceIntersections.get(i).getLine_number();
						int line12 = sourceIntersections.get(i).getIntersection_line();
						int line21 = destinationIntersections.get(j).getLine_number();
						int line22 = destinationIntersections.get(j).getIntersection_line();

						int result = -1;
						if (line11 == line21 || line11 == line22)
						{
							result = line11;
						}
						else if (line12 == line21 || line12 == line22)
						{
							result = line12;
						}

						// The middle line must differ from both endpoint lines and both endpoint
						// intersection lines. This keeps the search from rebuilding the
						// one-transfer route already in path1.
						if (result != -1 && result != sourceRecord.getLine_number()
								&& result != destinationRecord.getLine_number()
								&& result != sourceRecord.getIntersection_line()
								&& result != destinationRecord.getIntersection_line())
						{
							sourceTransfer = getStationRecordByStationId(
									sourceIntersections.get(i).getStation_id(), result, city);
							destinationTransfer = getStationRecordByStationId(
									destinationIntersections.get(j).getStation_id(), result, city);
							lineNumber = sourceTransfer.getLine_number();
							break outer;

						}
					}
				}

				// No third line was found, so the single-transfer route is the answer.
				if (lineNumber == -1)
				{
					return path1;
				}

				ArrayList<StationRecord> path3 = getPathInSpecificLine(
						sourceRecord.getStation_id(), sourceTransfer.getStation_id(),
						sourceRecord.getLine_number(), city);
				ArrayList<StationRecord> path4 = getPathInSpecificLine(sourceTransfer.getStation_id(),
						destinationTransfer.getStation_id(), lineNumber, city);
				ArrayList<StationRecord> path5 = getPathInSpecificLine(destinationTransfer.getStation_id(),
						destinationRecord.getStation_id(),
						destinationRecord.getLine_number(), city);

				for (int i = 1; i < path4.size(); i++)
				{
					path3.add(path4.get(i));
				}

				for (int i = 1; i < path5.size(); i++)
				{
					path3.add(path5.get(i));
				}

				// A tie keeps path1, the route with one line change fewer.
				if (path1.size() > path3.size())
				{
					return path3;
				}
				else
				{
					return path1;
				}

			}
			else
			{
				// No direct transfer exists, so the route needs two transfers through any line
				// that a source-line intersection and a destination-line intersection share.
				ArrayList<StationRecord> sourceIntersections = getIntersectionsFromLine(
						sourceRecord.getLine_number(), city);
				ArrayList<StationRecord> destinationIntersections = getIntersectionsFromLine(
						destinationRecord.getLine_number(), city);

				StationRecord sourceTransfer = null;
				StationRecord destinationTransfer = null;

				int lineNumber = -1;
				outer: for (int i = 0; i < sourceIntersections.size(); i++)
				{
					for (int j = 0; j < destinationIntersections.size(); j++)
					{
						int line11 = sourceIntersections.get(i).getLine_number();
						int line12 = sourceIntersections.get(i).getIntersection_line();
						int line21 = destinationIntersections.get(j).getLine_number();
						int line22 = destinationIntersections.get(j).getIntersection_line();

						int result = -1;
						if (line11 == line21 || line11 == line22)
						{
							result = line11;
						}
						else if (line12 == line21 || line12 == line22)
						{
							result = line12;
						}

						if (result != -1)
						{
							sourceTransfer = getStationRecordByStationId(
									sourceIntersections.get(i).getStation_id(), result, city);
							destinationTransfer = getStationRecordByStationId(
									destinationIntersections.get(j).getStation_id(), result, city);
							lineNumber = sourceTransfer.getLine_number();
							break outer;
						}
					}
				}

				// No connecting line exists within two transfers, so the caller gets
				// UnsupportedOperationException instead of a partial path.
				if (lineNumber == -1)
				{
					throw new UnsupportedOperationException();
				}

				ArrayList<StationRecord> path3 = getPathInSpecificLine(
						sourceRecord.getStation_id(), sourceTransfer.getStation_id(),
						sourceRecord.getLine_number(), city);
				ArrayList<StationRecord> path4 = getPathInSpecificLine(sourceTransfer.getStation_id(),
						destinationTransfer.getStation_id(), lineNumber, city);
				ArrayList<StationRecord> path5 = getPathInSpecificLine(destinationTransfer.getStation_id(),
						destinationRecord.getStation_id(),
						destinationRecord.getLine_number(), city);

				for (int i = 1; i < path4.size(); i++)
				{
					path3.add(path4.get(i));
				}

				for (int i = 1; i < path5.size(); i++)
				{
					path3.add(path5.get(i));
				}
				return path3;
			}

		}
		else
		{
			// Both endpoints are interchanges onto the same nonzero other line, so the whole route
			// runs along that shared line.
			return getPathInSpecificLine(sourceStationId, destinationStationId,
					sourceRecord.getIntersection_line(), city);
		}
	}

	/**
	 * Returns the stations from source to destination on one line, both ends included, in travel
	 * order. Both station_ids must have a row on lineNumber; otherwise the null lookup result is
	 * dereferenced.
	 */
	private ArrayList<StationRecord> getPathInSpecificLine(int sourceStationId, int destinationStationId, int lineNumber, int city)
	{
		StationRecord sourceRecord = getStationRecordByStationId(sourceStationId,
				lineNumber, city);
		StationRecord destinationRecord = getStationRecordByStationId(
				destinationStationId, lineNumber, city);

		if (sourceRecord.getLine_number() != lineNumber)
		{
			sourceRecord = getStationRecordByStationId(sourceRecord.getStation_id(),
					lineNumber, city);
		}

		if (destinationRecord.getLine_number() != lineNumber)
		{
			destinationRecord = getStationRecordByStationId(destinationRecord.getStation_id(),
					lineNumber, city);
		}
		ArrayList<StationRecord> stations = new ArrayList<>();
		// The same station at both ends gives a one-element path, which getTextHelp reports as
		// already at the destination.
		if (sourceRecord.getStation_id() == destinationRecord.getStation_id())
		{
			stations.add(sourceRecord);
		}
		else
		{
			// step is parseBoolToInt(...) * 2 - 1, so it is +1 for 1 and -1 for 0. With source
			// index 7 and destination 4, the loop adds 6 and 5, stops at 4 and then adds the
			// destination.
			byte step = (byte) ((DatabaseEngine.parseBoolToInt(
					sourceRecord.getStation_index() < destinationRecord.getStation_index()) * 2)
					- 1);
			stations.add(sourceRecord);
			// Each middle station is fetched by index with its own query, so a missing or
			// duplicated index puts null into the list.
			for (int i = sourceRecord.getStation_index() + step; i != destinationRecord
					.getStation_index(); i += step)
			{

				stations.add(getStationRecord(i, lineNumber, city));
			}
			stations.add(destinationRecord);
		}

		return stations;
	}

	/**
	 * Fills three slots in order of distance, one pass each. Each pass keeps the closest open
	 * station whose station_id is not already chosen, so an interchange's several rows count once.
	 */
	public StationRecord[] getNearestStation(int city, Location currentLoc)
	{
		ArrayList<StationRecord> stations = getOpenStationsOfCity(city);
		double nearestDistance = Double.MAX_VALUE;
		StationRecord results[] = new StationRecord[3];
		for (int i = 0; i < 3; i++)
		{
			for (StationRecord s : stations)
			{
				double distance = getDistance(s.getLongitude(),
						s.getLatitude(), currentLoc);
				if (distance < nearestDistance)
				{
					boolean hasOccurred = false;
					for (int j = 0; j < i; j++)
					{
						if (results[j].getStation_id() == s.getStation_id())
						{
							hasOccurred = true;
							break;
						}
					}
					if (hasOccurred == false)
					{
						results[i] = s;
						nearestDistance = distance;
					}
				}
			}
			// The reset means the next pass measures from scratch, instead of needing something
			// closer than the previous pick.
			nearestDistance = Double.MAX_VALUE;
		}
		return results;
	}

	/**
	 * Builds the instruction text line by line. It boards at the first station toward the end of
	 * its direction, and at each line change it gets off and enters the new line toward that
	 * line's terminus. It then gets off at the last station. Lines end with CR LF, and each fixed
	 * phrase goes through PersianReshape.reshape.
	 */
	public String getTextHelp(ArrayList<StationRecord> path)
	{
		if (path.size() == 0)
		{
			return PersianReshape.reshape("مسیری یافت نشد.");
		}
		if (path.size() == 1)
		{
			return PersianReshape.reshape("شما در مقصد حضور دارید!");
		}

		final String IN_STATION = PersianReshape.reshape("در ایستگاه");
		final String GET_OFF = PersianReshape.reshape("پیاده شوید");
		final String GET_ON = PersianReshape.reshape("سوار شوید");
		final String ENTER_LINE = PersianReshape.reshape("وارد خط");
		final String TOWARD_STATION = PersianReshape.reshape("به سمت ایستگاه");
		final String GET = PersianReshape.reshape("شوید");
		final String AND = PersianReshape.reshape(" و ");
		final String PARENTHESIS_OPEN = PersianReshape.reshape("(");
		final String PARENTHESIS_CLOSE = PersianReshape.reshape(")");

		String helpMessage = "";

		StationRecord currentStation = path.get(0);
		helpMessage += IN_STATION + " " + currentStation.getStation_name() + " ";

		// The direction is named by the terminus beyond path.get(1). getLastStation returns null
		// when the first two entries lie on different lines, so the path must start with two
		// same-line stations.
		helpMessage += " " + PARENTHESIS_OPEN + TOWARD_STATION + " "
				+ getLastStation(currentStation, path.get(1)).getStation_name()
				+ PARENTHESIS_CLOSE + " ";

		helpMessage += GET_ON + "." + "\r\n";

		StationRecord preChangeStation = null;

		// i advances only inside the while loop. The for loop ends when that walk runs past the
		// last entry and path.get throws IndexOutOfBoundsException, which is caught as the normal
		// exit.
		for (int i = 0; i < path.size();)
		{
			preChangeStation = null;
			int currentLine = currentStation.getLine_number();
			try
			{
				// After this walk, preChangeStation is the last entry on the old line and
				// currentStation is the first on the new one.
				while (currentStation.getLine_number() == currentLine)
				{
					preChangeStation = currentStation;
					currentStation = path.get(++i);
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				break;
			}
			helpMessage += IN_STATION + " " + preChangeStation.getStation_name()
					+ " " + GET_OFF;
			if (currentStation.getLine_number() == 8 && currentStation.getCity_id() == CitiesTable.CITY_TEHRAN)
			{
				helpMessage += AND + ENTER_LINE + " " + "فرودگاه" + " "
						+ PARENTHESIS_OPEN;
			}
			else
			{
				helpMessage += AND + ENTER_LINE + " " + currentStation.getLine_number()
						+ " " + PARENTHESIS_OPEN;
			}
			// The direction on the new line comes from the transfer station's own row on that
			// line, so getLastStation compares indexes on a single line.
			helpMessage += TOWARD_STATION + " "
					+ getLastStation(getStationRecordByStationId(preChangeStation.getStation_id(),
							currentStation.getLine_number(), currentStation.getCity_id()),
							currentStation).getStation_name()
					+ PARENTHESIS_CLOSE + " " + GET + "." + "\r\n";
		}

		// The closing line always names the last path entry as the place to get off.
		helpMessage += IN_STATION + " "
				+ path.get(path.size() - 1).getStation_name() + " " + GET_OFF + ".";

		return helpMessage;
	}

	/**
	 * Walks from the first station in the direction of the second, one index at a time through
	 * getStationRecord(int, int, int), and returns the last row found before a lookup comes back
	 * null. It returns null when the two lie on different lines. It also returns null when the
	 * first station is already the end in that direction, because lastSr is still null when the
	 * first lookup fails.
	 */
	public StationRecord getLastStation(StationRecord firstStationRecord,
			StationRecord secondStationRecord)
	{
		StationRecord lastSr = null;

		if (firstStationRecord.getLine_number() != secondStationRecord.getLine_number())
		{
			return lastSr;
		}

		int lineNumber = firstStationRecord.getLine_number();
		// step is +1 when the second index is larger and -1 otherwise. With the first at 2 and the
		// second at 3 on a line indexed 1 to 5, the walk finds 3, 4 and 5, fails at 6 and returns
		// station 5.
		int step = (DatabaseEngine.parseBoolToInt(
				firstStationRecord.getStation_index() < secondStationRecord
						.getStation_index()) * 2)
				- 1;
		int i = firstStationRecord.getStation_index();
		StationRecord nextSr = null;
		// walk in the travel direction until no further station exists
		do
		{
			lastSr = nextSr;
			nextSr = getStationRecord(i += step, lineNumber,
					firstStationRecord.getCity_id());
		} while (nextSr != null);

		return lastSr;
	}

	/**
	 * Scans the line's rows for the highest station_index. It returns null when the line has no
	 * rows in that city.
	 */
	public StationRecord getLastStation(int lineNum, int city)
	{
		ArrayList<StationRecord> stations = getStationRecords(lineNum, city);
		int highestIndex = Integer.MIN_VALUE;
		StationRecord lastStation = null;
		for (StationRecord s : stations)
		{
			if (s.getStation_index() > highestIndex)
			{
				highestIndex = s.getStation_index();
				lastStation = s;
			}
		}

		return lastStation;

	}

	/**
	 * Returns the highest-index station on the line of the row with this primary id. An unknown id
	 * throws from getStationRecordByPid.
	 */
	public StationRecord getLastStation(int stationPid)
	{
		StationRecord s = getStationRecordByPid(stationPid);
		return getLastStation(s.getLine_number(), s.getCity_id());

	}

	/**
	 * Mirrors getLastStation(int), picking the lowest station_index on the same line and city.
	 */
	public StationRecord getFirstStation(int stationPid)
	{
		StationRecord s = getStationRecordByPid(stationPid);
		ArrayList<StationRecord> stations = getStationRecords(s.getLine_number(),
				s.getCity_id());
		int lowestIndex = Integer.MAX_VALUE;
		StationRecord firstStation = null;
		for (StationRecord a : stations)
		{
			if (a.getStation_index() < lowestIndex)
			{
				lowestIndex = a.getStation_index();
				firstStation = a;
			}
		}

		return firstStation;
	}

	/**
	 * Runs the same Dijkstra as shortestPath and returns only the total cost at the destination,
	 * the sum of initialize's edge weights along the cheapest route. The endpoints are id values,
	 * and one not found in the city falls back to list position 0.
	 */
	public int shortestPathTime(int sourceStationPid, int destinationStationPid,
			Activity activity)
	{
		
		ArrayList<StationRecord> stations = null;
		
		// The city comes from the activity's selectedCityId preference, default 1. On any
		// exception the database is opened, the load is repeated and the database is closed again;
		// a second failure propagates.
		try
		{
			stations = DatabaseEngine
					.getInstance().stationsTable.getStationsOfCity(
							PreferenceManager.getDefaultSharedPreferences(activity)
							.getInt("selectedCityId", 1));
		}
		catch (Exception e)
		{
			DatabaseEngine.getInstance().open();
			stations = DatabaseEngine
					.getInstance().stationsTable.getStationsOfCity(
							PreferenceManager.getDefaultSharedPreferences(activity)
							.getInt("selectedCityId", 1));
			DatabaseEngine.getInstance().close();
		}
		
		int n = stations.size();
		int u, w;
		ArrayList<StationRecord> path = new ArrayList<>();
		int sourceIndex = 0, destinationIndex = 0;
		// Maps primary ids to list positions, because the matrix is indexed by position. A missing
		// id leaves its index at 0.
		for (int i = 0; i < n; i++)
		{
			if (stations.get(i).getId() == sourceStationPid)
				sourceIndex = i;
			if (stations.get(i).getId() == destinationStationPid)
				destinationIndex = i;
		}

		path.add(stations.get(sourceIndex));

		// length[i][j] is the cost from position i to position j, with Integer.MAX_VALUE meaning
		// no edge.
		int length[][] = initialize(n, stations);

		int[] allPath = new int[n];

		boolean[] s = new boolean[n];
		int[] dist = new int[n];
		// dist starts as the direct edge cost from the source, and allPath records the source as
		// predecessor for every position it reaches directly.
		for (int i = 0; i < n; i++)
		{
			s[i] = false;
			dist[i] = length[sourceIndex][i];
			if (dist[i] != Integer.MAX_VALUE)
				allPath[i] = sourceIndex;
		}
		s[sourceIndex] = true;
		dist[sourceIndex] = 0;
		// Each round settles the unsettled position with the smallest dist and relaxes its edges,
		// and the MAX_VALUE check keeps an absent edge out of the sum. n - 2 rounds plus the
		// source settle all but one position, whose dist is then already final.
		for (int i = 0; i < n - 2; i++)
		{
			u = choose(n, dist, s);
			s[u] = true;
			for (w = 0; w < n; w++)
				if (!s[w]
						&& length[u][w] != Integer.MAX_VALUE
						&& dist[u] + length[u][w] < dist[w])
				{
					dist[w] = dist[u] + length[u][w];
					allPath[w] = u;
				}
		}

		ArrayList<Integer> array = new ArrayList<>();
		for (int i = destinationIndex; i != sourceIndex; i = allPath[i])
		{
			array.add(i);
		}
		for (int i = array.size() - 1; i > 0; i--)
		{
			path.add(stations.get(array.get(i)));

		}
		path.add(stations.get(destinationIndex));

		return dist[destinationIndex];
	}
	
	/**
	 * Returns the cheapest route between two primary ids in the selected city as station rows,
	 * using the same load, matrix and Dijkstra as shortestPathTime. A line change is an edge
	 * between two rows of one station, so the path can list an interchange once per line used.
	 */
	public ArrayList<StationRecord> shortestPath(int sourceStationPid, int destinationStationPid, Activity activity)
	{
		ArrayList<StationRecord> stations = null;
		
		try
		{
			stations = DatabaseEngine
					.getInstance().stationsTable.getStationsOfCity(
							PreferenceManager.getDefaultSharedPreferences(activity)
							.getInt("selectedCityId", 1));
		}
		catch (Exception e)
		{
			DatabaseEngine.getInstance().open();
			stations = DatabaseEngine
					.getInstance().stationsTable.getStationsOfCity(
							PreferenceManager.getDefaultSharedPreferences(activity)
							.getInt("selectedCityId", 1));
			DatabaseEngine.getInstance().close();
		}
		
		int n = stations.size();
		ArrayList<StationRecord> path = new ArrayList<>();
		int sourceIndex = 0, destinationIndex = 0;
		for (int i = 0; i < n; i++)
		{
			// Logs the list positions of three station_ids; this loop does not affect the result.
			if (stations.get(i).getStation_id() == 109)
			{
				Log.i("station karaj", i + "");
			}
			if (stations.get(i).getStation_id() == 110)
			{
				Log.i("station mohammad", i + "");
			}
			if (stations.get(i).getStation_id() == 108)
			{
				Log.i("station atmo", i + "");
			}
		}
		for (int i = 0; i < n; i++)
		{
			if (stations.get(i).getId() == sourceStationPid)
				sourceIndex = i;
			if (stations.get(i).getId() == destinationStationPid)
				destinationIndex = i;
		}

		path.add(stations.get(sourceIndex));

		int length[][] = initialize(n, stations);

		int[] allPath = new int[n];

		boolean[] s = new boolean[n];
		int[] dist = new int[n];
		// Reads fixed matrix positions, so, like initialize's overrides, it requires at least 105
		// stations.
		Log.i("length", length[102][103] + " " + length[103][102] + " "
				+ length[103][104] + " " + length[104][103]);
		for (int i = 0; i < n; i++)
		{
			s[i] = false;
			dist[i] = length[sourceIndex][i];
			if (dist[i] != Integer.MAX_VALUE)
				allPath[i] = sourceIndex;
		}
		s[sourceIndex] = true;
		dist[sourceIndex] = 0;
		for (int i = 0; i < n - 2; i++)
		{
			int u = choose(n, dist, s);
			s[u] = true;
			for (int w = 0; w < n; w++)
				if (!s[w]
						&& length[u][w] != Integer.MAX_VALUE
						&& dist[u] + length[u][w] < dist[w])
				{
					dist[w] = dist[u] + length[u][w];
					allPath[w] = u;
				}
		}

		ArrayList<Integer> array = new ArrayList<>();
		// Follows predecessors from the destination back to the source. array holds the
		// destination first and leaves the source out.
		for (int i = destinationIndex; i != sourceIndex; i = allPath[i])
		{
			array.add(i);
		}
		// Stops above 0 because array.get(0) is the destination, which is added after the loop.
		for (int i = array.size() - 1; i > 0; i--)
		{
			path.add(stations.get(array.get(i)));

		}
		path.add(stations.get(destinationIndex));

		// A route that starts with a line change lists both rows of the source station, so the
		// first is dropped and the path begins on the line actually ridden. The next check trims
		// the destination the same way at the end.
		if (path.get(0).getStation_id() == path.get(1).getStation_id())
		{
			path.remove(0);
		}
		if (path.get(path.size() - 1).getStation_id() == path
				.get(path.size() - 2).getStation_id())
		{
			path.remove(path.size() - 1);
		}

		return path;
	}

	// a help function for finding the shortestPath or TimeForShortestPath
	private int choose(int l, int[] dist, boolean[] s)
	{
		// Does a linear scan for the unsettled position with the smallest dist. When every
		// unsettled dist is Integer.MAX_VALUE, it returns 0.
		int min = Integer.MAX_VALUE, nearest = 0;
		for (int i = 0; i < l; i++)
			if (!s[i] && dist[i] < min)
			{
				min = dist[i];
				nearest = i;
			}
		return nearest;
	}

	// a help function for finding the shortestPath or TimeForShortestPath
	private int[][] initialize(int l, ArrayList<StationRecord> stations)
	{
		// Fills the full position-by-position matrix. Neighbours on one line cost their parsed
		// time, and a row to itself or to another same-line row at the same index costs 0. Two
		// rows with one station_id on different lines cost 8, and all other pairs stay
		// unconnected.
		int length[][] = new int[l][l];

		for (int i = 0; i < l; i++)
		{
			for (int j = 0; j < l; j++)
			{
				if (stations.get(i).getLine_number() == stations.get(j).getLine_number())
				{
					// With i at index 5 and j at 4, i's time_to_next_2 is the cost of going down
					// one index; with j at 6, i's time_to_next_1 is the cost of going up. A null
					// time string gives Integer.MAX_VALUE, which leaves the edge missing.
					if (stations.get(i).getStation_index() == stations.get(j)
							.getStation_index() + 1)
						length[i][j] = getIntegerTime(stations.get(i).getTime_to_next2());
					else if (stations.get(i).getStation_index() == stations.get(j)
							.getStation_index() - 1)
						length[i][j] = getIntegerTime(stations.get(i)
								.getTime_to_next1());
					else if (stations.get(i).getStation_index() == stations.get(j)
							.getStation_index())
						length[i][j] = 0;
					else
						// same line but not adjacent
						length[i][j] = Integer.MAX_VALUE;
				}
				else
				{

					if (stations.get(i).getStation_id() == stations.get(j)
							.getStation_id())
						length[i][j] = 8; // go for another line
					else
						// they have no connection
						length[i][j] = Integer.MAX_VALUE;
				}
			}
		}

		// manually edited edges between specific stations
		length[57][59] = 4;
		// The overrides address positions in the list from getStationsOfCity, so they depend on
		// that list's order and need at least 105 stations. They replace whatever the loop
		// computed for those pairs, and some pairs get a different cost in each direction.
		length[59][57] = 4;
		length[64][69] = 8;
		length[69][64] = 12;
		length[69][72] = 6;
		length[72][69] = 6;
		length[72][75] = 11;
		length[75][72] = 7;
		length[72][77] = 11;
		length[77][72] = 7;
		length[102][104] = 9;
		length[104][102] = 9;
		return length;
	}

	/**
	 * Parses the digits after the first colon, so 0:45 gives 45 and 2:30 gives 30, ignoring the
	 * part before the colon. Without a colon, indexOf returns -1 and the whole string is parsed;
	 * non-numeric text throws NumberFormatException.
	 */
	private int getIntegerTime(String s)
	{
		if (s == null)
			return Integer.MAX_VALUE;

		int colonIndex = s.indexOf(":");
		s = s.substring(colonIndex + 1);
		return Integer.parseInt(s);
	}

	/**
	 * Computes straight-line distance in degrees, with x as longitude and y as latitude. It
	 * ignores the earth's curvature and serves only to rank stations.
	 */
	private double getDistance(double x1, double y1, Location loc)
	{
		double xDiff = x1 - loc.getLongitude();
		double yDiff = y1 - loc.getLatitude();

		return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
	}

	/**
	 * Copies a subset of columns from the cursor's current row, so location, time_to_next, address
	 * and most has_ flags keep their defaults. The name is read as stored, without the Base64
	 * decoding that the full constructor applies.
	 */
	private StationRecord inflateFromCursor(Cursor cursor)
	{
		StationRecord s = new StationRecord();
		s.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		s.setCity_id(cursor.getInt(cursor.getColumnIndex(COLUMN_CITY_ID)));
		s.setStation_id(cursor.getInt(cursor.getColumnIndex(COLUMN_STATION_ID)));
		s.setStation_index(cursor.getInt(cursor.getColumnIndex(COLUMN_STATION_INDEX)));
		s.setStation_name(
				cursor.getString(cursor.getColumnIndex(COLUMN_STATION_NAME)));
		s.setLine_number(cursor.getInt(cursor.getColumnIndex(COLUMN_LINE_NUMBER)));
		s.setIs_open(DatabaseEngine
				.parseIntToBool(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OPEN))));
		s.setIntersection_line(
				cursor.getInt(cursor.getColumnIndex(COLUMN_INTERSECTION_LINE)));
		s.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
		s.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		s.setHas_taxi_station(DatabaseEngine.parseIntToBool(
				cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_TAXI_STATION))));
		s.setHas_bus_station(DatabaseEngine.parseIntToBool(
				cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_BUS_STATION))));
		s.has_bicycle_station = DatabaseEngine.parseIntToBool(
				cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_BICYCLE_STATION)));
		s.has_wc = DatabaseEngine.parseIntToBool(
				cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_WC)));
		return s;
	}

	/**
	 * Holds one row of the table, one station on one line. An interchange is several records with
	 * the same station_id, linked through intersection_line.
	 */
	public static class StationRecord implements Record
	{

		private int		id;
		private int		city_id;
		private int		station_id;
		private int		station_index;
		private String	station_name;
		private int		line_number;
		private boolean	is_open;
		/**
		 * 0 marks a station with no other line, and the intersection tests in StationsTable treat
		 * any nonzero value as a transfer point.
		 */
		private int		intersection_line	= 0;
		private double	latitude;
		private double	longitude;
		private double	location_x;
		private double	location_y;
		private boolean	has_parking;
		private boolean	has_minisuper;
		private boolean	has_cold_food;
		private boolean	has_newspaper;
		private boolean	has_perfumes;
		private boolean	has_coffee_shop;
		private boolean	has_coffee_net;
		private boolean	has_mobile_shop;
		private boolean	has_atm;
		private boolean	has_water;
		private boolean	has_praying_room;
		private boolean	has_police;
		private boolean	has_bts;
		private boolean	has_taxi_station;
		private boolean	has_bus_station;
		private boolean	has_wc;
		private boolean	has_bicycle_station;
		private boolean	has_irancell;

		/**
		 * initialize uses time_to_next_1 as the cost to the neighbour at index + 1 and
		 * time_to_next_2 as the cost to index - 1, each parsed by getIntegerTime.
		 */
		private String	time_to_next_1;
		private String	time_to_next_2;

		private String	address;

		public StationRecord(int id, int city_id, int station_id, int station_index,
				byte[] station_name, int line_number, boolean is_open,
				String time_to_next_1,
				String time_to_next_2, int intersection_line, double latitude, double longitude, double location_x, double location_y, boolean has_parking,
				boolean has_minisuper, boolean has_cold_food, boolean has_newspaper, boolean has_perfumes, boolean has_coffee_shop,
				boolean has_coffee_net, boolean has_mobile_shop, boolean has_irancell, boolean has_atm, boolean has_water, boolean has_praying_room, boolean has_police, boolean has_bts, boolean has_taxi_station,
				boolean has_bus_station, boolean has_wc, boolean has_bicycle_station,
				String address)
		{
			this.id = id;
			this.city_id = city_id;
			this.station_id = station_id;
			this.station_index = station_index;
			// The stored name is Base64 text of UTF-8 bytes. On UnsupportedEncodingException the
			// stack trace is printed and station_name stays null.
			try
			{
				this.station_name = new String(
						Base64.decode(station_name, Base64.DEFAULT), "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			this.line_number = line_number;
			this.is_open = is_open;
			this.intersection_line = intersection_line;
			this.latitude = latitude;
			this.longitude = longitude;
			this.location_x = location_x;
			this.location_y = location_y;
			this.has_parking = has_parking;
			this.has_minisuper = has_minisuper;
			this.has_cold_food = has_cold_food;
			this.has_newspaper = has_newspaper;
			this.has_perfumes = has_perfumes;
			this.has_coffee_shop = has_coffee_shop;
			this.has_coffee_net = has_coffee_net;
			this.has_mobile_shop = has_mobile_shop;
			this.has_irancell = has_irancell;
			this.has_atm = has_atm;
			this.has_water = has_water;
			this.has_praying_room = has_praying_room;
			this.has_police = has_police;
			this.has_bts = has_bts;
			this.has_taxi_station = has_taxi_station;
			this.has_bus_station = has_bus_station;
			this.has_wc = has_wc;
			this.has_bicycle_station = has_bicycle_station;
			this.time_to_next_1 = time_to_next_1;
			this.time_to_next_2 = time_to_next_2;
			this.address = address;
		}

		/**
		 * inflateFromCursor uses this empty constructor and then fills fields through setters and
		 * direct assignment.
		 */
		public StationRecord()
		{

		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public int getCity_id()
		{
			return city_id;
		}

		public void setCity_id(int city_id)
		{
			this.city_id = city_id;
		}

		public int getStation_id()
		{
			return station_id;
		}

		public void setStation_id(int station_id)
		{
			this.station_id = station_id;
		}

		public int getStation_index()
		{
			return station_index;
		}

		public void setStation_index(int station_index)
		{
			this.station_index = station_index;
		}

		public String getStation_name()
		{
			return station_name;
		}

		public void setStation_name(String station_name)
		{
			this.station_name = station_name;
		}

		public int getLine_number()
		{
			return line_number;
		}

		public void setLine_number(int line_number)
		{
			this.line_number = line_number;
		}

		public boolean is_open()
		{
			return is_open;
		}

		public void setIs_open(boolean is_open)
		{
			this.is_open = is_open;
		}

		public int getIntersection_line()
		{
			return intersection_line;
		}

		public void setIntersection_line(int intersection_line)
		{
			this.intersection_line = intersection_line;
		}

		public double getLatitude()
		{
			return latitude;
		}

		public void setLatitude(double latitude)
		{
			this.latitude = latitude;
		}

		public double getLongitude()
		{
			return longitude;
		}

		public void setLongitude(double longitude)
		{
			this.longitude = longitude;
		}

		public boolean isHas_taxi_station()
		{
			return has_taxi_station;
		}

		public void setHas_taxi_station(boolean has_taxi_station)
		{
			this.has_taxi_station = has_taxi_station;
		}

		public boolean isHas_bus_station()
		{
			return has_bus_station;
		}

		public void setHas_bus_station(boolean has_bus_station)
		{
			this.has_bus_station = has_bus_station;
		}

		public boolean isHas_parking()
		{
			return has_parking;
		}

		public void setHas_parking(boolean has_parking)
		{
			this.has_parking = has_parking;
		}

		public boolean isHas_minisuper()
		{
			return has_minisuper;
		}

		public void setHas_minisuper(boolean has_minisuper)
		{
			this.has_minisuper = has_minisuper;
		}

		public boolean isHas_cold_food()
		{
			return has_cold_food;
		}

		public void setHas_cold_food(boolean has_cold_food)
		{
			this.has_cold_food = has_cold_food;
		}

		public boolean isHas_newspaper()
		{
			return has_newspaper;
		}

		public void setHas_newspaper(boolean has_newspaper)
		{
			this.has_newspaper = has_newspaper;
		}

		public boolean isHas_perfumes()
		{
			return has_perfumes;
		}

		public void setHas_perfumes(boolean has_perfumes)
		{
			this.has_perfumes = has_perfumes;
		}

		public boolean isHas_coffee_shop()
		{
			return has_coffee_shop;
		}

		public void setHas_coffee_shop(boolean has_coffee_shop)
		{
			this.has_coffee_shop = has_coffee_shop;
		}

		public boolean isHas_coffee_net()
		{
			return has_coffee_net;
		}

		public void setHas_coffee_net(boolean has_coffee_net)
		{
			this.has_coffee_net = has_coffee_net;
		}

		public boolean isHas_mobile_shop()
		{
			return has_mobile_shop;
		}

		public void setHas_mobile_shop(boolean has_mobile_shop)
		{
			this.has_mobile_shop = has_mobile_shop;
		}

		public boolean isHas_irancell()
		{
			return has_irancell;
		}

		public void setHas_irancell(boolean has_irancell)
		{
			this.has_irancell = has_irancell;
		}

		public boolean isHas_atm()
		{
			return has_atm;
		}

		public void setHas_atm(boolean has_atm)
		{
			this.has_atm = has_atm;
		}

		public boolean isHas_water()
		{
			return has_water;
		}

		public void setHas_water(boolean has_water)
		{
			this.has_water = has_water;
		}

		public boolean isHas_praying_room()
		{
			return has_praying_room;
		}

		public void setHas_praying_room(boolean has_praying_room)
		{
			this.has_praying_room = has_praying_room;
		}

		public boolean isHas_police()
		{
			return has_police;
		}

		public void setHas_police(boolean has_police)
		{
			this.has_police = has_police;
		}

		public boolean isHas_bicycle_station()
		{
			return has_bicycle_station;
		}

		public boolean isHas_wc()
		{
			return has_wc;
		}

		public boolean isHas_bts()
		{
			return has_bts;
		}

		public void setHas_bts(boolean has_bts)
		{
			this.has_bts = has_bts;
		}

		public double getLocation_x()
		{
			return location_x;
		}

		public void setLocation_x(double location_x)
		{
			this.location_x = location_x;
		}

		public double getLocation_y()
		{
			return location_y;
		}

		public void setLocation_y(double location_y)
		{
			this.location_y = location_y;
		}

		public String getTime_to_next1()
		{
			return time_to_next_1;
		}

		public String getTime_to_next2()
		{
			return time_to_next_2;
		}

		public String getAddress()
		{
			return address;
		}

		public StationRecord get_intersection_station()
		{
			StationRecord result = null;

			DatabaseEngine dbEngine = DatabaseEngine.getInstance();
			ArrayList<StationRecord> intersectionLine = dbEngine.stationsTable
					.getStationRecords(intersection_line, city_id);

			Iterator<StationRecord> iterator = intersectionLine.iterator();

			while (iterator.hasNext())
			{
				StationRecord record = iterator.next();
				if (record.getStation_id() == this.station_id)
				{
					result = record;
					break;
				}
			}

			return result;
		}

	}
}
