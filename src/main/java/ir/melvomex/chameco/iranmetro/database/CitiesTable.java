/*
 * Describes the cities table for the reflective Query class and reads single city rows from it.
 * Query finds this class by turning the table name into "CitiesTable", reads the columns and types
 * arrays index by index, and builds each row through the seventeen-argument CitieRecord
 * constructor. It derives that nested class name as "Citie" plus "Record". getCityRecord forms a
 * where clause on city_id, getCityRecords runs it sorted by SORT_ORDER, and the result is narrowed
 * to exactly one record. The columns, types and constructor must stay in the same order, and
 * renaming the table or the nested record class breaks the lookup.
 */
package ir.melvomex.chameco.iranmetro.database;

import android.database.Cursor;

import java.util.ArrayList;

public class CitiesTable {

	/**
	 * Query capitalises the underscore-separated words of this name to get "CitiesTable" and,
	 * after dropping the last letter, "CitieRecord", so it must match both the SQLite table and
	 * these class names.
	 */
	public static final String TABLE_NAME = "cities";

	/**
	 * Each constant must equal a column name in the SQLite table, because the cursor looks columns
	 * up by these strings.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CITY_ID = "city_id";
	public static final String COLUMN_CITY_NAME = "city_name";
	public static final String COLUMN_ACTIVE_LINES_NUMBER = "active_lines_number";
	public static final String COLUMN_ALL_LINES_NUMBER = "all_lines_number";
	public static final String COLUMN_ACTIVE_STATIONS_NUMBER = "active_stations_number";
	public static final String COLUMN_ALL_STATIONS_NUMBER = "all_stations_number";
	public static final String COLUMN_DAILY_TRANSFER = "daily_transfer";
	public static final String COLUMN_MAP_NAME = "map_name";
	public static final String COLUMN_OPENING_STATION = "opening_station";
	public static final String COLUMN_OPENING_DATE = "opening_date";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_MAP_ZOOM_LEVEL = "map_zoom_level";
	public static final String COLUMN_LINE_COLORS = "line_colors";
	public static final String COLUMN_EN_NAME = "en_name";
	public static final String COLUMN_TYPE_OF_WORKDAY = "type_of_workday";

	/**
	 * The default sort order for this table
	 */
	public static final String[] SORT_ORDER = { COLUMN_CITY_ID };

	/**
	 * Fixed city_id values that can be passed to getCityRecord; they match rows through
	 * COLUMN_CITY_ID, not the id column.
	 */
	public static final int CITY_TEHRAN = 1;
	public static final int CITY_KARAJ = 2;
	public static final int CITY_MASHHAD = 3;
	public static final int CITY_TABRIZ = 4;
	public static final int CITY_ESFEHAN = 5;
	public static final int CITY_SHIRAZ = 6;
	public static final int CITY_AHVAZ = 7;

	/**
	 * Query projects exactly these columns and reads position i with the getter chosen from
	 * types[i]. It then passes the values in this order to the CitieRecord constructor, and
	 * city_name is also run through PersianReshape.reshape.
	 */
	public static final String columns[] = { COLUMN_ID, COLUMN_CITY_ID,
			COLUMN_CITY_NAME, COLUMN_ACTIVE_LINES_NUMBER,
			COLUMN_ALL_LINES_NUMBER, COLUMN_ACTIVE_STATIONS_NUMBER,
			COLUMN_ALL_STATIONS_NUMBER, COLUMN_DAILY_TRANSFER,
			COLUMN_MAP_NAME, COLUMN_OPENING_STATION, COLUMN_OPENING_DATE,
			COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_MAP_ZOOM_LEVEL,
			COLUMN_LINE_COLORS, COLUMN_EN_NAME, COLUMN_TYPE_OF_WORKDAY };

	/**
	 * Index-aligned with columns and used as the exact parameter list for getConstructor, so
	 * int.class cannot be swapped for Integer.class; int maps to getInt, String to getString and
	 * double to getDouble, so latitude at index 11 is read with getDouble.
	 */
	public static final Class[] types = { int.class, int.class, String.class,
			int.class, int.class, int.class, int.class, int.class, String.class,
			String.class, String.class, double.class, double.class,
			double.class, String.class, String.class, int.class };

	/**
	 * Protected, so only this package or subclasses create it; DatabaseEngine holds one instance.
	 */
	protected CitiesTable() {
	}

	/**
	 * Fills a record by looking up nine columns by name, id through map_name; the remaining fields
	 * keep the Java defaults of 0, 0.0 or null.
	 */
	private static CitieRecord inflateFromCursor(Cursor cursor) {

		CitieRecord rec = new CitieRecord();

		rec.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
		rec.city_id = cursor.getInt(cursor.getColumnIndex(COLUMN_CITY_ID));
		rec.city_name = cursor
				.getString(cursor.getColumnIndex(COLUMN_CITY_NAME));
		rec.active_lines_number = cursor.getInt(cursor
				.getColumnIndex(COLUMN_ACTIVE_LINES_NUMBER));
		rec.all_lines_number = cursor.getInt(cursor
				.getColumnIndex(COLUMN_ALL_LINES_NUMBER));
		rec.active_stations_number = cursor.getInt(cursor
				.getColumnIndex(COLUMN_ACTIVE_STATIONS_NUMBER));
		rec.all_stations_number = cursor.getInt(cursor
				.getColumnIndex(COLUMN_ALL_STATIONS_NUMBER));
		rec.daily_transfer = cursor.getInt(cursor
				.getColumnIndex(COLUMN_DAILY_TRANSFER));
		rec.map_name = cursor.getString(cursor.getColumnIndex(COLUMN_MAP_NAME));

		return rec;
	}

