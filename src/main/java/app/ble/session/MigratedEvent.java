package app.ble.session;

import java.util.List;

import kotlin.TuplesKt;

/** Statistics: the migration steps that moved stored data. */
public final class MigratedEvent extends BaseEvent {
    public MigratedEvent(List<String> migrated) {
        super(Event.EventType.MIGRATED, TuplesKt.to("migrated", migrated));
    }
}
