package ir.melvomex.chameco.iranmetro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class takes care of handling the database.
 */

public class DatabaseEngine extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "background.jpg";

	public static final int DATABASE_VERSION = 1;

	/**
	 * The asset database is copied again whenever the version stored in preferences is lower than
	 * this value. Raise it to ship a new asset file.
	 */
	public static final int LAST_DATABASE_VERSION = 232;

	private static DatabaseEngine classInstance;

	protected static String DATABASE_PATH;

	// tables
	public CitiesTable citiesTable;
	public StationsTable stationsTable;
	public NotificationTable notificationTable;

	private Context context;

	/** The database which is being used. */
	public SQLiteDatabase database;

	/**
	 * Constructs an instance of the class for the given context.
	 * 
	 * @param context
	 *            The application context to construct the instance for
	 */
	private DatabaseEngine(Context context) {
		// DATABASE_VERSION stays at 1 because upgrades are done by copying the file, not through
		// onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		citiesTable = new CitiesTable();
		stationsTable = new StationsTable(context);
		notificationTable = new NotificationTable();
	}

	/**
	 * Creates the singleton instance and sets the path of the database
	 * directory.
	 * 
	 * @param context
	 *            Application context
	 */
	public static DatabaseEngine initialize(Context context) {
		classInstance = new DatabaseEngine(context);
		// From API 17 on, the data directory is taken from ApplicationInfo. Older releases use the
		// fixed /data/data path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DATABASE_PATH = context.getApplicationInfo().dataDir
					+ "/databases/";
		} else {
			DATABASE_PATH = "/data/data/" + context.getPackageName()
					+ "/databases/";
		}
		return classInstance;
	}

	/**
	 * Gets a singleton instance of this class.
	 * 
	 * @return A singleton instance of this class
	 * @throws IllegalStateException
	 *             Thrown if {@link #initialize} hasn't been called
	 */
	public static DatabaseEngine getInstance() {
		if (classInstance == null) {
			throw new IllegalStateException();
		}
		return classInstance;
	}

	/**
	 * Get a database that has all application data
	 * 
	 * @return A database that has all application data
	 */
	public static SQLiteDatabase getDatabase() {
		// Throws when open() has not set database yet.
		if (getInstance().database == null) {
			throw new NullPointerException();
		}
		return getInstance().database;
	}

	/********** Utility Methods **********/

	protected static boolean parseIntToBool(int b) {
		if (b != 0) {
			return true;
		} else {
			return false;
		}
	}

	protected static byte parseBoolToInt(boolean b) {
		if (b) {
			return (byte) 1;
		} else {
			return (byte) 0;
		}
	}

	/**
	 * The tables already exist in the database file copied from the assets,
	 * so nothing has to be created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Upgrades are done by copying a newer database file from the assets
	 * (see {@link #createDatabaseFromAssets}), so nothing is done here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*********************** Database Creator ******************************/

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 */
	public boolean createDatabaseFromAssets() throws IOException {
		boolean success = true;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A value of -1 means no copy has been recorded yet, so a first run always copies.
		int curVersion = sharedPrefs.getInt(
				"theVersionOfTheDatabaseCurrentlyCopied", -1);
		if (curVersion < LAST_DATABASE_VERSION) {
			// Opening the helper creates the empty database file and its directory, so the
			// FileOutputStream in copyDataBase has a place to write.
			this.getReadableDatabase();

			try {
				// copyDataBase catches its own exceptions and returns false, so this catch block
				// rarely runs. The version is stored only after a whole copy, so a failed one is
				// tried again on the next launch.
				if (copyDataBase())
					sharedPrefs
							.edit()
							.putInt("theVersionOfTheDatabaseCurrentlyCopied",
									LAST_DATABASE_VERSION).commit();
				else
					success = false;
			} catch (IOException mIOException) {
				mIOException.printStackTrace();
				success = false;
			} finally {
				// Closes the helper's connection, so the copied file is later opened fresh by
				// open().
				this.close();

			}
		}
		return success;
	}

	/*********************** Database HealthCheck ******************************/

	public boolean checkDatabaseFileExists() {
		File dbFile;
		boolean res = false;
		try {
			// File.exists does not throw SQLiteException, so the result comes only from whether
			// the file is on disk.
			String mPath = DATABASE_PATH + DATABASE_NAME;
			dbFile = new File(mPath);
			res = dbFile.exists();
		} catch (SQLiteException e) {
			// database doesn't exists
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	public boolean checkDatabaseVersion() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int curVersion = sharedPrefs.getInt(
				"theVersionOfTheDatabaseCurrentlyCopied", -1);
		// True only for an exact match. A stored version above LAST_DATABASE_VERSION also counts
		// as out of date here.
		if (curVersion == LAST_DATABASE_VERSION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled.This is done by transfering bytestream.
	 */
	private boolean copyDataBase() throws IOException {
		boolean success = false;

		// Open your local db as the input stream
		InputStream mInputStream = null;
		try {
			mInputStream = context.getAssets().open(DATABASE_NAME);
			// Path to the just created empty db
			String outFileName = DATABASE_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			OutputStream mOutputStream = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = mInputStream.read(buffer)) > 0) {
				mOutputStream.write(buffer, 0, length);
			}

			// Close the streams
			mOutputStream.flush();
			mOutputStream.close();
			mInputStream.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return success;

	}

	/********************** Database Routines *******************************/

	public boolean open() throws SQLException {
		String myPath = DATABASE_PATH + DATABASE_NAME;
		try {
			// The file is opened read-only; records are only read from it. If opening throws,
			// database stays as it was and isOpen may throw NullPointerException.
			database = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
		}
		return database.isOpen();
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();

		// Frees SQLite's cache before the helper closes its own connection.
		SQLiteDatabase.releaseMemory();
		super.close();
	}
}
