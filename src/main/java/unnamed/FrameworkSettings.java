package unnamed;

/**
 * Settings the host app hands to the framework; each lock session carries the current ones.
 */
public class FrameworkSettings {
}
