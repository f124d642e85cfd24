package app.ble.session;

public interface ProfileProvider {
    SessionProfile getProfile();
}
