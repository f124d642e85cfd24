package app.ble.session;

public interface Performer {
    void perform();
  }
