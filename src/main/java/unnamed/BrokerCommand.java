package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * One command frame to the lock: the command id, then the payload appended to it.
 */
public class BrokerCommand {

    public final int commandId;
    public final int statusReplyId;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public BrokerCommand(CommandType type) {
        this.commandId = type.code;
        this.statusReplyId = type.code | 0x80;
        bytes.write(type.code);
    }

    /**
     * A command that arrives whole, such as a clock cookie from the server; its first byte is the
     * id.
     */
    public BrokerCommand(byte[] rawCommand) {
        this.commandId = rawCommand != null && rawCommand.length > 0 ? rawCommand[0] & 0xFF : 0;
        this.statusReplyId = commandId | 0x80;
        append(rawCommand);
    }

    public void append(byte[] data) {
        if (data != null) {
            bytes.write(data, 0, data.length);
        }
    }

    public void append(int value) {
        bytes.write(value);
    }

    public void append(byte value) {
        bytes.write(value);
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }
}
