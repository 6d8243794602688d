/*
 * Declares an empty class with no fields or methods.
 */
package ir.melvomex.chameco.iranmetro.database;

public class NotificationsTable {
	
}
