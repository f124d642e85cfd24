package unnamed;

/**
 * A lock installation in progress; while one exists no autosync runs.
 */
public class InstallRequest {
}
