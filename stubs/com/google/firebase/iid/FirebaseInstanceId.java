package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID. There is no push service here: the instance id and this instance's push
 * token (for the app's own sender) are local random ids. A token for another named sender cannot be had: those
 * requests fail as they do on a device without the service.
 */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString();
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getToken(String senderId, String scope) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
