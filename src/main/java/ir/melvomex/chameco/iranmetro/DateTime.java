/*
 * Keeps an hour and minute plus a work-day code and does clock arithmetic on them, wrapping hours
 * across midnight. The add and subtract methods build a fresh DateTime and run the per-field
 * helpers on it, so the operands are left unchanged. getWorkDayType maps a Calendar day of week to
 * one of the four work-day codes.
 */
package ir.melvomex.chameco.iranmetro;

import java.util.Calendar;

public class DateTime {

    public static final int WORK_DAY_NORMAL = 1;
    public static final int WORK_DAY_THURSDAY = 2;
    public static final int WORK_DAY_FRIDAY = 3;
    public static final int WORK_DAY_CLOSE = 4;

    private int hour;
    private int minute;
    private int workDay;

    public DateTime(int hour, int minute, int workDay) {
        this.hour = hour;
        this.minute = minute;
        this.workDay = workDay;
    }

    /**
     * Takes the current hour from Calendar, but the minute is always set to 12 and the work day to
     * WORK_DAY_NORMAL.
     */
    public DateTime() {
        setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        setMinute(12);
        setWorkDay(WORK_DAY_NORMAL);
    }

    /**
     * Parses "HH:mm", so "7:05" gives hour 7 and minute 5. The work day is left at 0, which
     * matches none of the WORK_DAY constants. A missing colon throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public DateTime(String time){
        String[] parts=time.split(":");
        hour=Integer.valueOf(parts[0]);
        minute=Integer.valueOf(parts[1]);
    }

    /**
     * Saturday through Wednesday count as normal days. Any value that is not a Calendar day
     * constant falls to WORK_DAY_CLOSE.
     */
    public static int getWorkDayType(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
                return WORK_DAY_NORMAL;
            case Calendar.THURSDAY:
                return WORK_DAY_THURSDAY;
            case Calendar.FRIDAY:
                return WORK_DAY_FRIDAY;
            default:
                return WORK_DAY_CLOSE;
        }
    }

    /**
     * Wraps modulo 24, so 22 plus 3 gives 1.
     */
    public void addHour(int span) {
        setHour((getHour() + span) % 24);
    }

    /**
     * Carries overflow into the hour, so 50 plus 25 gives minute 75, then one extra hour and
     * minute 15.
     */
    public void addMinute(int span) {
        setMinute(getMinute() + span);
        if (getMinute() >= 60) {
            addHour(getMinute() / 60);
            setMinute(getMinute() % 60);
        }
    }

    public void subtractMinute(int span) {
        setMinute(getMinute() - span);
        // Borrows one hour, wrapping past midnight: 00:05 minus 10 gives 23:55.
        if (getMinute() < 0) {
            subtractHour(1);
            setMinute(getMinute() + 60);
        }
    }

    public void subtractHour(int span) {
        setHour(getHour() - span);
        if (getHour() < 0)
            setHour(getHour() + 24);
    }

    /**
     * Minutes are taken first so a borrowed hour comes off before the hour subtraction. For
     * example, 10:05 minus 01:20 becomes 09:45 and then 08:45. The result's work day stays at the
     * default WORK_DAY_NORMAL.
     */
    public DateTime subtract(DateTime time) {
        DateTime result = new DateTime();

        result.setHour(getHour());
        result.setMinute(getMinute());

        result.subtractMinute(time.getMinute());
        result.subtractHour(time.getHour());

        return result;
    }

    /**
     * Hours are added before minutes, so a minute carry still wraps: 23:50 plus 00:20 gives hour
     * 23, minute 70, and then 00:10.
     */
    public DateTime add(DateTime time) {
        DateTime result = new DateTime();

        result.setWorkDay(getWorkDay());
        result.setHour(getHour());
        result.setMinute(getMinute());

        result.addHour(time.getHour());
        result.addMinute(time.getMinute());

        return result;
    }

    /**
     * Compares within one day only and returns false when both times are equal. For example, 08:30
     * is not after 08:30, while 08:31 is.
     */
    public boolean isAfter(DateTime time) {
        boolean isAfter = true;

        if (this.getHour() <= time.getHour()) {
            if (this.getHour() < time.getHour()) {
                isAfter = false;
            } else {
                if (this.getMinute() <= time.getMinute()) {
                    isAfter = false;
                }
            }
        }

        return isAfter;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWorkDay() {
        return workDay;
    }

    public void setWorkDay(int workDay) {
        this.workDay = workDay;
    }

    @Override
    public String toString() {

        // Zero-pads both fields to two digits, so hour 9 and minute 5 give "09:05".
        String str;

        if (getHour() < 10)
            if (getMinute() < 10)
                str = "0" + getHour() + ":0" + getMinute();
            else
                str = "0" + getHour() + ":" + getMinute();
        else if (getMinute() < 10)
            str = getHour() + ":0" + getMinute();
        else
            str = getHour() + ":" + getMinute();

        return str;
    }
}
