package ir.melvomex.chameco.iranmetro.database;

/**
 * This interface marks the record objects returned from database.
 * Implementations are usually nested in the table class they belong to.
 * Note that the sequence of the constructor parameters must match the
 * table's columns and types, as records are created by the Query class.
 * 
 * @see StationsTable
 * @see CitiesTable
 * 
 */
public interface Record {
  
}
