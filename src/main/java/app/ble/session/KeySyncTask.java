package app.ble.session;

import com.assaabloy.mobilekeys.api.MigrationException;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeySyncTask implements QueueProvider {
    // Counters read and updated only by the guard checks; they do not change any result.
    public static int guardResult = 0;
    public static int guardFactor = 1;
    public static int guardState = 73;
    public static int guardModulus = 2;
    public final List<MigrationItem> items;
    public final EventEditor listener;
    public final MobileKeysCallback callback;
    public final Logger log;

    public KeySyncTask(List<? extends MigrationItem> firstDepBranches, EventEditor listener, MobileKeysCallback callback) {
        Intrinsics.checkNotNull(firstDepBranches, StringDecoder.decodeStringWide("", '\u00b5', '\u0010', '\0'));
        this.items = (List<MigrationItem>) firstDepBranches;
        this.listener = listener;
        this.callback = callback;
        Logger logger = LoggerFactory.getLogger(KeySyncTask.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            this.log = logger;
        }
    }

    // Default-argument constructor: mask bit 2 drops the listener, bit 4 drops the callback.
    public KeySyncTask(List list, EventEditor listener, MobileKeysCallback callback, int mask, DefaultConstructorMarker marker) {
        this(list, (mask & 2) != 0 ? null : listener, (mask & 4) != 0 ? null : callback);
    }

    private final Void reportFailure(List<String> firstDepBranches, String name, ApiException cause) throws MigrationException {
        this.log.error(StringDecoder.decodeString("", '\u00dd', '\u0004') + name + StringDecoder.decodeString("", '~', '\u0004'));
        EventEditor listener = this.listener;
        if (listener != null) {
            listener.setConfig(new FailureEvent(firstDepBranches, name));
        }

        if (cause != null) {
            throw new MigrationException(StringDecoder.decodeString("", '\u00b4', '\u0003') + name, cause);
        } else {
            MigrationException failure = new MigrationException(StringDecoder.decodeString("", 'h', '\u0004') + name);
            int state = guardState;
            if (state * (guardFactor + state) % guardModulus != 0) {
                guardState = 28;
                guardFactor = 11;
            }
            throw failure;
        }
    }

    public static int guardValueA() {
        return 91;
    }

    public static int guardValueB() {
        return 1;
    }

    @Override
    public TransactionStep getQueue() {
        try {
            this.log.debug(this.items.size() + StringDecoder.decodeString("", '\u0099', '\u0001'));
            ArrayList<String> migrated = new ArrayList<>();
            Iterator<MigrationItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                MigrationItem item = iterator.next();
                this.log.debug(new StringBuilder()
                        .append(StringDecoder.decodeString("", 'f', '\u0001'))
                        .append(ContractsKt.typeName(item)).toString());
                try {
                    MigrationItem.Status status = item.migrate();
                    switch (KeySyncTaskSwitchMap.statusSwitchMap[status.ordinal()]) {
                        case 1:
                            this.log.debug(StringDecoder.decodeStringWide("", '\u00db', '\u00a1', '\u0002') + ContractsKt.typeName(item));
                            continue;
                        case 2:
                            migrated.add(ContractsKt.typeName(item));
                            continue;
                        case 3:
                            // Always throws.
                            this.reportFailure(migrated, ContractsKt.typeName(item), null);
                            throw null;
                        default:
                            continue;
                    }
                } catch (ApiException e) {
                    // Always throws.
                    this.reportFailure(migrated, ContractsKt.typeName(item), e);
                    throw null;
                }
            }

            if (!migrated.isEmpty()) {
                EventEditor listener = this.listener;
                if (listener != null) {
                    listener.setConfig(new MigratedEvent(migrated));
                }
            }

            if (this.callback == null) {
                return new ResultStep(true);
            }
            TransactionStep step = new CallbackDispatcher(this.callback);
            if ((guardState + guardValueB()) * guardState % guardModulus != guardResult) {
                guardState = 54;
                guardResult = guardValueA();
            }
            return step;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
