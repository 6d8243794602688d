/*
 * Holds one timetable row. Query builds it through the seven-argument constructor for tables whose
 * names contain "times", reading the two boolean columns as shorts and turning any nonzero value
 * into true.
 */
package ir.melvomex.chameco.iranmetro.database;

public class TimeRecord implements Record {
	
	private int id;
	private int station_pid;
	private String time;
	private boolean is_fast;
	private boolean is_to_end;
	private int work_day;
	private String description;

	public TimeRecord() {
		
	}
	
	public TimeRecord(int id, int station_pid, String time, boolean is_fast,
			boolean is_to_end, int work_day, String description) {
		super();
		this.id = id;
		this.station_pid = station_pid;
		this.time = time;
		this.is_fast = is_fast;
		this.is_to_end = is_to_end;
		this.work_day = work_day;
		this.description = description;
		// pad single-digit hours with a leading zero so times compare as strings
		int splitIndex = -1;
		// Finds the first colon; a colon at index 1 means a one-digit hour, so "7:05" becomes
		// "07:05" and then sorts before "10:00". "12:30", strings without a colon and empty
		// strings stay unchanged, and time must not be null.
		for (int i = 0; i < time.length(); i++) {
			if (time.charAt(i) == ':') {
				splitIndex = i;
				break;
			}
		}
		if (splitIndex == 1) {
			this.time = '0' + time;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStation_pid() {
		return station_pid;
	}

	public void setStation_pid(int station_pid) {
		this.station_pid = station_pid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean is_fast() {
		return is_fast;
	}

	public void setIs_fast(boolean is_fast) {
		this.is_fast = is_fast;
	}

	public boolean is_to_end() {
		return is_to_end;
	}

	public void setIs_to_end(boolean is_to_end) {
		this.is_to_end = is_to_end;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWork_day() {
		return work_day;
	}

	public void setWorkDay(int workDay) {
		this.work_day = workDay;
	}
	
	/**
	 * Compares strings lexically, so equal times return false and the argument must be zero-padded
	 * as well, or "9:00" would count as after "10:00".
	 */
	public boolean isAfter(String time) {
		return this.getTime().compareTo(time) > 0; 
	}
	
}
