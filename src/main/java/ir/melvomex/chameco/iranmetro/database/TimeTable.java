package ir.melvomex.chameco.iranmetro.database;

import ir.melvomex.chameco.iranmetro.DateTime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Table class for the timetable of one city, "times_" followed by the city id. Query maps every
 * table whose name holds "time" to this class and builds TimeRecords from columns and types, so
 * their order must match the TimeRecord constructor.
 */
public class TimeTable {

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_STATION_PID = "station_pid";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_IS_FAST = "is_fast";
	public static final String COLUMN_IS_TO_END = "is_to_end";
	public static final String COLUMN_WORK_DAY = "work_day";
	public static final String COLUMN_DESCRIPTION = "description";

	public static final String[] SORT_ORDER = { COLUMN_TIME };

	public static final String columns[] = { COLUMN_ID, COLUMN_STATION_PID, COLUMN_TIME,
			COLUMN_IS_FAST, COLUMN_IS_TO_END, COLUMN_WORK_DAY, COLUMN_DESCRIPTION };

	public static final Class[] types = { int.class, int.class, String.class, boolean.class,
			boolean.class, int.class, String.class };

	private static final String TRAINS_OF_STATION = COLUMN_STATION_PID + " = ? AND "
			+ COLUMN_IS_TO_END + " = ? AND " + COLUMN_WORK_DAY + " = ?";

	private String tableName;

	private TimeTable(String tableName) {
		this.tableName = tableName;
	}

	public static TimeTable getTimeTableByCityId(int cityId) {
		return new TimeTable("times_" + cityId);
	}

	/**
	 * The day type of today: normal, Thursday or Friday, as DateTime.getWorkDayType gives it.
	 */
	public static int getCurrentWorkday() {
		return DateTime.getWorkDayType(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	public ArrayList<TimeRecord> getTimeRecords(int stationPid, boolean isHeadingToEnd, int workDay) {
		return getTimeRecords(TRAINS_OF_STATION, new String[] { String.valueOf(stationPid),
				isHeadingToEnd ? "1" : "0", String.valueOf(workDay) }, null);
	}

	/**
	 * The first train at the station, in the given direction (1 toward the line's last station, 0
	 * toward its first), that leaves at the current minute or later on the current time's work
	 * day; null when no train is left.
	 */
	public TimeRecord getNearestArrivingTrain(int stationPid, DateTime currentTime, int direction) {
		ArrayList<TimeRecord> trains = getTimeRecords(TRAINS_OF_STATION + " AND " + COLUMN_TIME + " >= ?",
				new String[] { String.valueOf(stationPid), String.valueOf(direction),
						String.valueOf(currentTime.getWorkDay()), currentTime.toString() }, 1);
		if (trains.isEmpty()) {
			return null;
		}
		return trains.get(0);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<TimeRecord> getTimeRecords(String whereStatement, String args[], Integer limit) {
		Query query = new Query(tableName);
		query.where(whereStatement, args);
		return (ArrayList<TimeRecord>) (ArrayList<?>) query.execute(SORT_ORDER, limit);
	}
}
