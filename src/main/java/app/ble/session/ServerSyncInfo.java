/*
 * Holds the last server sync time and a status code. Passing -1 to setLastServerSyncTime leaves
 * the previous time in place. getLastServerSyncDate returns a copy, or null until a time has been
 * set.
 */
package app.ble.session;

import java.util.Date;

public class ServerSyncInfo {

    public Date lastServerSync;
    public int syncStatus;

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setLastServerSyncTime(long lastServerSyncTime) {
        if (lastServerSyncTime != -1) {
            this.lastServerSync = new Date(lastServerSyncTime);
        }
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Date getLastServerSyncDate() {
        if (lastServerSync != null) {
            return new Date(lastServerSync.getTime());
        }
        return null;
    }
}
