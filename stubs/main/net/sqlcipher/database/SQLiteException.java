/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: SQLCipher's Java classes need its
 * native library, which a JVM can't load. This stand-in's SQLiteDatabase throws it for SQL errors.
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
