package app.ble.session;

/** One step that moves data stored by an older SDK version into the current store. */
public interface MigrationItem {
    enum Status {
        SKIPPED,
        MIGRATED,
        FAILED
    }

    Status migrate();
}
