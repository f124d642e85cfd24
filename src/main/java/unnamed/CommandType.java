package unnamed;

/**
 * The commands of the lock protocol. A lock answers a command with a reply of the same id, or with
 * a status reply (the id with the high bit set) whose second byte is the status.
 */
public enum CommandType {
    StartConnection(0x01),
    SendIdentity(0x02),
    SendConfiguration(0x03),
    ObtainKey(0x04),
    ObtainKeyAuthorize(0x05),
    ObtainKeyExecute(0x06),
    CloseConnection(0x07);

    public final int code;

    CommandType(int code) {
        this.code = code;
    }
}
