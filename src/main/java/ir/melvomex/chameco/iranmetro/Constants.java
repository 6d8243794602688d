/*
 * Holds static compile-time values shared across the app: two boolean mode flags, string keys
 * named for preferences and intent extras, small integer codes for day patterns and requests, and
 * a tolerance in milliseconds. The class is abstract and has no instance members, so it is only
 * read through its static fields.
 */
package ir.melvomex.chameco.iranmetro;

/**
 * Being abstract, it cannot be instantiated directly.
 */
public abstract class Constants {

    public static final boolean IS_IN_DEVELOP_MODE = true;
    public static final boolean HAS_BOUGHT_APP_FOR_DEV_PURPOSE = false;

    /**
     * Each key's string value, not the constant's name, is what gets stored or looked up, so
     * renaming the constant is harmless but editing the literal is not.
     */
    public static final String PREF_CULTURAL_MESSAGE_INDEX = "culturalMessagesIndexOfArray";
    public static final String PREF_IS_GOLD = "isusergoldornot";
    public static final String PREF_IS_FIRST_LAUNCH = "isFirstLunchOfApplication";
    public static final String PREF_IS_REGISTERED_TO_SERVER = "isDeviceRegisteredToTheServer";
    public static final String PREF_DATABASE_VERSION = "theVersionOfTheDatabaseCurrentlyCopied";
    public static final String PREF_LAST_HAZERI_TIME = "lastHazeriDate";
    public static final String PREF_SELECTED_CITY = "selectedCityId";

    public static final String EXTRA_STATION_PID = "stationPid";
    public static final String EXTRA_STATION_ID_1 = "S1";
    public static final String EXTRA_STATION_ID_2 = "S2";
    public static final String EXTRA_STATION_INTERSECTION_PID = "intersection pid";
    public static final String EXTRA_JSON_STRING = "jsonString";
    public static final String EXTRA_FILTER_COLUMN = "filtercolumn";
    public static final String EXTRA_FILTER_COLUMN_PERSIAN_NAME = "filtercolumnpersianname";

    public static final String State_for_time_activity = "State";

    /**
     * These three codes are distinct values 1, 2 and 3, so each can be told apart in a comparison.
     */
    public static final int Saturday_Wednesday_Thursday_Friday = 1;
    public static final int Saturday_Thursday_Friday = 2;
    public static final int Saturday_Friday = 3;

    public static final String MIN_TIMING_DISTANCE = "حداقل فاصله زمانی";

    /**
     * The request codes 2000 and 2001 differ, so results for each request can be told apart.
     */
    public static final int Graphic_activity_request_code = 2000;

    /**
     * 60000 ms equals one minute.
     */
    public static final int TOLERANCE = 60000;// IN MILLI SECONDS

    public static final int REQUEST_CODE_PURCHASE = 2001;
}
