package app.ble.session;

public interface ResponseProvider {
    ApduReply getResponse();
}
