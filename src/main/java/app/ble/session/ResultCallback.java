package app.ble.session;

public interface ResultCallback<TCallbackObject> {
    void onResult(TCallbackObject callbackobject);
}
