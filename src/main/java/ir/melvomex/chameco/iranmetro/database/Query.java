package ir.melvomex.chameco.iranmetro.database;

import android.database.Cursor;

import ir.melvomex.chameco.iranmetro.PersianReshape;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * <font color="red">For internal use only.</font>
 * <br>
 * This class is used to retrieve records based on a simple
 * query. Table classes should implement their table
 * specific methods based on {@link #execute} method of this class.
 * 
 * @see StationsTable
 * @see CitiesTable
 */
public class Query {
  
  private String tableName;
  private String statement;
  private String args[];
  
  /**
   * Users who are going to use the query class directly should
   * provide the name of the table to be used
   * 
   * @param tableName Name of the table you want to run your statement on
   */
  public Query(String tableName) {
    this.tableName = tableName;
  }
  
  /**
   * Specify a statement for where clause
   * @param statement Where statement
   */
  public void where(String statement) {
    this.statement = statement;
  }

  /**
   * Specify a where clause whose ? marks take the given values
   */
  public void where(String statement, String args[]) {
    this.statement = statement;
    this.args = args;
  }
  
  public ArrayList<Record> execute(String orderBy[], Integer limit) {
    
    String whereClause = statement;
    String orderByClause;
    String columns[];
    Cursor cursor;
    Class klass;
    
    try {
      // Any table name containing "time" maps to TimeTable. Every other name goes through
      // changeStringFormat, so "cities" becomes "CitiesTable".
      if (this.tableName.contains("time")) {
        klass = Class.forName("ir.melvomex.chameco.iranmetro.database.TimeTable");
      } else {
        klass = Class.forName("ir.melvomex.chameco.iranmetro.database." + changeStringFormat(this.tableName));
      }
      // A static field is read with a null receiver. The table class must declare a public static
      // columns array.
      columns = (String[]) klass.getField("columns").get(null);
      if (limit == null) {
        if (orderBy == null) {
          cursor = DatabaseEngine.getDatabase().query(false, tableName, columns, whereClause, args, null, null, null, null);
        } else {
          orderByClause = makeOrderByClause(orderBy);
          cursor = DatabaseEngine.getDatabase().query(false, tableName, columns, whereClause, args, null, null, orderByClause, null);
        }
      } else {
        if (orderBy == null) {
          cursor = DatabaseEngine.getDatabase().query(false, tableName, columns, whereClause, args, null, null, null, String.valueOf(limit));
        } else {
          orderByClause = makeOrderByClause(orderBy);
          cursor = DatabaseEngine.getDatabase().query(false, tableName, columns, whereClause, args, null, null, orderByClause, String.valueOf(limit));
        }
      }

      // A NoSuchFieldException or ClassNotFoundException returns null instead of an empty list, so
      // callers must handle null.
      return extractFromCursor(cursor, klass);
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    
    return null;

  }
  
  /**
   * Splits on "_" and capitalizes each word, so "stations_lines" becomes "StationsLinesTable". An
   * empty segment, such as from a double underscore, makes charAt(0) throw.
   */
  private String changeStringFormat(String string) {
    
    String words[] = string.split("_");
    StringBuilder stringBuilder = new StringBuilder();
    
    for (int i = 0; i < words.length; i++) {
      words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
      stringBuilder.append(words[i]);
    }
    
    stringBuilder.append("Table");
    
    return stringBuilder.toString();
  }
  
private String changeStringFormatForRecord(String string) {
    
    String words[] = string.split("_");
    StringBuilder stringBuilder = new StringBuilder();
    
    for (int i = 0; i < words.length; i++) {
      words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
      stringBuilder.append(words[i]);
    }
    // Drops the last character, taken as the plural "s": "cities" becomes "Citie", then
    // "CitieRecord".
    stringBuilder.setLength(stringBuilder.length() - 1);
    stringBuilder.append("Record");
    
    return stringBuilder.toString();
  }
  
  /**
   * Builds one record per cursor row through the record class constructor,
   * reading each column with the cursor getter that matches its type.
   */
  private ArrayList<Record> extractFromCursor(Cursor cursor, Class klass) {
    
    ArrayList<Record> results = new ArrayList<Record>();
    String columns[];
    Class types[];
    Class recordKlass;
    
    try {
      
      Field columnsField = klass.getField("columns");
      columns = (String[]) columnsField.get(null);
      types = (Class[]) klass.getField("types").get(null);
      
      // This checks for "times", while execute checks for "time", so the two can choose different
      // classes for some names.
      if (this.tableName.contains("times")) {
        recordKlass = Class.forName("ir.melvomex.chameco.iranmetro.database.TimeRecord");
      } else {
        recordKlass = Class.forName("ir.melvomex.chameco.iranmetro.database." + klass.getSimpleName() + '$' + changeStringFormatForRecord(tableName));
      }
      
      while (cursor.moveToNext()) {

        Object[] objects = new Object[columns.length];
        // Looks up the constructor whose parameters are exactly the types array. The lookup is the
        // same for every row.
        Constructor<?> constructor = recordKlass.getConstructor(types);

        for (int i = 0; i < columns.length; i++) {
          Class[] param = new Class[1];
          param[0] = int.class;
          // Finds the Cursor getter for the declared type through reflection. An unknown type
          // gives a null name and getMethod then throws.
          Method method = cursor.getClass().getMethod(getMethodForCursor(types[i].getSimpleName()), param);
          Object result = method.invoke(cursor, cursor.getColumnIndex(columns[i]));
          
          if (types[i].getSimpleName().equals("boolean") || types[i].getSimpleName().equals("Boolean")) {
            // The boolean columns are read with getShort, so the result is a Short. A nonzero
            // value means true.
            result = DatabaseEngine.parseIntToBool((Short) result);
          }
          
          // Only the city_name and station_name text is reshaped for Persian display.
          if (types[i].getSimpleName().equals("String") && columns[i].equals("city_name") || types[i].getSimpleName().equals("String") && columns[i].equals("station_name")) {
            result = PersianReshape.reshape((String) result);
          }
          
          objects[i] = result;
        }
        
        results.add((Record) recordKlass.cast(constructor.newInstance(objects)));
      }

    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } finally {
      cursor.close();
    }
    
    return results;

  }
  
  private String getMethodForCursor(String type) {
    String res;
    
    if (type.equals("int") || type.equals("Integer")) {
      res = "getInt";
    } else if (type.equals("String")) {
      res = "getString";
    } else if (type.equals("Boolean") || type.equals("boolean")) {
      res = "getShort";
    } else if (type.equals("double") || type.equals("Double")) {
      res = "getDouble";
    } else if (type.equals("byte[]")) {
      res = "getBlob";
    } else {
      res = null;
    }
    
    return res;
  }
  
  private Class getClassForCursor(String type) {
    Class res;
    
    if (type.equals("int") || type.equals("Integer")) {
      res = int.class;
    } else if (type.equals("String")) {
      res = String.class;
    } else if (type.equals("Boolean") || type.equals("boolean")) {
      res = Short.class;
    } else if (type.equals("double") || type.equals("Double")) {
      res = double.class;
    } else {
      res = null;
    }
    
    return res;
  }

/**
   * Joins the elements of a string array with commas and appends " ASC"
   * 
   * @param columns The string array that will be gathered
   * 
   * @return Concatenated results seperated by comma, followed by " ASC"
   */
  private String makeOrderByClause(String columns[]) {
    
    // create the column project string
    StringBuilder sb = new StringBuilder();
    
    for (String col: columns) {
      sb.append(col);
      // The comma check compares values, not positions. If a column name repeats the last one, its
      // comma is dropped too.
      if (!col.equals(columns[columns.length - 1])) {
        sb.append(',');
      }
    }
    // The single ASC applies only to the last column. The other columns use SQLite's default
    // order, which is also ascending.
    sb.append(" ");
    sb.append("ASC");
    
    return sb.toString();
  }
  
}
