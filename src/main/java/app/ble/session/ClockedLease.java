package app.ble.session;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Clock-based ownership of a resource designed to prevent
 * several clients from using it at the same time.
 * A failed acquire while the holder has kept the lease for more than
 * {@linkplain #RETRY_WINDOW_MS} throws an {@linkplain IllegalStateException}.
 */
public final class ClockedLease {
    private static final long RETRY_WINDOW_MS = 20000L;

    public final Clock clock;
    public Object holder;
    public long lastAcquiredAt;
    public long nextAvailableAt;

    public static boolean releaseWithDelay$default(ClockedLease lease, Object owner, long delay, int mask, Object marker) {
        return lease.releaseWithDelay(owner, (mask & 2) != 0 ? 0L : delay);
    }

    public ClockedLease() {
        this(null, 1, null);
    }

    /**
     * @param clock the time source
     */
    public ClockedLease(Clock clock) {
        Intrinsics.checkNotNullParameter(clock, StringDecoder.decodeExtended("", '\\', 'p', '\u0003'));
        this.clock = clock;
    }

    public ClockedLease(Clock clock, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ElapsedTimeSource() : clock);
    }

    /**
     * Throws if the lease is past its available time and has been
     * held for longer than {@linkplain #RETRY_WINDOW_MS}.
     * @param now the current time in milliseconds
     */
    private void checkTimestamp(long now) {
        if (now >= this.nextAvailableAt && now > this.lastAcquiredAt + RETRY_WINDOW_MS) {
            throw new IllegalStateException(StringDecoder.decodeExtended("", 'D', '\u00ad', '\u0001') + now
                    + StringDecoder.decodeExtended("", 's', '\u00a4', '\u0002')
                    + this.lastAcquiredAt
                    + StringDecoder.decodeExtended("", '+', '\u00a7', '\u0003')
                    + this.nextAvailableAt + StringDecoder.decode("", '1', '\u0002')
                    + this.holder);
        }
    }

    /**
     * Try to acquire the lease.
     * @param owner The owner expected to use the resource
     * @return true if the lease was acquired, else false
     */
    public synchronized final boolean tryAcquire(Object owner) {
        Intrinsics.checkNotNullParameter(owner, StringDecoder.decodeExtended("", '\u0088', 'U', '\u0003'));
        long now = clock.getNowMillis();
        boolean acquired;
        if (holder == null && now >= nextAvailableAt) {
            holder = owner;
            lastAcquiredAt = now;
            acquired = true;
        } else {
            checkTimestamp(now);
            acquired = false;
        }
        return acquired;
    }

    /**
     * Release the lease without delay
     * @param owner The current lease owner
     * @return true if the owner held the lease, else false
     */
    public final boolean release(Object owner) {
        return releaseWithDelay(owner, 0);
    }

    public final boolean isHeldBy(Object owner) {
        Intrinsics.checkNotNullParameter(owner, StringDecoder.decode("", 'I', '\0'));
        return this.holder == owner;
    }

    /**
     * Release the lease taken by a
     * {@linkplain #tryAcquire(Object)} call
     * @param owner The current lease owner
     * @param delay The delay in milliseconds before the lease is available again
     * @return true if the owner held the lease, else false
     */
    public final synchronized boolean releaseWithDelay(Object owner, long delay) {
        boolean released = true;
        Intrinsics.checkNotNullParameter(owner, StringDecoder.decodeExtended("", '9', '\u00f4', '\u0001'));
        if (this.holder == owner) {
            this.nextAvailableAt = clock.getNowMillis() + delay;
            this.holder = null;
        } else {
            released = false;
        }
        return released;
    }
}
