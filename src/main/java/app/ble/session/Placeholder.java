package app.ble.session;

public final class Placeholder {}
