/*
 * Declares an empty class; DatabaseEngine creates one instance of it.
 */
package ir.melvomex.chameco.iranmetro.database;

public class NotificationTable {
	
}
