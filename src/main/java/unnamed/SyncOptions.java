package unnamed;

/**
 * Options the host app sets for its syncs; a sync request carries the current ones.
 */
public class SyncOptions {
}
