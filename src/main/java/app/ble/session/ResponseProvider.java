package app.ble.session;

public interface ResponseProvider {
    EventEditor getResponse();
}
