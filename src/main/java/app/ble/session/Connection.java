package app.ble.session;

/** A connection that can be closed; CloseConnectionFunction is a reference to its close. */
public interface Connection {
    void close();

    static void close(Connection connection) {
        connection.close();
    }
}
