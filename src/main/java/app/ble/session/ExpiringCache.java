package app.ble.session;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.Pair;

/**
 * Holds back the most recent cached item until a version range completes it or the timeout expires.
 */
public final class ExpiringCache implements EventFilter {
  public final int timeoutMillis;
  public Pair<Long, SessionRecord> cache;

  public final int getTimeoutMillis() {
    return this.timeoutMillis;
  }

  public final Pair<Long, SessionRecord> getCache() {
    return this.cache;
  }

  public final void setCache(Pair<Long, SessionRecord> cache) {
    this.cache = cache;
  }

  public final Logger logger;

  public final Logger getLogger() {
    return logger;
  }

  public ExpiringCache(final int timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
    final Logger logger = LoggerFactory.getLogger(ExpiringCache.class);
    if (logger == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    this.logger = logger;
  }

  // Bit 0 of the mask selects the default timeout of 5000 ms
  public ExpiringCache(int timeoutMillis, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
    this((defaultsMask & 1) != 0 ? 5000 : timeoutMillis);
  }

  public ExpiringCache() {
    this(0, 1, null);
  }

  private final boolean isExpired(Pair<Long, ? extends Event> timestampedValue) {
    return SystemClock.elapsedRealtime() > timestampedValue.getFirst().longValue() + ((long) this.timeoutMillis);
  }

  private final Event convertItem(Event versionedItem) {
    if (versionedItem instanceof SessionRecord) {
      return replaceCache((SessionRecord) versionedItem);
    } else if (versionedItem instanceof VersionRange) {
      return restoreFromCache((VersionRange) versionedItem);
    } else {
      return versionedItem;
    }
  }

  // Caches the new item and hands back the one it replaces, if any
  private final SessionRecord replaceCache(SessionRecord cachedItem) {
    SessionRecord evicted = null;
    Pair<Long, SessionRecord> timestampedValue = this.cache;
    SessionRecord previous = timestampedValue != null ? timestampedValue.getSecond() : null;
    this.cache =
        TuplesKt.to(SystemClock.elapsedRealtime(), cachedItem);
    if (previous != null) {
      getLogger().debug(
          StringDecoder.decodeString("", 'I', '\u0005') + ContractsKt.typeName(previous) + StringDecoder
              .decodeStringWide(
                  "", '\u00d0', 'w', '\u0003'));
      evicted = previous;
    }
    return evicted;
  }

  // Completes the cached item with the range's versions and releases it from the cache
  private final SessionRecord restoreFromCache(VersionRange versionRange) {
    SessionRecord restored;
    Pair<Long, SessionRecord> timestampedValue = this.cache;
    SessionRecord cachedItem = timestampedValue != null ? timestampedValue.getSecond() : null;
    if (cachedItem == null) {
      this.logger.warn(ContractsKt.typeName(versionRange) + StringDecoder.decodeString("", '\u00e2', '\u0001'));
      restored = null;
    } else {
      this.cache = null;
      restored =
          SessionRecord.copyDefault(cachedItem, null, 0, 0L, null, 0L, 0L, 0L, null,
              versionRange.getMinVersion(), versionRange.getMaxVersion(), 255,
              null);
    }
    return restored;
  }

  @Override
  public Iterable<Event> filter(Iterable<? extends Event> iterable) {
    Pair<Long, SessionRecord> expired;
    Intrinsics.checkNotNullParameter(iterable, StringDecoder.decodeString("", '/', '\0'));
    Collection result = new ArrayList();
    for (Event item : iterable) {
      Event converted = convertItem(item);
      if (converted != null) {
        result.add(converted);
      }
    }
    // A cached item held longer than the timeout is released as is
    Pair<Long, SessionRecord> current = this.cache;
    if (current == null || !isExpired(
        current)) {
      expired = null;
    } else {
      Pair<Long, SessionRecord> held = this.cache;
      this.cache = null;
      expired = held;
    }
    if (expired != null) {
      return CollectionsKt.plus(result, expired.getSecond());
    }
    return result;
  }
}
