package app.ble.session;

import java.util.List;

import kotlin.TuplesKt;

/** Statistics: a migration step failed, after the listed ones had moved their data. */
public final class FailureEvent extends BaseEvent {
    public FailureEvent(List<String> migrated, String failed) {
        super(Event.EventType.MIGRATION_FAILED, TuplesKt.to("migrated", migrated), TuplesKt.to("failed", failed));
    }
}
