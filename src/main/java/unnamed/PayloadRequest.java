package unnamed;

/**
 * A payload transfer to a lock in progress; while one exists no autosync runs.
 */
public class PayloadRequest {
}
