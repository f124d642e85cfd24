/*
 * Unchecked exception carrying only a message, thrown without a throws clause.
 */
package app.ble.session;

public class StorageException extends RuntimeException { public StorageException(String message) { super(message); } }