	/**
	 * Find a city record with a known id
	 * 
	 * @param cityId
	 *            The id of the city you are looking for
	 * @return A record which contain records of a city
	 */
	public CitieRecord getCityRecord(int cityId) {
		// Builds a literal where clause, so cityId 3 gives "city_id = 3", with no bound arguments.
		ArrayList<CitieRecord> temp = getCityRecords(COLUMN_CITY_ID + " = "
				+ cityId);

		// Zero rows and duplicate rows for the same city_id both yield null rather than one of the
		// rows being picked.
		if (temp.size() != 1) {
			return null;
		}

		return temp.get(0);
	}

	/**
	 * Use a query to return records from this table
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<CitieRecord> getCityRecords(String whereStatement) {
		// Query receives no limit, and SORT_ORDER becomes the clause "city_id ASC".
		Query query = new Query(TABLE_NAME);
		query.where(whereStatement);
		// The double cast through ArrayList<?> is needed because Java rejects a direct cast from
		// ArrayList<Record> to ArrayList<CitieRecord>; the elements are CitieRecord instances
		// built by Query, and the cast is unchecked.
		return (ArrayList<CitieRecord>) (ArrayList<?>) query.execute(
				SORT_ORDER, null);
	}

	/**
	 * The name and the constructor parameter order are part of the Query contract: the class is
	 * found as CitiesTable$CitieRecord, and its constructor must take exactly the types array.
	 */
	public static class CitieRecord implements Record {

		private int id;
		private int city_id;
		private String city_name;
		private int active_lines_number;
		private int all_lines_number;
		private int active_stations_number;
		private int all_stations_number;
		private int daily_transfer;
		private String map_name;
		private String opening_station;
		private String opening_date;
		private double latitude;
		private double longitude;
		private double map_zoom_level;
		private String line_colors;
		private String en_name;
		private int type_of_workday;

		/**
		 * Used by inflateFromCursor, which then sets the fields directly.
		 */
		public CitieRecord() {
		}

		public CitieRecord(int id, int city_id, String city_name,
				int active_lines_number, int all_lines_number,
				int active_stations_number, int all_stations_number,
				int daily_transfer, String map_name, String opening_station,
				String opening_date, double latitude, double longitude,
				double map_zoom_level, String line_colors, String en_name,
				int type_of_workday) {
			super();
			this.id = id;
			this.city_id = city_id;
			this.city_name = city_name;
			this.active_lines_number = active_lines_number;
			this.all_lines_number = all_lines_number;
			this.active_stations_number = active_stations_number;
			this.all_stations_number = all_stations_number;
			this.daily_transfer = daily_transfer;
			this.map_name = map_name;
			this.opening_station = opening_station;
			this.opening_date = opening_date;
			this.latitude = latitude;
			this.longitude = longitude;
			this.map_zoom_level = map_zoom_level;
			this.line_colors = line_colors;
			this.en_name = en_name;
			this.type_of_workday = type_of_workday;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public int getActive_lines_number() {
			return active_lines_number;
		}

		public void setActive_lines_number(int active_lines_number) {
			this.active_lines_number = active_lines_number;
		}

		public int getAll_lines_number() {
			return all_lines_number;
		}

		public void setAll_lines_number(int all_lines_number) {
			this.all_lines_number = all_lines_number;
		}

		public int getActive_stations_number() {
			return active_stations_number;
		}

		public void setActive_stations_number(int active_stations_number) {
			this.active_stations_number = active_stations_number;
		}

		public int getAll_stations_number() {
			return all_stations_number;
		}

		public void setAll_stations_number(int all_stations_number) {
			this.all_stations_number = all_stations_number;
		}

		public int getDaily_transfer() {
			return daily_transfer;
		}

		public void setDaily_transfer(int daily_transfer) {
			this.daily_transfer = daily_transfer;
		}

		public String getMap_name() {
			return map_name;
		}

		public void setMap_name(String map_name) {
			this.map_name = map_name;
		}

		public String getOpening_station() {
			return opening_station;
		}

		public void setOpening_station(String opening_station) {
			this.opening_station = opening_station;
		}

		public String getOpening_date() {
			return opening_date;
		}

		public void setOpening_date(String opening_date) {
			this.opening_date = opening_date;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getMap_zoom_level() {
			return map_zoom_level;
		}

		public void setMap_zoom_level(double map_zoom_level) {
			this.map_zoom_level = map_zoom_level;
		}

		public String getLine_colors() {
			return line_colors;
		}

		public void setLine_colors(String line_colors) {
			this.line_colors = line_colors;
		}

		public String getEn_name() {
			return en_name;
		}

		public int getType_of_workday() {
			return type_of_workday;
		}

		public void setType_of_workday(int type_of_workday) {
			this.type_of_workday = type_of_workday;
		}
	}
}
