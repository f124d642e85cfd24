/*
 * Single-method supplier that returns a SecureChannel2 from getProfile.
 */
package app.ble.session;

public interface ProfileProvider {
    SecureChannel2 getProfile();
}
