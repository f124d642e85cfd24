/*
 * Two fixed choices, Manual or Automatic, and nothing in between.
 */
package unnamed;

public enum UpdateMode {
    Manual,
    Automatic
}
