/*
 * The app's visibility: not yet known, foreground, or background.
 */
package unnamed;

public enum AppState {
    Unknown,
    Foreground,
    Background
}
