/*
 * Clock that reads its current time in milliseconds from MonotonicClock.monotonicMillis.
 */
package app.ble.session;

public final class ElapsedTimeSource implements Clock {
  @Override
  public long getNowMillis() {
    return MonotonicClock.monotonicMillis();
  }
}
