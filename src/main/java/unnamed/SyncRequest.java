package unnamed;

/**
 * One sync with the server: what triggered it, its timing and the callback for its result.
 */
public class SyncRequest {

    public final String trigger;
    public boolean updateCredentials = true;
    private SyncOptions options;
    private long startTime;
    private long endTime;
    private SyncManager.ErrorCallback callback;

    public SyncRequest(String trigger) {
        this.trigger = trigger;
    }

    public static SyncRequest create(String trigger) {
        return new SyncRequest(trigger);
    }

    public void setOptions(SyncOptions options) {
        this.options = options;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    public void setCallback(SyncManager.ErrorCallback callback) {
        this.callback = callback;
    }

    public SyncManager.ErrorCallback getCallback() {
        return callback;
    }

    /**
     * Whether the sync replaces the stored credentials with the downloaded ones.
     */
    public boolean shouldUpdateCredentials() {
        return updateCredentials;
    }
}
