/*
 * Base type whose one method decodes a string using two character parameters.
 */
package app.ble.session;

public abstract class AbstractStringDecoder {

    public abstract String decodeCodePoints(String input, char offset, char type);

}
