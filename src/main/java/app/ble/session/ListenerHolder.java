package app.ble.session;

public interface ListenerHolder {
    void setListener(BerNode listener);
    BerNode getListener();
}
