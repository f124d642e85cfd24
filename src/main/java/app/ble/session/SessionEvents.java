package app.ble.session;

public interface SessionEvents {
    void onEventOne();

    void onEventTwo();

    void onEventThree();

    void onEventFour();

    void onEventFive();

    void onEventSix();
}
