/*
 * Packets are drawn from and returned to a shared free list, a stack linked through next and
 * guarded by POOL_LOCK. obtain pops an entry or allocates a new one, and recycle pushes an
 * instance back.
 */
package app.ble.session;

import java.util.Arrays;

/**
 * Pooled packet holder; {@link #recycle()} returns an instance to a pool of at most
 * {@link #MAX_POOL_SIZE} entries that {@link #obtain} reuses.
 */
public class PacketBuffer {

    public String tag;

    public int offset;

    public byte[] data;

    public long timestamp;

    /**
     * Set by recycle and cleared by obtain, so a second recycle of the same instance is ignored
     * and it cannot enter the list twice.
     */
    public boolean recycled;

    public static PacketBuffer poolHead;
    public static int poolSize = 0;
    public static final int MAX_POOL_SIZE = 20;
    public static final Object POOL_LOCK = new Object();

    public PacketBuffer next;

    public static PacketBuffer obtain(String tag, int offset, byte[] data, long timestamp) {
        PacketBuffer pooledObj;
        synchronized (POOL_LOCK) {
            if (poolHead != null) {
                pooledObj = poolHead;
                poolHead = pooledObj.next;
                pooledObj.next = null;
                pooledObj.recycled = false;
                poolSize--;
            } else {
                pooledObj = new PacketBuffer();
            }
        }
        // These fields are filled outside the lock because the popped instance is no longer
        // reachable from the list. data is copied, so a null array throws NullPointerException.
        pooledObj.tag = tag;
        pooledObj.offset = offset;
        pooledObj.data = Arrays.copyOf(data, data.length);
        pooledObj.timestamp = timestamp;
        return pooledObj;
    }

    public void recycle() {
        synchronized (POOL_LOCK) {
            if (!recycled) {
                data = null;
                offset = 0;
                tag = null;

                recycled = true;

                // With 20 entries already pooled, the instance is dropped and left to the garbage
                // collector.
                if (poolSize < MAX_POOL_SIZE) {
                    next = poolHead;
                    poolHead = this;
                    poolSize++;
                }
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return Arrays.copyOf(data, data.length);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getOffset() {
        return offset;
    }
}
