/*
 * Declares one abstract operation turning a string and char key into a string.
 */
package app.ble.session;

public abstract class BaseDecoder {

     public abstract String decode(String value, char key);
}
